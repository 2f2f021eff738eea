/*
 * Holds one result row of an enterprise group send: the external contact or group chat, the
 * member, and the delivery outcome.
 */
package np.module.base.api.message.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 企业群发执行结果 - 响应
 */
@Data
@Accessors(chain = true)
@Schema(description = "企业群发执行结果 - 响应")
public class MsgSendResultRespDTO {

    @Schema(description = "外部联系人id")
    private String externalUserid;

    @Schema(description = "群聊id")
    private String chatId;

    @Schema(description = "成员企业微信id")
    private String userid;

    @Schema(description = "发送状态（0 未发送 1 已发送 2 非好友 3 已达上限）")
    private String status;

    /**
     * Epoch seconds, not milliseconds; multiply by 1000 before passing it to millisecond-based
     * Java APIs such as Instant.ofEpochMilli.
     */
    @Schema(description = "发送时间戳（秒）")
    private Long sendTime;
}
