/*
 * Tests member sign-in and member sync for the test WeCom corp. Before each test the corp is
 * prepared for the doctor and the nurse, and the hospital's staff rows are removed. getLoginUser
 * turns a one-time code into the member's profile and a token for the message archive, and that
 * token only sees members of the member's own corp. syncUsers copies the departments and their
 * members the agent sees into hospital_user, hospital_dept and hospital_user_dept.
 */
package np.wx.controller.admin.user;

import com.fasterxml.jackson.databind.JsonNode;
import np.wx.WxTestSupport;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/** The hospital's members: signed in by a WeCom code, and copied from WeCom into hospital_user. */
class QwUserControllerTest extends WxTestSupport {

    private static final String DOC = "twx-qu-doc";

    @BeforeEach
    void seed() {
        qwCorp(DOC, "twx-qu-nurse");
        // Clearing hospital_user means the sync result depends only on this run.
        jdbc.update("DELETE FROM hospital_user WHERE hosp_id = ?", HOSP);
    }

    @Test
    void getLoginUserSignsInTheMemberOfTheCodeOnceWithATokenOfTheMessageArchiveOfTheirCorp() {
        doctor(DOC);
        // The doctor's user_info rows and every row of the other corp are removed, so sign-in
        // creates them afresh.
        jdbc.update("DELETE FROM user_info WHERE user_id = ? OR corp_id = 'twx-qu-x'", DOC);
        msgUser(QW, DOC, "NORMAL", false);
        // the same user id in another corp that installed the suite
        msgUser("twx-qu-x", DOC, "OPERATOR", true);
        msgUser("twx-qu-x", "twx-qu-x-member", "NORMAL", false);
        // A login code is issued for the doctor in corp QW.
        String code = stub("/cgi-bin/stub/code", Map.of("corpid", QW, "userid", DOC)).get("code").asText();

        // The code is passed in the userid parameter.
        JsonNode user = get("/api/web/wx/user/getLoginUser?userid=" + code, null).get("data");

        assertEquals(DOC, user.get("id").asText());
        assertEquals("Dr " + DOC, user.get("user_name").asText());
        assertEquals(QW, user.get("corp_id").asText());
        assertEquals("twx Hospital", user.get("corp_name").asText());
        // A second sign-in with the same code gets a non-zero code, so each code works only once.
        assertNotEquals(0, get("/api/web/wx/user/getLoginUser?userid=" + code, null).get("code").asInt());
        HttpHeaders headers = new HttpHeaders();
        // The user_key from sign-in is sent as a bearer token to the message archive.
        headers.setBearerAuth(user.get("user_key").asText());
        JsonNode members = rest.exchange("/msg/role/userList", HttpMethod.POST, new HttpEntity<>(Map.of("role", "NORMAL"), headers), JsonNode.class)
                .getBody().get("data").get("records");
        assertTrue(members.findValuesAsText("userId").contains(DOC));
        // The other corp's member is not listed, although that corp also holds a user with the
        // doctor's id.
        assertFalse(members.findValuesAsText("userId").contains("twx-qu-x-member"));
    }

    @Test
    void syncUsersCopiesTheDepartmentsAndTheMembersInThemThatTheAgentSees() {
        // Deletes the corp's initialization__ key so the sync starts without it.
        redis.delete("initialization__" + QW);
        stub("/cgi-bin/stub/department", Map.of("corpid", QW, "id", 2, "name", "twx Cardiology"));
        stub("/cgi-bin/stub/department", Map.of("corpid", QW, "id", 3, "name", "twx Surgery"));
        // a member of two departments is linked to both
        stub("/cgi-bin/stub/user", Map.of("corpid", QW, "userid", "twx-qu-nurse", "department", List.of(2, 3)));
        // Departments and links are cleared so that only those created by this sync are joined
        // below.
        jdbc.update("DELETE FROM hospital_dept WHERE hosp_id = ?", HOSP);
        jdbc.update("DELETE FROM hospital_user_dept WHERE hosp_id = ?", HOSP);

        assertEquals(0, get("/api/web/wx/user/syncUsers", null).get("code").asInt());

        // The doctor appears under a department named after the corp id, and the nurse gets one
        // row for each of her two departments.
        assertEquals(List.of("name-twx-qu-doc in " + QW, "name-twx-qu-nurse in twx Cardiology", "name-twx-qu-nurse in twx Surgery"),
                jdbc.queryForList(
                "SELECT CONCAT(u.name, ' in ', d.name) FROM hospital_user u JOIN hospital_user_dept ud ON ud.user_id = u.id"
                        + " JOIN hospital_dept d ON d.id = ud.dept_id WHERE u.hosp_id = ? AND u.wechat_id LIKE 'twx-qu-%' ORDER BY u.wechat_id, d.name",
                String.class, HOSP));
    }
}
