/*
 * Adds a number to QyApplyValue as text, with the inherited fields included in equals, hashCode
 * and toString.
 */
package np.wx.common.model.param.template.content.number;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.wx.common.model.param.template.content.QyApplyValue;

/**
 * 数值
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
public class QyApplyNumberValue extends QyApplyValue {

    /**
     * Stored as a String, and this class does no numeric conversion.
     */
    private String new_number;
}
