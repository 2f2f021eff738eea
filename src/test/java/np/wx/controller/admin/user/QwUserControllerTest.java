package np.wx.controller.admin.user;

import com.fasterxml.jackson.databind.JsonNode;
import np.wx.WxTestSupport;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/** The hospital's members: signed in by a WeCom code, and copied from WeCom into hospital_user. */
class QwUserControllerTest extends WxTestSupport {

    private static final String DOC = "twx-qu-doc";

    @BeforeEach
    void seed() {
        qwCorp(DOC, "twx-qu-nurse");
        jdbc.update("DELETE FROM hospital_user WHERE hosp_id = ?", HOSP);
    }

    @Test
    void getLoginUserSignsInTheMemberOfTheCodeOnce() {
        doctor(DOC);
        String code = stub("/cgi-bin/stub/code", Map.of("corpid", QW, "userid", DOC)).get("code").asText();

        JsonNode user = get("/api/web/wx/user/getLoginUser?userid=" + code, null).get("data");

        assertEquals(DOC, user.get("id").asText());
        assertEquals("Dr " + DOC, user.get("user_name").asText());
        assertEquals(QW, user.get("corp_id").asText());
        assertEquals("twx Hospital", user.get("corp_name").asText());
        assertNotEquals(0, get("/api/web/wx/user/getLoginUser?userid=" + code, null).get("code").asInt());
    }

    @Test
    void syncUsersCopiesTheMembersTheAgentSees() {
        redis.delete("initialization__" + QW);

        assertEquals(0, get("/api/web/wx/user/syncUsers", null).get("code").asInt());

        assertEquals(List.of("name-twx-qu-doc", "name-twx-qu-nurse"), jdbc.queryForList(
                "SELECT name FROM hospital_user WHERE hosp_id = ? AND wechat_id LIKE 'twx-qu-%' ORDER BY wechat_id", String.class, HOSP));
    }
}
