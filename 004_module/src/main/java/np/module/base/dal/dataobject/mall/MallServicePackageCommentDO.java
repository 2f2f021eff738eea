/*
 * Maps a row of mall_service_package_comment to an entity holding a patient user's review of a
 * service package under an order: its score, text, time, pin flag and audit details.
 */
package np.module.base.dal.dataobject.mall;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * The score is a BigDecimal, so fractional ratings are stored without binary rounding; commentTime
 * and auditTime are LocalDateTime values and carry no time zone.
 */
@TableName("mall_service_package_comment")
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
public class MallServicePackageCommentDO extends BaseDO {

    @TableId
    private String id;

    /**
     * 订单ID
     */
    private String orderId;

    /**
     * 套餐ID
     */
    private String packageId;

    /**
     * 评分
     */
    private java.math.BigDecimal score;

    /**
     * 评论内容
     */
    private String content;

    /**
     * 评论时间
     */
    private java.time.LocalDateTime commentTime;

    /**
     * 状态
     */
    private String status;

    /**
     * 是否置顶
     */
    private String isTop;

    /**
     * 审核人ID
     */
    private String auditId;

    /**
     * 审核时间
     */
    private java.time.LocalDateTime auditTime;

    /**
     * 审核原因
     */
    private String auditReason;

    /**
     * 评论人微信用户ID
     */
    private String patientWxUserId;
}
