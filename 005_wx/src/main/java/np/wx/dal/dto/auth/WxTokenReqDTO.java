/*
 * Holds the parameters of a token request, adding a login code and a grant type to the fields
 * inherited from WxBaseDTO; each setter returns the same instance, so calls can be chained.
 */
package np.wx.dal.dto.auth;

import lombok.EqualsAndHashCode;
import lombok.ToString;
import np.wx.dal.dto.WxBaseDTO;

/**
 * wx token req dto
 */
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class WxTokenReqDTO extends WxBaseDTO {
    /**
     * 登录时获取的code
     */
    private String js_code;
    private String grant_type;

    public String getJs_code() {
        return js_code;
    }

    public String getGrant_type() {
        return grant_type;
    }

    public WxTokenReqDTO setJs_code(String js_code) {
        this.js_code = js_code;
        return this;
    }

    public WxTokenReqDTO setGrant_type(String grant_type) {
        this.grant_type = grant_type;
        return this;
    }

}
