package np.wx.dal.dto.chat;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 微信客户群成员信息 DTO
 *
 */
@Data
@Accessors(chain = true)
public class WeChatMemberDTO implements Serializable {

    /**
     * 群成员id
     */
    private String userid;
    /**
     * 成员类型。1 - 企业成员；2 - 外部联系人
     */
    private Integer type;
    /**
     * 外部联系人在微信开放平台的唯一身份标识（微信unionid），通过此字段企业可将外部联系人与公众号/小程序用户关联起来。仅当群成员类型是微信用户（包括企业成员未添加好友），且企业绑定了微信开发者ID有此字段（查看绑定方法）。第三方不可获取，上游企业不可获取。
     */
    private String unionid;
    /**
     * 入群时间
     */
    private Long join_time;
    /**
     * 入群方式 1 - 由群成员邀请入群（直接邀请入群） 2 - 由群成员邀请入群（通过邀请链接入群） 3 - 通过扫描群二维码入群
     */
    private Integer join_scene;
    /**
     * 邀请者
     */
    private WeChatMemberIdDTO invitor;
    /**
     * 在群里的昵称
     */
    private String group_nickname;
    /**
     * 名字。仅当 need_name = 1 时返回
     */
    private String name;
    /**
     * 外部联系人的类型，仅 type 为«外部联系人»时返回 1 - 该外部联系人是客户 2 - 该外部联系人是同一企业内部其他成员的客户 3 - 未知来源
     */
    private String state;

}
