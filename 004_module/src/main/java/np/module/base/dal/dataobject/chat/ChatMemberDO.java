package np.module.base.dal.dataobject.chat;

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
 * 群成员表
 * </p>
 */
@Data
@Accessors(chain = true)
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
@TableName("chat_member")
public class ChatMemberDO extends BaseDO {

    @TableId
    private String id;

    /**
     * 群id
     */
    private String chatId;

    /**
     * 成员id：成员为医院用户时为 hospital_user.id，为微信用户时为 patients_wx_users.id
     */
    private String userId;

    /**
     * 成员企微 userid / 外部联系人 external_userid
     */
    private String wechatId;

    /**
     * 成员类型：1 企业成员，2 外部联系人
     */
    private String userType;

    /**
     * 成员角色：1 普通成员，2 群主，3 管理员
     */
    private String userRole;

    /**
     * 在群里的昵称
     */
    private String chatNickname;

    /**
     * 入群渠道（state）
     */
    private String joinState;

    /**
     * 外部联系人 unionid
     */
    private String unionid;

    /**
     * 入群时间
     */
    private LocalDateTime joinTime;

    /**
     * 入群方式
     */
    private String joinScene;

    /**
     * 邀请者 id
     */
    private String invitorUserId;

    /**
     * 状态：1 在群，2 已离群
     */
    private String status;

    /**
     * 离群方式
     */
    private String leaveScene;

    /**
     * 离群时间
     */
    private LocalDateTime leaveTime;

}
