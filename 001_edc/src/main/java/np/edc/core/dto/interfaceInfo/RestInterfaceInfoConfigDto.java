/*
 * Adds REST request settings to the shared interface settings: HTTP method, content type, an
 * SSL-ignore flag, a header value, the response format and the nodes to pull data from. Setters
 * here return this subclass type, while the inherited chained setters return
 * InterfaceInfoConfigDto, so a chain must call these setters before the inherited ones.
 */
package np.edc.core.dto.interfaceInfo;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * With callSuper false, equality ignores interfaceName, interfaceType and xmlDataIsValueInAttr.
 */
@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = true)
public class RestInterfaceInfoConfigDto extends InterfaceInfoConfigDto {
    /**
     * Defaults to "GET" and the response format to "json"; restHttpsIgnoreSsl starts false, being
     * a primitive boolean.
     */
    @Getter
    private String restRequestMethod = "GET";

    @Getter
    private String restContentType;

    @Getter
    private boolean restHttpsIgnoreSsl;

    @Getter
    private String restMessageHeader;

    @Getter
    private String restResponseDataFormat = "json";

    @Getter
    private String restDataNodes;

    @Getter
    private String restDataJsonWithXmlNode;

    public RestInterfaceInfoConfigDto setRestRequestMethod(String restRequestMethod) {
        this.restRequestMethod = restRequestMethod;
        return this;
    }

    public RestInterfaceInfoConfigDto setRestContentType(String restContentType) {
        this.restContentType = restContentType;
        return this;
    }

    public RestInterfaceInfoConfigDto setRestHttpsIgnoreSsl(boolean restHttpsIgnoreSsl) {
        this.restHttpsIgnoreSsl = restHttpsIgnoreSsl;
        return this;
    }

    public RestInterfaceInfoConfigDto setRestMessageHeader(String restMessageHeader) {
        this.restMessageHeader = restMessageHeader;
        return this;
    }

    public RestInterfaceInfoConfigDto setRestResponseDataFormat(String restResponseDataFormat) {
        this.restResponseDataFormat = restResponseDataFormat;
        return this;
    }

    public RestInterfaceInfoConfigDto setRestDataNodes(String restDataNodes) {
        this.restDataNodes = restDataNodes;
        return this;
    }

    public RestInterfaceInfoConfigDto setRestDataJsonWithXmlNode(String restDataJsonWithXmlNode) {
        this.restDataJsonWithXmlNode = restDataJsonWithXmlNode;
        return this;
    }
}
