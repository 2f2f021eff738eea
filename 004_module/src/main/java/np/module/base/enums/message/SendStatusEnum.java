/*
 * Send states for each sender and recipient, with stored codes and a converter from code to
 * display name.
 */
package np.module.base.enums.message;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 消息发送人 / 接收人的发送状态
 */
@Getter
@AllArgsConstructor
public enum SendStatusEnum {

    UNSENT("0", "未发送"),
    SENT("1", "已发送"),
    CANCELLED("2", "已取消"),
    ;

    /**
     * 库中保存的状态值
     */
    private final String status;
    /**
     * 名称
     */
    private final String name;

    /**
     * 由状态值得到名称，未知值返回 null
     */
    public static String getName(String status) {
        if (status == null) {
            return null;
        }
        for (SendStatusEnum e : values()) {
            // Returns the Chinese name, not the constant name. The trimmed code must match
            // exactly, so "1" gives the SENT label and unknown codes give null.
            if (e.status.equals(status.trim())) {
                return e.name;
            }
        }
        return null;
    }

}
