/*
 * Holds WeCom API constants; the success code is a boxed Integer, so compare it with equals.
 */
package np.wx.common.constant;

/**
 * 企业微信相关常量
 */
public class WeConstans {

    /**
     * 企业微信接口返回成功的错误码
     */
    public static final Integer WE_SUCCESS_CODE = 0;

    private WeConstans() {
    }
}
