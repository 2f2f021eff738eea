/*
 * Describes one file by name, size and URL; size is a primitive, so it defaults to 0.
 */
package np.wx.msg.warn.model;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class DealFile implements Serializable {
    private String fileName;
    private long size;
    private String url;
}
