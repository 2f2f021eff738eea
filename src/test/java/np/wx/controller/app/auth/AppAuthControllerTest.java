/*
 * Checks the patient sign-in endpoints of the app API: the official account redirect URL, and the
 * configured sign-in type of the hospital.
 */
package np.wx.controller.app.auth;

import np.wx.WxTestSupport;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class AppAuthControllerTest extends WxTestSupport {

    @Test
    void getWeChatRedirectLeadsToTheOfficialAccountsSignIn() {
        qwCorp();

        String url = get("/api/app/wx/auth/getWeChatRedirect?redirectUrl=https://twx.example/p", null).get("data").asText();

        // The redirect_uri is percent-encoded, the appid twx-mp comes from the qwCorp setup, and
        // the state is a fixed value.
        assertEquals("https://open.weixin.qq.com/connect/oauth2/authorize?appid=twx-mp&redirect_uri=https%3A%2F%2Ftwx.example%2Fp"
                + "&response_type=code&scope=snsapi_userinfo&state=adl-pom-patient#wechat_redirect", url);
    }

    @Test
    void getAuthTypeAnswersTheConfiguredSignInType() {
        assertEquals(0, get("/api/app/wx/auth/getAuthType?hospId=" + HOSP, null).get("data").asInt());
    }
}
