/*
 * Service-package order states numbered one to six with display names, resolved from their stored
 * code.
 */
package np.module.base.enums.mall;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 服务包订单状态
 */
@Getter
@AllArgsConstructor
public enum ServiceOrderStatusEnum {

    WAIT_PAY("1", "待付款"),
    IN_SERVICE("2", "服务中"),
    FINISHED("3", "已完成"),
    REFUNDING("4", "退款中"),
    REFUNDED("5", "已退款"),
    CANCELLED("6", "已取消"),
    ;

    private final String code;
    private final String name;

    public static ServiceOrderStatusEnum getByCode(String code) {
        if (code == null) {
            return null;
        }
        for (ServiceOrderStatusEnum e : values()) {
            // The code must match exactly after trimming, so "3" gives FINISHED, while "FINISHED"
            // or null returns null.
            if (e.code.equals(code.trim())) {
                return e;
            }
        }
        return null;
    }

}
