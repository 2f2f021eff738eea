/*
 * Describes one service delivered under an order. It links the order, the service project and the
 * staff member who gave the service, and adds the written content, the consultation details and
 * the review state of a follow-up visit request. Ids and statuses are plain strings, times are
 * LocalDateTime, and the generated setters chain.
 */
package np.module.base.api.mall.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 订单服务记录
 */
@Data
@Accessors(chain = true)
@Schema(description = "订单服务记录 - 响应")
public class ServiceRecordRespDTO {

    @Schema(description = "服务记录id")
    private String id;

    @Schema(description = "订单id")
    private String orderId;

    @Schema(description = "服务项目id")
    private String projectId;

    @Schema(description = "服务项目名称")
    private String projectName;

    @Schema(description = "服务项目类型")
    private String projectType;

    @Schema(description = "服务人员id")
    private String userId;

    @Schema(description = "服务人员名称")
    private String userName;

    @Schema(description = "服务时间")
    private LocalDateTime initTime;

    @Schema(description = "服务内容")
    private String content;

    /**
     * Holds resource ids, not image addresses.
     */
    @Schema(description = "内容图片资源id")
    private List<String> contentImages;

    @Schema(description = "就诊时间")
    private LocalDateTime consultTime;

    @Schema(description = "就诊科室")
    private String consultDept;

    @Schema(description = "就诊医生")
    private String consultDoctor;

    @Schema(description = "原因")
    private String reason;

    /**
     * Held as text, so compare it with "1" and "0", not with integers.
     */
    @Schema(description = "状态 1=已使用 0=已作废")
    private String status;

    /**
     * auditStatus and rejectReason track a follow-up visit request separately from status; a
     * reject reason goes with a rejected audit.
     */
    @Schema(description = "复诊申请审核状态")
    private String auditStatus;

    @Schema(description = "复诊申请驳回原因")
    private String rejectReason;

    @Schema(description = "创建时间")
    private LocalDateTime createTime;
}
