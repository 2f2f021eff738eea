package np.wx.enums.message;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 消息类型（库中保存枚举名；群发接口的 chat_type 取小写即 single / group）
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
