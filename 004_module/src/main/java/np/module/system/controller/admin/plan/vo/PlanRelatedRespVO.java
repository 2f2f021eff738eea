/*
 * Carries the records tied to a plan in one serializable response: its messages with their
 * receivers, senders, to-do records and extension info, plus its patients, the removed patient IDs
 * and the totals. Lombok supplies accessors, chained setters that return this, and a builder.
 */
package np.module.system.controller.admin.plan.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.Builder;
import lombok.Data;
import lombok.experimental.Accessors;
import np.module.base.dal.dataobject.event.PatientsWxTodoRecordDO;
import np.module.base.dal.dataobject.message.MessageDO;
import np.module.base.dal.dataobject.message.MessageExtendInfoDO;
import np.module.base.dal.dataobject.message.MessageReceiverDO;
import np.module.base.dal.dataobject.message.MessageSenderDO;
import np.module.base.dal.dataobject.plan.PlanPatientsDO;

@Data
@Builder
@Accessors(chain = true)
public class PlanRelatedRespVO implements Serializable {

    @Schema(description = "计划任务消息")
    private List<MessageDO> messageList;

    @Schema(description = "计划任务消息接收者")
    private List<MessageReceiverDO> receiverList;

    @Schema(description = "计划任务消息发送者")
    private List<MessageSenderDO> senderList;

    @Schema(description = "计划任务消息待办")
    private List<PatientsWxTodoRecordDO> todoList;

    @Schema(description = "计划消息扩展信息")
    private List<MessageExtendInfoDO> extendInfoList;

    @Schema(description = "计划患者")
    private List<PlanPatientsDO> patientList;

    /**
     * Lists of removed patient IDs grouped under string keys; whoever fills the object decides
     * what each key means.
     */
    @Schema(description = "移除计划的患者id")
    private Map<String, List<String>> removePatientIds;

    /**
     * Nothing here keeps this count equal to the size of totalPatientIds, so callers must set
     * both.
     */
    @Schema(description = "计划患者总数")
    private Integer totalPatientNum;

    @Schema(description = "计划患者总集合")
    private List<String> totalPatientIds;
}
