/*
 * Holds string delete-flag codes; compare them with equals, not ==.
 */
package np.wx.common.constant;

/**
 * 通用常量
 */
public class Constants {

    /**
     * 删除标志：正常（未删除）
     */
    public static final String NORMAL_CODE = "0";

    /**
     * 删除标志：已删除
     */
    public static final String DELETE_CODE = "2";

    /**
     * Not instantiable.
     */
    private Constants() {
    }
}
