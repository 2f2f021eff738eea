/*
 * Signs in a sys_admin and then a team_member, and reads each one's data permission through the
 * RPC by user id.
 */
package np.module.system.api.permission;

import com.fasterxml.jackson.databind.JsonNode;
import np.module.HospitalAdminTestBase;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Data permission RPC: an admin sees all, a member the teams they belong to. */
class PermissionApiImplTest extends HospitalAdminTestBase {

    private JsonNode permission(long userId) {
        return rest.getForObject("/rpc-api/system/permission/get-dept-data-permission?userId=" + userId, JsonNode.class)
                .get("data");
    }

    @Test
    void adminSeesAllAndMemberSeesOwnTeams() {
        signInAs("tmodA-pa", 9103, "sys_admin");
        assertTrue(permission(9103).get("all").asBoolean());

        signInAs("tmodA-pm", 9104, "team_member");
        // signInAs set userUid to tmodA-pmU and hospId to tmodA-pmH, so the membership row ties
        // that user to team tmodA-pm-T.
        sql("DELETE FROM team_members WHERE id = 'tmodA-pm-TM'");
        sql("INSERT INTO team_members (id, team_id, user_id, hosp_id) VALUES ('tmodA-pm-TM', 'tmodA-pm-T', ?, ?)",
                userUid, hospId);
        JsonNode member = permission(9104);
        assertFalse(member.get("all").asBoolean());
        assertTrue(member.get("self").asBoolean());
        // deptIds holds exactly the one team id.
        assertEquals("[\"tmodA-pm-T\"]", member.get("deptIds").toString());
    }
}
