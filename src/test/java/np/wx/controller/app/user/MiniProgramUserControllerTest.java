/*
 * Checks the mini program's user endpoints: createUser finds an existing WeChat user by union id
 * and raises the number prefix of its wx_user_id, and getUserPhoneNo answers the phone bound to a
 * phone code.
 */
package np.wx.controller.app.user;

import com.fasterxml.jackson.databind.JsonNode;
import np.wx.WxTestSupport;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class MiniProgramUserControllerTest extends WxTestSupport {

    @Test
    void createUserCountsUpTheWeChatUserOfAKnownUid() {
        jdbc.update("DELETE FROM patients_wx_users WHERE union_id = 'twx-app-uid'");
        // The mini program's row has no hosp_id and starts at "2_twx-app-uid". After createUser it
        // must read "3_twx-app-uid".
        jdbc.update("INSERT INTO patients_wx_users (id, wx_user_id, union_id, name) VALUES ('twx-app-p', '2_twx-app-uid', 'twx-app-uid', 'x')");
        // the same WeChat user as a hospital's customer: that row is not the mini program's and stays as it is
        jdbc.update("INSERT INTO patients_wx_users (id, wx_user_id, union_id, name, hosp_id) VALUES ('twx-app-h', 'wm-twx-app', 'twx-app-uid', 'Alice', 'twx-app-H')");

        JsonNode user = get("/api/app/wx/user/createUser?uid=twx-app-uid", null).get("data");

        // The mini program's row, not the hospital customer's row with the same union id, must be
        // the one returned and changed.
        assertEquals("twx-app-p", user.get("id").asText());
        assertEquals("3_twx-app-uid", jdbc.queryForObject("SELECT wx_user_id FROM patients_wx_users WHERE id = 'twx-app-p'", String.class));
        assertEquals("Alice wm-twx-app", jdbc.queryForObject("SELECT CONCAT(name, ' ', wx_user_id) FROM patients_wx_users WHERE id = 'twx-app-h'", String.class));
    }

    @Test
    void getUserPhoneNoAnswersThePhoneOfTheMiniProgramsCode() {
        qwCorp();
        // Deletes the cached mini program token so the phone lookup fetches a fresh one.
        redis.delete("wx_applet_access_token");
        String code = stub("/wechat/stub/phonecode", Map.of("phone", "13800001111", "appid", "twx-mini")).get("code").asText();

        assertEquals("13800001111", get("/api/app/wx/user/getUserPhoneNo?code=" + code, null).get("data").asText());
    }
}
