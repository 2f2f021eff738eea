/*
 * Checks that createUser records a new WeChat user named anonymous for a union id, with wxUserId
 * "0_" plus that id. Earlier rows with the union id are deleted first so the endpoint creates
 * rather than finds one.
 */
package np.wx.controller.admin.user;

import com.fasterxml.jackson.databind.JsonNode;
import np.wx.WxTestSupport;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class MpUserControllerTest extends WxTestSupport {

    @Test
    void createUserRecordsAnAnonymousWeChatUserOfTheUid() {
        jdbc.update("DELETE FROM patients_wx_users WHERE union_id = 'twx-mp-uid'");

        JsonNode user = get("/api/web/wx/user/createUser?uid=twx-mp-uid", null).get("data");

        assertEquals("0_twx-mp-uid", user.get("wxUserId").asText());
        assertEquals("anonymous", jdbc.queryForObject("SELECT name FROM patients_wx_users WHERE union_id = 'twx-mp-uid'", String.class));
    }
}
