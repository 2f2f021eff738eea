/*
 * Lists who requests an access token: enterprise, application or service provider, each with a
 * Chinese label.
 */
package np.wx.common.enums;

/**
 * accessToken发起方式
 */
public enum TokenSenderEnum {
    CORP("企业"),
    APP("应用"),
    PROVIDER("服务商");
    private final String alias;

    private TokenSenderEnum(String alias) {
        this.alias = alias;
    }
}
