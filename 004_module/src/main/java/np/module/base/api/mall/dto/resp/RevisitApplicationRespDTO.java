/*
 * Revisit application as shown in lists and details. It holds every submitted field of
 * SubmitRevisitApplicationReqDTO plus the application id, the linked service record, the
 * application time, the review status, the rejection reason and patient display data.
 */
package np.module.base.api.mall.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 复诊申请
 */
@Data
@Accessors(chain = true)
@Schema(description = "复诊申请 - 响应")
public class RevisitApplicationRespDTO {

    @Schema(description = "申请id")
    private String id;

    @Schema(description = "对应的服务记录id")
    private String serviceRecordId;

    @Schema(description = "申请时间")
    private LocalDateTime applyTime;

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

    /**
     * An application starts pending at "1". The audit request only accepts "2" (approved) or "3"
     * (rejected) as outcomes, and rejectReason goes with "3".
     */
    @Schema(description = "申请状态 1=待审核 2=待复诊 3=驳回 4=已过期")
    private String status;

    @Schema(description = "驳回原因")
    private String rejectReason;

    @Schema(description = "患者姓名")
    private String patientName;

    @Schema(description = "患者性别")
    private String patientGender;

    /**
     * A String here, unlike the Integer used in MallOrderDetailRespDTO, so convert it before doing
     * any arithmetic.
     */
    @Schema(description = "患者年龄")
    private String patientAge;
}
