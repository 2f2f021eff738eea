/*
 * Carries the detail of one service comment for admin display, combining the comment with data
 * from its order, service package, customer and audit. Lombok generates getters, setters, equals,
 * hashCode and toString, and the chained setters return the object so several fields can be filled
 * in one expression.
 */
package np.module.system.controller.admin.mall.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 服务评价详情VO
 *
 */
@Data
@Accessors(chain = true)
public class ServiceCommentDetailVO implements Serializable {

    private String id;                   // 评价ID
    private String orderId;              // 订单ID
    private String orderNo;              // 订单编号
    private String packageName;          // 服务包名称
    private String packageIconUrl;       // 服务包图标
    private String categoryName;         // 服务分类名称
    /**
     * BigDecimal keeps the order amount exact rather than a binary floating-point approximation.
     */
    private BigDecimal payAmount;        // 订单金额
    private String userName;             // 服务人员名称
    private String patientId;            // 客户ID
    private String patientName;          // 客户名称
    private String patientPhone;         // 客户手机号
    private LocalDateTime startTime;     // 服务开始时间
    private LocalDateTime finishTime;    // 服务完成时间
    /**
     * BigDecimal lets the score hold fractional values without rounding drift.
     */
    private BigDecimal score;            // 评分
    private String content;              // 评价内容
    private LocalDateTime commentTime;   // 评价时间
    /**
     * Kept as a String rather than a boolean, so its allowed values are not fixed by this type.
     */
    private String isTop;                // 是否置顶
    private String auditId;              // 审核人ID
    private LocalDateTime auditTime;     // 审核时间
    private String auditReason;          // 审核原因
    private String patientWxUserId;      // 微信用户ID
    private String status;               // 评价状态
}
