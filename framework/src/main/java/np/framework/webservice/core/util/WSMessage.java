package np.framework.webservice.core.util;

import jakarta.xml.ws.WebFault;

/**
 * A fault that a WebService endpoint reports to its caller.
 */
@WebFault(name = "WSMessage")
public class WSMessage extends Exception {

    public WSMessage(String message) {
        super(message);
    }
}
