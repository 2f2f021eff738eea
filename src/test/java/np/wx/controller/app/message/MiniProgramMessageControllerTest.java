/*
 * Checks the mini program's message endpoints. The verify call must echo the echostr only when the
 * signature matches the account's callback token. The subscribe notice must reach the patient's
 * mini program openid with the hospital name, patient name and title filled in.
 */
package np.wx.controller.app.message;

import com.fasterxml.jackson.databind.JsonNode;
import np.wx.WxTestSupport;
import np.wx.core.utils.SHA1;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class MiniProgramMessageControllerTest extends WxTestSupport {

    @BeforeEach
    void seed() {
        qwCorp();
    }

    @Test
    void verifyEchoesOnlyARequestSignedWithTheAccountsToken() throws Exception {
        // The signature is built with SHA1.getSHA1 over the token, timestamp and nonce, the same
        // inputs the query string sends.
        String signature = SHA1.getSHA1("np-callback-token", "1700000000", "twx");
        String url = "/api/app/wx/message/verify?signature={s}&timestamp=1700000000&nonce=twx&echostr=twx-echo";

        assertEquals("twx-echo", rest.getForObject(url, String.class, signature));
        // A changed signature must not get the echostr back.
        assertFalse(rest.getForObject(url, String.class, "bad" + signature).contains("twx-echo"));
    }

    @Test
    void sendSubscribeMessagesSendsTheNoticeToThePatientsMiniProgramUser() {
        // Deletes the cached mini program token so sending has to fetch a fresh one.
        redis.delete("wx_applet_access_token");
        jdbc.update("DELETE FROM patients_wx_users WHERE id = 'twx-sub-p'");
        // The WeChat user row links wx_user_id wm-twx-sub to openid o-twx-sub. The patient row
        // below shares that wx_user_id, which is how the notice finds its recipient.
        jdbc.update("INSERT INTO patients_wx_users (id, wx_user_id, open_id, hosp_id, name, create_time) VALUES"
                + " ('twx-sub-p', 'wm-twx-sub', 'o-twx-sub', ?, 'P', NOW())", HOSP);
        jdbc.update("DELETE FROM patients WHERE id = 'twx-sub-pat'");
        jdbc.update("INSERT INTO patients (id, wx_user_id, name, hosp_id) VALUES ('twx-sub-pat', 'wm-twx-sub', 'Alice', ?)", HOSP);

        JsonNode reply = post("/api/app/wx/message/sendSubscribeMessages",
                List.of(Map.of("title", "visit tomorrow", "wxUserId", "wm-twx-sub", "patientId", "twx-sub-pat")), null);

        assertEquals("success", reply.get("data").asText());
        JsonNode sent = stubGet("/wechat/stub/messages?touser=o-twx-sub").get("messages");
        assertEquals(1, sent.size());
        // thing1 carries the hospital name, thing2 the patient's name and thing3 the notice title,
        // sent through the twx-mini app.
        assertEquals("twx Hospital", sent.get(0).get("data").get("thing1").get("value").asText());
        assertEquals("Alice", sent.get(0).get("data").get("thing2").get("value").asText());
        assertEquals("visit tomorrow", sent.get(0).get("data").get("thing3").get("value").asText());
        assertEquals("twx-mini", sent.get(0).get("appid").asText());
    }
}
