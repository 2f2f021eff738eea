/*
 * Declares code-based login lookups: one returns a map, two return WxTokenDTO, one also takes env.
 */
package np.wx.service.user;

import java.util.Map;

import np.wx.api.dto.weixin.WxTokenDTO;

public interface UserLoginService {

    Map<String, Object> userLoginByAuthCode(String authCode);

    WxTokenDTO getToken(String code);

    WxTokenDTO getUid(String code, String env);
}
