/*
 * Link preview from getUrlDetail: final page URL, title text and meta description.
 */
package np.wx.msg.file.model.result;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class LinkResult implements Serializable {

    private String link;

    private String title;

    private String desc;
}
