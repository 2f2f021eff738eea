/*
 * Checks the role-membership endpoints and what happens to a team manager's leads. seed inserts
 * two users of hospital tB-rmH, a team_manager role and a team_member role, after clearing any
 * earlier rows with these ids. The first test makes D1 the only holder of the manager role and
 * then removes him, which must take away his team lead and fall back to the member role. The
 * second test signs in as a team_member and expects the grant of a sys_admin role to be refused.
 */
package np.module.system.controller.admin.role;

import com.fasterxml.jackson.databind.JsonNode;
import np.module.SignedInDbTestBase;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

/** The users that hold a role: set by the admin, a team manager losing the role loses his teams' lead. */
class RoleMemberControllerTest extends SignedInDbTestBase {

    private static final String M = "/api/web/system/role/user/";

    @BeforeEach
    void seed() {
        // Clears the users, roles, role links, team and team members with these ids, then inserts
        // the two users and the two roles fresh before each test.
        sql("DELETE FROM hospital_user WHERE id IN ('tB-rmD1', 'tB-rmD2')", "DELETE FROM role_dict WHERE id IN ('tB-rmTM', 'tB-rmTMb')",
                "DELETE FROM hospital_user_role WHERE user_id IN ('tB-rmD1', 'tB-rmD2')", "DELETE FROM team WHERE id = 'tB-rmT'",
                "DELETE FROM team_members WHERE team_id = 'tB-rmT'",
                "INSERT INTO hospital_user (id, name, hosp_id, status) VALUES ('tB-rmD1', 'D1', 'tB-rmH', '1'), ('tB-rmD2', 'D2', 'tB-rmH', '1')",
                "INSERT INTO role_dict (id, role_type, role_name, hosp_id) VALUES ('tB-rmTM', 'team_manager', 'TM', 'tB-rmH'), "
                        + "('tB-rmTMb', 'team_member', 'M', 'tB-rmH')");
    }

    @Test
    void membersOfARoleAreSetListedAndRemoved() {
        signInAs("tB-rm", 9404, "sys_admin");
        // D2 already holds the manager role, and team T is led by D1 both through team.user_id and
        // through his is_leader flag.
        sql("INSERT INTO hospital_user_role (id, user_id, role_id) VALUES ('tB-rmX', 'tB-rmD2', 'tB-rmTM')",
                "INSERT INTO team (id, name, hosp_id, user_id, status) VALUES ('tB-rmT', 'T', 'tB-rmH', 'tB-rmD1', '1')",
                "INSERT INTO team_members (id, team_id, user_id, is_leader) VALUES ('tB-rmTM1', 'tB-rmT', 'tB-rmD1', '1')");

        // Sets the holders of the role to exactly D1.
        post(M + "updateRoleMember", Map.of("roleId", "tB-rmTM", "userIds", List.of("tB-rmD1")));
        JsonNode members = get(M + "getRoleMemberList?roleId=tB-rmTM&hospId=" + hospId);
        assertEquals(1, members.size());
        assertEquals("D1", members.get(0).get("userName").asText());
        // D2's old link tB-rmX is no longer valid, so updateRoleMember replaces the holders
        // instead of adding to them.
        assertEquals(0, count("SELECT COUNT(*) FROM hospital_user_role WHERE id = 'tB-rmX' AND valid_flag = 1"));

        get(M + "removeRoleMember?roleId=tB-rmTM&userId=tB-rmD1");
        // Removing D1 from the manager role clears the team's manager column, which reads back
        // empty.
        assertEquals("", str("SELECT user_id FROM team WHERE id = 'tB-rmT'"));
        // His team_members row stays, but it is no longer marked as leader.
        assertEquals("0", str("SELECT is_leader FROM team_members WHERE id = 'tB-rmTM1'"));
        // left without a role, he becomes a team member
        assertEquals("team_member", str("SELECT r.role_type FROM hospital_user_role u JOIN role_dict r ON r.id = u.role_id "
                + "WHERE u.user_id = 'tB-rmD1' AND u.valid_flag = 1"));
    }

    @Test
    void onlyAnAdminGrantsTheAdminRole() {
        // Signed in with a team_member role, not as admin.
        signInAs("tB-rm2", 9405, "team_member");
        sql("DELETE FROM role_dict WHERE id = 'tB-rmSA'",
                "INSERT INTO role_dict (id, role_type, role_name, hosp_id) VALUES ('tB-rmSA', 'sys_admin', 'SA', 'tB-rmH')");

        // Any non-zero error code passes; the next line checks that no link was written.
        assertNotEquals(0, errorCode(HttpMethod.POST, M + "updateRoleMember", Map.of("roleId", "tB-rmSA", "userIds", List.of("tB-rmD1"))));
        assertEquals(0, count("SELECT COUNT(*) FROM hospital_user_role WHERE role_id = 'tB-rmSA'"));
    }
}
