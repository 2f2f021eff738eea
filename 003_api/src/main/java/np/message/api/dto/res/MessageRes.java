/*
 * Carries one message's fields back to API callers; Lombok generates getters, equals, hashCode,
 * toString and chained setters that return this, so a response can be built in one expression.
 */
package np.message.api.dto.res;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class MessageRes implements Serializable {

    private String messageId;   // 消息id
    private String sender;      // 发送人id
    private String firstCatg;
    private String secondCatg;
    private String title;       // 消息标题
    private String messageBody; // 消息元数据体
    private String messageLevel;// 消息等级
    private String needClaimant;// 是否需要管理人
    private String claimant;    // 管理人id
    private String linkText;    // 超链入口名称描述
    private String path;        // 业务路由地址
    private String messageType; // 消息类型
    /**
     * Primitive int, so an unset count reads 0, not null.
     */
    private int unreadCount;    // 未读消息数
    private String alertContent; // 个性化内容
}
