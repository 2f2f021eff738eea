/*
 * Holds web service connection settings, an address and two timeouts, beside the ConnectConfigDto
 * fields; each setter returns this object so the settings can be written as one chain of calls.
 */
package np.edc.core.dto.connect;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class WSConnectConfigDto extends ConnectConfigDto {
    @Getter
    private String webServiceAddress;

    /**
     * Starts at 5000, and the read timeout at 10000, until a setter replaces them.
     */
    @Getter
    private int webServiceConnectionTimeout = 5000;

    @Getter
    private int webServiceReadTimeout = 10000;

    public WSConnectConfigDto setWebServiceAddress(String webServiceAddress) {
        this.webServiceAddress = webServiceAddress;
        return this;
    }

    public WSConnectConfigDto setWebServiceConnectionTimeout(int webServiceConnectionTimeout) {
        this.webServiceConnectionTimeout = webServiceConnectionTimeout;
        return this;
    }

    public WSConnectConfigDto setWebServiceReadTimeout(int webServiceReadTimeout) {
        this.webServiceReadTimeout = webServiceReadTimeout;
        return this;
    }
}
