/*
 * Holds the senders, receivers and execution records of a message as three separate lists for one
 * response. Lombok generates the accessors, and its setters return the object so calls can be
 * chained.
 */
package np.module.system.controller.admin.message.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;
import np.module.base.dal.dataobject.event.PatientsWxTodoRecordDO;
import np.module.base.dal.dataobject.message.MessageReceiverDO;
import np.module.base.dal.dataobject.message.MessageSenderDO;

/**
 * 消息发送、接收人员 信息
 *
 */
@Data
@Accessors(chain = true)
public class MessageUserRespVO implements Serializable {

    @Schema(description = "消息发送者")
    private List<MessageSenderDO> senderDOList;

    @Schema(description = "消息接收者")
    private List<MessageReceiverDO> receiverDOList;

    @Schema(description = "消息执行记录")
    private List<PatientsWxTodoRecordDO> todoDOList;
}
