package np.wx.common.model.param.template.content;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

/**
 * @控件值
 */
@EqualsAndHashCode
@Data
@Accessors(chain = true)
public class QyApplyValue implements Serializable {
    /*
    "value": {
        "new_money": "6.6"
    }
     */
}
