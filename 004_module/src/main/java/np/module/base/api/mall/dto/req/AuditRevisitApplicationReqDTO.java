/*
 * Request body for approving or rejecting a revisit application. Because id and status carry
 * NotBlank, bean validation rejects null, empty or whitespace-only values for them.
 */
package np.module.base.api.mall.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 审核复诊申请
 */
@Data
@Accessors(chain = true)
@Schema(description = "审核复诊申请 - 请求")
public class AuditRevisitApplicationReqDTO {

    @Schema(description = "申请id")
    @NotBlank(message = "申请id不能为空")
    private String id;

    @Schema(description = "审核结果 2=通过（待复诊） 3=驳回")
    @NotBlank(message = "审核结果不能为空")
    private String status;

    @Schema(description = "驳回原因（驳回时必填）")
    private String rejectReason;
}
