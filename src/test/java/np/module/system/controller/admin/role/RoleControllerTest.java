/*
 * Saves a role with permission codes, edits it, and checks the role list, the stored relations and
 * what a user receives through the role.
 */
package np.module.system.controller.admin.role;

import com.fasterxml.jackson.databind.JsonNode;
import np.module.SignedInDbTestBase;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Roles of a hospital with their permission codes, and what a user may do through his roles. */
class RoleControllerTest extends SignedInDbTestBase {

    private static final String R = "/api/web/system/role/";

    @Test
    void roleIsSavedWithItsCodesAndGivesTheUserItsPermissions() {
        signInAs("tB-role", 9402, "sys_admin");
        // The hospital's roles are cleared except tB-roleR, which the last asserts still count as
        // the user's sys_admin role.
        sql("DELETE FROM role_auth_relation WHERE role_id IN (SELECT id FROM role_dict WHERE hosp_id = 'tB-roleH')",
                "DELETE FROM role_dict WHERE hosp_id = 'tB-roleH' AND id <> 'tB-roleR'");

        post(R + "saveOrUpdateRole", Map.of("roleName", "Nurse", "roleType", "team_member", "hospId", hospId,
                "authCodes", List.of("tB-a1", "tB-a2")));
        String id = str("SELECT id FROM role_dict WHERE hosp_id = ? AND role_name = 'Nurse'", hospId);
        // The update replaces the codes, so tB-a1 is dropped and only tB-a2 stays valid.
        post(R + "saveOrUpdateRole", Map.of("id", id, "roleName", "Nurse 2", "authCodes", List.of("tB-a2")));

        JsonNode roles = get(R + "getRoleList?hospId=" + hospId);
        // Names are sorted because the list order is not fixed.
        assertEquals(List.of("Nurse 2", "sys_admin"), roles.findValuesAsText("name").stream().sorted().toList());
        assertEquals(List.of("tB-a2"), jdbc.queryForList("SELECT auth_code FROM role_auth_relation WHERE role_id = ? AND valid_flag = 1", String.class, id));

        sql("INSERT INTO hospital_user_role (id, user_id, role_id) VALUES ('tB-roleUR2', 'tB-roleU', '" + id + "')");
        // Giving tB-roleU the new role yields exactly that role's code.
        assertEquals(List.of("tB-a2"), texts(get(R + "queryUserAuthList?userId=tB-roleU")));
        // of his roles, the highest counts; a role's data-scope departments are read as the ids they are
        sql("UPDATE role_dict SET data_scope_dept_ids = '[\"tB-roleDept\"]' WHERE id = 'tB-roleR'");
        assertEquals("sys_admin", get(R + "queryRoleTypeByUserId?userId=tB-roleU").asText());
        // The assignment is removed so later runs start without it.
        sql("DELETE FROM hospital_user_role WHERE id = 'tB-roleUR2'");
    }
}
