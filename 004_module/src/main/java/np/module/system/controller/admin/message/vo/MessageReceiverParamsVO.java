/*
 * Holds the parameters for looking up message receivers, with single and list forms of patient,
 * message and sender ids plus a status to match and a status to exclude. Chained setters let
 * callers build it fluently.
 */
package np.module.system.controller.admin.message.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

@Accessors(chain = true)
@Data
public class MessageReceiverParamsVO implements Serializable {

    @Schema(description = "患者Id")
    private String patientId;

    @Schema(description = "患者Id列表")
    private List<String> patientIds;

    @Schema(description = "消息Id")
    private String msgId;

    @Schema(description = "消息Id列表")
    private List<String> msgIds;

    @Schema(description = "发送人(成员)id")
    private String orgUserId;

    @Schema(description = "接收状态")
    private String status;

    @Schema(description = "不为该接收状态")
    private String neStatus;

    @Schema(description = "发送人id列表")
    private List<String> orgUserIds;


}
