/*
 * Adds an amount to QyApplyValue as text, with the inherited fields included in equals, hashCode
 * and toString.
 */
package np.wx.common.model.param.template.content.money;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.wx.common.model.param.template.content.QyApplyValue;

/**
 * 金额
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
public class QyApplyMoneyValue extends QyApplyValue {

    /**
     * Kept as a String, so this class does no numeric parsing or rounding.
     */
    private String new_money;
}
