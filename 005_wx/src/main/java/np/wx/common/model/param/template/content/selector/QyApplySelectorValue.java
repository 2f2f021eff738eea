/*
 * Adds a QyApplySelector to QyApplyValue, nesting its type and options one level down. Equals,
 * hashCode and toString also compare the inherited fields.
 */
package np.wx.common.model.param.template.content.selector;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.wx.common.model.param.template.content.QyApplyValue;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
public class QyApplySelectorValue extends QyApplyValue implements Serializable {

    private QyApplySelector selector;
}
