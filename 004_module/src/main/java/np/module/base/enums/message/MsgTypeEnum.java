/*
 * Whether a message targets a single patient or a customer group, each with a short description.
 */
package np.module.base.enums.message;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 消息类型（库中保存枚举名）
 */
@Getter
@AllArgsConstructor
public enum MsgTypeEnum {

    /**
     * 发给患者（客户）个人
     */
    SINGLE("单发"),
    /**
     * 发给社群（客户群）
     */
    GROUP("群发"),
    ;

    private final String desc;

}
