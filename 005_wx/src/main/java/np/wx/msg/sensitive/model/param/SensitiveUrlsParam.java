/*
 * Carries a list of URL strings as a request parameter; no constraint is declared, so the list may
 * be null or empty.
 */
package np.wx.msg.sensitive.model.param;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@EqualsAndHashCode
public class SensitiveUrlsParam implements Serializable {
    private List<String> urls;
}
