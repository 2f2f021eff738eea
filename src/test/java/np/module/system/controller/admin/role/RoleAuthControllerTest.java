/*
 * Checks the permission-code endpoints against the database: saveBatchRoleAuth registers codes in
 * role_auth_dict, and updateRoleAuth replaces the set of codes a role holds in role_auth_relation.
 * The role tB-rauthR is seeded with codes ra1 and ra2, and its codes are then replaced by ra2 and
 * ra3.
 */
package np.module.system.controller.admin.role;

import np.module.SignedInDbTestBase;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The permission codes: the dictionary of codes, and the codes a role holds. */
class RoleAuthControllerTest extends SignedInDbTestBase {

    private static final String A = "/api/web/system/role/auth/";

    @Test
    void codesAreRegisteredAndARolesCodesReplaced() {
        signInAs("tB-rauth", 9403, "sys_admin");
        sql("DELETE FROM role_auth_dict WHERE code LIKE 'tB-ra%'", "DELETE FROM role_auth_relation WHERE role_id = 'tB-rauthR'",
                "INSERT INTO role_auth_relation (id, role_id, auth_code) VALUES ('tB-rauth1', 'tB-rauthR', 'tB-ra1'), ('tB-rauth2', 'tB-rauthR', 'tB-ra2')");

        post(A + "saveBatchRoleAuth", Map.of("authCodes", List.of("tB-ra1", "tB-ra2", "tB-ra3")));
        // The cleanup removed every tB-ra code first, so all three codes are new.
        assertEquals(3, count("SELECT COUNT(*) FROM role_auth_dict WHERE code LIKE 'tB-ra%'"));

        post(A + "updateRoleAuth", Map.of("id", "tB-rauthR", "authCodes", List.of("tB-ra2", "tB-ra3")));
        // Read back sorted, because the assertion does not depend on the order the endpoint
        // answers in.
        assertEquals(List.of("tB-ra2", "tB-ra3"),
                texts(get(A + "getRoleAuthList?roleId=tB-rauthR")).stream().sorted().toList());
        // The relation for tB-ra2, which is in both the old and the new set, keeps its id
        // tB-rauth2, so a code that stays keeps its row.
        assertEquals("tB-rauth2", str("SELECT id FROM role_auth_relation WHERE role_id = 'tB-rauthR' AND auth_code = 'tB-ra2'"));
    }
}
