/*
 * One service comment for lists and details. It joins the comment with its order, package,
 * category, service person, patient and commenting WeChat user, and adds an audit trail. score,
 * content and commentTime are the user's input. isTop and the audit fields match what
 * ServiceCommentTopReqDTO and ServiceCommentAuditReqDTO carry. status holds the code, and
 * statusName holds a readable label for it.
 */
package np.module.base.api.mall.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

import np.module.base.api.tag.dto.TagLibRecordDTO;

/**
 * 服务评价（列表、详情）
 */
@Data
@Accessors(chain = true)
@Schema(description = "服务评价 - 响应")
public class ServiceCommentRespDTO {

    @Schema(description = "评价id")
    private String id;

    @Schema(description = "订单id")
    private String orderId;

    @Schema(description = "订单号")
    private String orderNo;

    @Schema(description = "服务包id")
    private String packageId;

    @Schema(description = "服务包名称")
    private String packageName;

    @Schema(description = "服务包图标")
    private String packageIconUrl;

    @Schema(description = "服务分类名称")
    private String categoryName;

    /**
     * The amount paid for the order, as an exact BigDecimal.
     */
    @Schema(description = "订单金额")
    private BigDecimal payAmount;

    @Schema(description = "服务人员名称")
    private String userName;

    @Schema(description = "患者id")
    private String patientId;

    @Schema(description = "患者姓名")
    private String patientName;

    @Schema(description = "患者性别")
    private String patientGender;

    /**
     * A String, as in RevisitApplicationRespDTO, so convert it before doing any arithmetic.
     */
    @Schema(description = "患者年龄")
    private String patientAge;

    @Schema(description = "患者手机号")
    private String phone;

    @Schema(description = "患者头像")
    private String patientAvatar;

    @Schema(description = "评价微信用户与患者的关系")
    private String patientRelation;

    @Schema(description = "患者建档时间")
    private LocalDateTime archiveTime;

    /**
     * Holds full tag records rather than bare ids, and starts null when the field is not set.
     */
    @Schema(description = "患者业务标签")
    private List<TagLibRecordDTO> patientTagList;

    /**
     * ServiceEvaluationReqDTO describes the commenting user as the one who placed the order.
     */
    @Schema(description = "评价微信用户id")
    private String patientWxUserId;

    @Schema(description = "评价微信用户的企业微信外部联系人id")
    private String qyWxUserId;

    @Schema(description = "服务开始时间")
    private LocalDateTime startTime;

    @Schema(description = "服务完成时间")
    private LocalDateTime finishTime;

    /**
     * The score is a BigDecimal, so match it with compareTo, because 5 and 5.0 differ under
     * equals.
     */
    @Schema(description = "评分")
    private BigDecimal score;

    @Schema(description = "评价内容")
    private String content;

    @Schema(description = "评价时间")
    private LocalDateTime commentTime;

    @Schema(description = "是否置顶 1=置顶")
    private String isTop;

    @Schema(description = "审核人id")
    private String auditId;

    /**
     * auditTime and auditId both stay null until the comment has been audited.
     */
    @Schema(description = "审核时间")
    private LocalDateTime auditTime;

    @Schema(description = "审核原因")
    private String auditReason;

    @Schema(description = "评价状态")
    private String status;

    @Schema(description = "评价状态名称")
    private String statusName;
}
