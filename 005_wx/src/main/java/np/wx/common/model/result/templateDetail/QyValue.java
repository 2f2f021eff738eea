/*
 * Pairs a text string with its lang tag; either may be null.
 */
package np.wx.common.model.result.templateDetail;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

@Data
@Accessors(chain = true)
public class QyValue implements Serializable {
    private String text;

    private String lang;

}
