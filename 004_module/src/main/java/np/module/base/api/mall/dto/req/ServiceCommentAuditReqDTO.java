/*
 * Request to audit one service comment, carrying the comment id, the resulting status code, the
 * reason and an optional explicit auditor id.
 */
package np.module.base.api.mall.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 服务评价审核
 */
@Data
@Accessors(chain = true)
@Schema(description = "服务评价审核 - 请求")
public class ServiceCommentAuditReqDTO {

    @Schema(description = "评价id")
    private String commentId;

    @Schema(description = "审核结果状态")
    private String status;

    @Schema(description = "审核原因")
    private String auditReason;

    @Schema(description = "审核人id（无登录用户时使用）")
    private String auditId;
}
