/*
 * One day's customer-contact statistics for the requested members, mirroring a single
 * behavior_data entry.
 */
package np.wx.api.dto.customer;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 联系客户统计数据（企业微信 behavior_data 的一项）
 */
@Data
@Accessors(chain = true)
@Schema(description = "联系客户统计数据")
public class CustomerCountRespDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Epoch seconds of that day's midnight, so multiply by 1000 for Java millisecond APIs.
     */
    @Schema(description = "数据日期，当天0点的时间戳（秒）")
    private Long statTime;

    @Schema(description = "聊天总数")
    private Integer chatCnt;

    @Schema(description = "发送消息数")
    private Integer messageCnt;

    /**
     * A percentage, so 85.5 means 85.5 percent, not a 0-1 fraction.
     */
    @Schema(description = "已回复聊天占比（百分比）")
    private Double replyPercentage;

    /**
     * In minutes, unlike statTime, which is in seconds.
     */
    @Schema(description = "平均首次回复时长（分钟）")
    private Integer avgReplyTime;

    @Schema(description = "删除/拉黑成员的客户数")
    private Integer negativeFeedbackCnt;

    @Schema(description = "发起申请数")
    private Integer newApplyCnt;

    @Schema(description = "新增客户数")
    private Integer newContactCnt;
}
