package np.module.base.dal.dataobject.moment;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * <p>
 * 朋友圈发表记录数据模型
 * </p>
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@TableName("moment_publish_record")
public class MomentPublishRecordDO extends BaseDO {

    /**
     * 主键id
     */
    @TableId
    private String id;
    /**
     * 朋友圈id
     */
    private String momentId;
    /**
     * 发表用户id
     */
    private String userId;
    /**
     * 微信用户id
     */
    private String wxUserId;
    /**
     * 微信朋友圈id
     */
    private String wxMomentId;
    /**
     * 发表状态
     */
    private String status;
    /**
     * 失败备注
     */
    private String remark;
    /**
     * 0：发表朋友圈 1：转发朋友圈
     */
    private String isForward;
    /**
     * 被转发的朋友圈id
     */
    private String forwardMomentId;
    /**
     * 完成时间
     */
    private LocalDateTime completeTime;
}
