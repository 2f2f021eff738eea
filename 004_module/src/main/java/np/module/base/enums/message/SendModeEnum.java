/*
 * Two ways members send a message, either through a notice task or under their own identity.
 */
package np.module.base.enums.message;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 消息发送模式（库中保存枚举名）
 */
@Getter
@AllArgsConstructor
public enum SendModeEnum {

    /**
     * 通知成员发送：由企微下发群发任务，成员确认后发送
     */
    NOTICE("通知成员发送"),
    /**
     * 以成员个人身份发送
     */
    PERSONAL("成员个人发送"),
    ;

    private final String desc;

}
