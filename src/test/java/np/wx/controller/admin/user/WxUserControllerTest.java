/*
 * Checks patient sign-in through WeChat. Each test gets a one-time code from the stub for an
 * openid and app id, then exchanges it at an endpoint. The official account's code yields a token
 * that is cached in Redis. The mini program's code yields an anonymous user, because its data
 * carries no union id.
 */
package np.wx.controller.admin.user;

import com.fasterxml.jackson.databind.JsonNode;
import np.wx.WxTestSupport;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/** Sign-in of patients through WeChat: the official account's web sign-in and the mini program's wx.login. */
class WxUserControllerTest extends WxTestSupport {

    @BeforeEach
    void seed() {
        qwCorp();
    }

    @Test
    void getTokenExchangesTheOfficialAccountsCodeAndKeepsTheToken() {
        // Code for the official account app twx-mp with the snsapi_userinfo scope.
        String code = stub("/wechat/stub/code", Map.of("openid", "o-twx-1", "appid", "twx-mp", "scope", "snsapi_userinfo")).get("code").asText();

        JsonNode token = get("/api/web/wx/user/getToken?code=" + code, null).get("data");

        assertEquals("o-twx-1", token.get("openId").asText());
        // The token is cached under wx_auth_access_token: plus the openid. Only containment is
        // checked, so the cached value may wrap the token.
        String cached = redis.opsForValue().get("wx_auth_access_token:o-twx-1");
        assertTrue(cached.contains(token.get("accessToken").asText()));
    }

    @Test
    void getWxUidSignsInTheMiniProgramUserAnonymouslyWithoutUnionId() {
        // The code carries no unionid, so the expected user is anonymous with sysUserId -1.
        String code = stub("/wechat/stub/code", Map.of("openid", "o-twx-mini", "appid", "twx-mini")).get("code").asText();

        JsonNode token = get("/api/web/wx/user/getWxUid?code=" + code, null).get("data");

        assertEquals("o-twx-mini", token.get("openId").asText());
        assertEquals("anonymous", token.get("nickName").asText());
        assertEquals(-1, token.get("sysUserId").asInt());
    }
}
