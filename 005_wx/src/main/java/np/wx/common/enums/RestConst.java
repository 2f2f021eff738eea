/*
 * Holds one shared path prefix constant, "/wx".
 */
package np.wx.common.enums;

public class RestConst {

    public static final String PREFIX = "/wx";

}
