/*
 * Serializable parameter holder for looking up patient messages by patient, task ids, message id
 * and class, with a task-id flag.
 */
package np.module.system.controller.admin.message.vo;

import java.io.Serializable;
import java.util.List;

import lombok.Builder;
import lombok.Data;
import lombok.experimental.Accessors;

/**
 * Lombok supplies a builder plus setters that return this, so both styles chain.
 */
@Data
@Builder
@Accessors(chain = true)
public class MessagePatientParamVO implements Serializable {

    /** 患者Id */
    private String patientId;

    /** 任务Id列表 */
    private List<String> taskIds;

    /** 消息Id */
    private String messageId;

    /** --消息分类 */
    private String messageClass;

    /** --是否存在任务Id */
    private Boolean taskIdIsNotNull;


}
