package np.wx.common.model.param.template.content.text;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;
import np.wx.common.model.param.template.content.QyApplyValue;

/**
 * text明细值对象
 *
 */
@EqualsAndHashCode(callSuper = true)
@Data
@Accessors(chain = true)
public class QyApplyTextValue extends QyApplyValue {
    /**
     * 明细内容
     */
    private String text;
}
