/*
 * Link made of a domain path and its display text, with chained setters.
 */
package np.message.api.dto;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class LinkBean implements Serializable {
    /**
     * 域名路径
     */
    private String path;
    /**
     * 显示文字
     */
    private String linkText;

}
