/*
 * Groups file settings: nested CosConfig values, a startCosUpload flag that defaults to false, and
 * prefix, object and aesKey strings, all with chaining setters.
 */
package np.wx.core.config;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class FileConfig {

    private boolean startCosUpload = false;
    private CosConfig cos;
    private String imgUrlPrefix;
    private String object;
    private String aesKey;
}
