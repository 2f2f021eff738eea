package np.module.base.dal.dataobject.moment;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;
import np.module.base.enums.message.SendModeEnum;

/**
 * <p>
 * 企业微信朋友圈库数据模型
 * </p>
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@TableName("moment_lib")
public class MomentLibDO extends BaseDO {

    /**
     * 主键id
     */
    @TableId
    private String id;
    /**
     * 朋友圈任务id
     */
    private String teamId;
    /**
     * 发送模式
     */
    private SendModeEnum sendMode;
    /**
     * 企业微信流程id
     */
    private String wxJobId;
    /**
     * 企业微信朋友圈id
     */
    private String wxMomentId;
    /**
     * 内容
     */
    private String content;
    /**
     * 图片、视频的id集合，按分隔符分隔
     */
    private String attachments;
    /**
     * 1：图片   2：视频
     */
    private String attachmentType;
    /**
     * 医院id
     */
    private String hospId;
    /**
     * 本地发送状态
     */
    private String status;
    /**
     * 微信端发表状态
     */
    private String wxStatus;
    /**
     * 完成时间(成功或部分成功)
     */
    private LocalDateTime completeTime;
    /**
     * 发送成功数量
     */
    private Integer sendSuccessNum;
    /**
     * 发送失败数量
     */
    private Integer sendFailNum;
    /**
     * 总发送数量
     */
    private Integer sendTotalNum;
    /**
     * 广场转发数量
     */
    private Integer squareForwardNum;
    /**
     * 点赞数
     */
    private Integer likeNum;
    /**
     * 评论数
     */
    private Integer commentNum;
    /**
     * 0：发表朋友圈 1：转发朋友圈
     */
    private String isForward;
    /**
     * 被转发的朋友圈id
     */
    private String forwardMomentId;
    /**
     * 转发摘录或评论
     */
    private String forwardChange;
}
