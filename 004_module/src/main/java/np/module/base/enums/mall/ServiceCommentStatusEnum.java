/*
 * Review states for service-package comments, each with a code and display name, plus a lookup by
 * code only.
 */
package np.module.base.enums.mall;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 服务包评价状态
 */
@Getter
@AllArgsConstructor
public enum ServiceCommentStatusEnum {

    /**
     * 待审核
     */
    WAIT_AUDIT("1", "待审核"),
    /**
     * 审核通过，展示中
     */
    SHOW("2", "已展示"),
    /**
     * 审核未通过，已隐藏
     */
    HIDE("3", "已隐藏"),
    /**
     * 展示中且置顶（由 status=2 与 is_top=1 组合得出，不单独入库）
     */
    IS_TOP("4", "已置顶"),
    ;

    private final String code;
    private final String name;

    public static ServiceCommentStatusEnum getByCode(String code) {
        if (code == null) {
            return null;
        }
        for (ServiceCommentStatusEnum e : values()) {
            // The code is compared exactly after trimming, with no fallback to the constant name.
            // So " 2 " gives SHOW, while "SHOW" or null returns null.
            if (e.code.equals(code.trim())) {
                return e;
            }
        }
        return null;
    }

}
