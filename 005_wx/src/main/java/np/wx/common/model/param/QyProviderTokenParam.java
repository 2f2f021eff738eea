/*
 * Carries the provider corpid and provider_secret for a provider token request; Lombok setters
 * return this for chaining.
 */
package np.wx.common.model.param;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class QyProviderTokenParam implements Serializable {
    /**
     * 服务商的corpid
     */
    private String corpid;

    /**
     * 服务商的secret，在服务商管理端可见
     */
    private String provider_secret;
}
