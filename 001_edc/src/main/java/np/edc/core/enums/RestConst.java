/*
 * Holds one shared constant, the path prefix "/edc", for use across the code.
 */
package np.edc.core.enums;

public class RestConst {
    public static final String PREFIX = "/edc";
}
