/*
 * Row type for the moment_interaction table, holding one user's interaction of a given type with a
 * published moment, with both internal and WeChat IDs for the post and the user.
 */
package np.module.base.dal.dataobject.moment;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;
import np.module.base.enums.moment.InteractionTypeEnum;
import np.module.base.enums.user.UserTypeEnum;

/**
 * Setters return this, so they can be chained; equals, hashCode and toString also cover the fields
 * inherited from BaseDO.
 */
@Accessors(chain = true)
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@TableName("moment_interaction")
public class MomentInteractionDO extends BaseDO {

    /**
     * ID
     */
    @TableId
    private String id;

    private String momentId;

    /**
     * 微信发表记录ID
     */
    private String publishRecordId;

    /**
     * 发表用户ID
     */
    private String publishUserId;

    /**
     * 微信朋友圈id
     */
    private String wxMomentId;

    /**
     * 互动类型
     */
    private InteractionTypeEnum type;

    /**
     * 互动用户id
     */
    private String interactionUserId;

    /**
     * 微信用户id
     */
    private String interactionWxUserId;

    /**
     * 互动时间
     */
    private LocalDateTime interactionTime;

    /**
     * Stored as a UserTypeEnum value alongside the interacting user's IDs.
     */
    private UserTypeEnum userType;


}
