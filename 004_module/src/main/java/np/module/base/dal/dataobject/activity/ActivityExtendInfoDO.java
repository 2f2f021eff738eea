/*
 * Maps one row of the activity_extend_info table through MyBatis-Plus, with Lombok generating
 * accessors, plus equality and toString that also take in the inherited BaseDO fields.
 */
package np.module.base.dal.dataobject.activity;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * Chained accessors make each setter return this, so several fields can be set in one expression.
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@TableName("activity_extend_info")
public class ActivityExtendInfoDO extends BaseDO {
    @TableId
    private String id;

    private String activityId;

    private String address;

    private String content;

    private String linkCoverId;

    private String linkTitle;

    private String linkDesc;

    private String linkContent;
}
