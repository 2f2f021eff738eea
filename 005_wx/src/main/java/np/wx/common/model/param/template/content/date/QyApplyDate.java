/*
 * Chainable Lombok bean for the date inside a date control's value, holding its type and start
 * timestamp as strings.
 */
package np.wx.common.model.param.template.content.date;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

/**
 * @日期
 */
@EqualsAndHashCode
@Data
@Accessors(chain = true)
public class QyApplyDate implements Serializable {
    private String type;
    /**
     * Kept as a String, so the digits are passed on unchanged, as in the sample "1573488000" with
     * type "day".
     */
    private String s_timestamp;
    /*
    "value": {
        "date": {
          "type": "day",
          "s_timestamp": "1573488000"
        }
      },


     */
}
