/*
 * Request to submit a revisit application for a service item on an order, with phone, planned
 * time, department, doctor, patient, applicant, source, campus and remark.
 * RevisitApplicationRespDTO repeats these fields and adds the review status, the rejection reason
 * and patient display data.
 */
package np.module.base.api.mall.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 提交复诊申请
 */
@Data
@Accessors(chain = true)
@Schema(description = "提交复诊申请 - 请求")
public class SubmitRevisitApplicationReqDTO {

    @Schema(description = "订单id")
    private String orderId;

    @Schema(description = "服务项目id")
    private String projectId;

    @Schema(description = "复诊类型")
    private String type;

    @Schema(description = "申请原因")
    private String applyReason;

    @Schema(description = "联系电话")
    private String phone;

    /**
     * LocalDateTime carries no time zone.
     */
    @Schema(description = "复诊时间")
    private LocalDateTime visitTime;

    @Schema(description = "复诊科室")
    private String department;

    @Schema(description = "服务包id")
    private String packageId;

    @Schema(description = "主治医生id")
    private String doctorId;

    @Schema(description = "患者id")
    private String patientId;

    @Schema(description = "申请人id")
    private String applyUserId;

    @Schema(description = "申请来源")
    private String applySource;

    @Schema(description = "院区")
    private String campus;

    @Schema(description = "备注")
    private String remark;
}
