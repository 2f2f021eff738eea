/*
 * Identifies an enterprise group send to look up results for, by company, member and message id;
 * although it sits in the resp package, it serves as a query.
 */
package np.module.base.api.message.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 企业群发执行结果查询 - 请求
 */
@Data
@Accessors(chain = true)
@Schema(description = "企业群发执行结果查询 - 请求")
public class MsgSendResultReqDTO {

    @Schema(description = "企业id")
    private String corpId;

    @Schema(description = "成员企业微信id")
    private String userId;

    @Schema(description = "群发消息id")
    private String msgId;
}
