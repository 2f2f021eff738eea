/*
 * Extends the shared control value with a date, nested under "date" as in the sample; equals,
 * hashCode and toString also include the parent's fields.
 */
package np.wx.common.model.param.template.content.date;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.wx.common.model.param.template.content.QyApplyValue;

/**
 * @日期值
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
public class QyApplyDateValue extends QyApplyValue implements Serializable {
    private QyApplyDate date;
}
