/*
 * Adds web service call settings to the shared interface settings: an access type number, the
 * response format, root and data node names, and an int attribute flag beside the inherited string
 * one.
 */
package np.edc.core.dto.interfaceInfo;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * As in the other interface subclasses, callSuper false keeps the inherited fields out of equals
 * and hashCode, while toString still prints them.
 */
@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = true)
public class WSInterfaceInfoConfigDto extends InterfaceInfoConfigDto {
    /**
     * Defaults: access type 1, response format "xml", root node "return", attribute flag 0; the
     * data nodes field stays null until set.
     */
    @Getter
    private int webServiceAccessType = 1;

    @Getter
    private String webServiceResponseDataFormat = "xml";

    @Getter
    private String webServiceRootNodes = "return";

    @Getter
    private String webServiceDataNodes;

    @Getter
    private int webServiceIsValueInAttr = 0;

    public WSInterfaceInfoConfigDto setWebServiceAccessType(int webServiceAccessType) {
        this.webServiceAccessType = webServiceAccessType;
        return this;
    }

    public WSInterfaceInfoConfigDto setWebServiceResponseDataFormat(String webServiceResponseDataFormat) {
        this.webServiceResponseDataFormat = webServiceResponseDataFormat;
        return this;
    }

    public WSInterfaceInfoConfigDto setWebServiceRootNodes(String webServiceRootNodes) {
        this.webServiceRootNodes = webServiceRootNodes;
        return this;
    }

    public WSInterfaceInfoConfigDto setWebServiceDataNodes(String webServiceDataNodes) {
        this.webServiceDataNodes = webServiceDataNodes;
        return this;
    }

    public WSInterfaceInfoConfigDto setWebServiceIsValueInAttr(int webServiceIsValueInAttr) {
        this.webServiceIsValueInAttr = webServiceIsValueInAttr;
        return this;
    }
}
