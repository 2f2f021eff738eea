/*
 * Lists three kinds of user. Each constant carries a Chinese description, exposed by the
 * Lombok-generated getDesc().
 */
package np.module.base.enums.user;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 互动 / 提交人的用户类型（库中保存枚举名）
 */
@Getter
@AllArgsConstructor
public enum UserTypeEnum {

    /**
     * 医院（企微）成员
     */
    USER("成员"),
    /**
     * 外部联系人（微信客户）
     */
    EXTERNAL("外部联系人"),
    /**
     * 患者本人（小程序用户）
     */
    PATIENT("患者"),
    ;

    private final String desc;

}
