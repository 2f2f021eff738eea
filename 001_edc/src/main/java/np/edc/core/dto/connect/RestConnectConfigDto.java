/*
 * Holds REST connection settings, a URL and two timeouts, beside the ConnectConfigDto fields; each
 * setter returns this object so calls can be chained.
 */
package np.edc.core.dto.connect;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class RestConnectConfigDto extends ConnectConfigDto {
    @Getter
    private String restUrl;

    @Getter
    private int restConnectionTimeout = 5000;

    @Getter
    private int restReadTimeout = 10000;

    public RestConnectConfigDto setRestUrl(String restUrl) {
        this.restUrl = restUrl;
        return this;
    }

    public RestConnectConfigDto setRestConnectionTimeout(int restConnectionTimeout) {
        this.restConnectionTimeout = restConnectionTimeout;
        return this;
    }

    public RestConnectConfigDto setRestReadTimeout(int restReadTimeout) {
        this.restReadTimeout = restReadTimeout;
        return this;
    }
}
