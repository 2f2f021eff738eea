/*
 * Holds the proxy and paswd strings with Lombok accessors whose setters chain.
 */
package np.wx.core.config;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class FincaceProxyConfig {
    private String proxy;
    private String paswd;
}
