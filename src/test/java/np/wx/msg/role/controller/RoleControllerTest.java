/*
 * Checks that the role member list pages only members of the asked role in the operator's corp.
 * Member b holds the same role in twx-role-x and is left out, so the total is 1. The
 * self_user_info row has user_id 'a', so Alice reaches twx-role-a through open_userid and
 * true_corp_id rather than user_id.
 */
package np.wx.msg.role.controller;

import com.fasterxml.jackson.databind.JsonNode;
import np.wx.WxTestSupport;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class RoleControllerTest extends WxTestSupport {

    @Test
    void userListPagesTheEnabledMembersOfTheRoleInTheOperatorsCorp() {
        jdbc.update("DELETE FROM user_info WHERE corp_id IN ('twx-role', 'twx-role-x')");
        jdbc.update("DELETE FROM self_user_info WHERE true_corp_id = 'twx-role'");
        msgUser("twx-role", "twx-role-op", "OPERATOR", true);
        msgUser("twx-role", "twx-role-a", "NORMAL", false);
        msgUser("twx-role-x", "twx-role-b", "NORMAL", false);
        jdbc.update("INSERT INTO self_user_info (user_id, open_userid, true_corp_id, name, avatar)"
                + " VALUES ('a', 'open-twx-role-a', 'twx-role', 'Alice', 'a.png')");

        JsonNode page = post("/msg/role/userList", Map.of("role", "NORMAL"), "twx-role-op").get("data");

        assertEquals(1, page.get("total").asInt());
        JsonNode user = page.get("records").get(0);
        assertEquals("twx-role-a", user.get("userId").asText());
        assertEquals("Alice", user.get("name").asText());
        assertEquals("NORMAL", user.get("role").asText());
    }
}
