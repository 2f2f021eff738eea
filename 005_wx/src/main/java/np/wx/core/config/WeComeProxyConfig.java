/*
 * Holds proxy host, port and credentials plus a startProxy flag that defaults to false; setters
 * return this for chaining.
 */
package np.wx.core.config;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class WeComeProxyConfig {
    private boolean startProxy = false;
    private String proxyIp;
    private int proxyPort;
    private String proxyUserName;
    private String proxyPassword;
}
