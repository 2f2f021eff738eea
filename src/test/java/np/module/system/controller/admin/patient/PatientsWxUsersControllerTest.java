/*
 * Checks that the signed-in member's WeChat contact page filters by a name keyword.
 */
package np.module.system.controller.admin.patient;

import np.module.SignedInDbTestBase;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The signed-in member's WeChat contacts, paged and searched by name. */
class PatientsWxUsersControllerTest extends SignedInDbTestBase {

    @Test
    void wechatUsersArePagedBySearch() {
        signInAs("tB-wxu", 9419, "sys_admin");
        // Three WeChat users are seeded but member tB-wxuU is bound to only A and B; the keyword
        // "tB Hana" matches A, not "tB Ivo", and is not contained in "tB Hanna", so exactly one id
        // is expected.
        sql("DELETE FROM patients_wx_users WHERE id IN ('tB-wxuA', 'tB-wxuB', 'tB-wxuC')",
                "DELETE FROM hospital_user_patients_user WHERE user_id = 'tB-wxuU'",
                "INSERT INTO patients_wx_users (id, name, hosp_id) VALUES ('tB-wxuA', 'tB Hana', 'tB-wxuH'), ('tB-wxuB', 'tB Ivo', 'tB-wxuH'), "
                        + "('tB-wxuC', 'tB Hanna', 'tB-wxuH')",
                "INSERT INTO hospital_user_patients_user (id, user_id, patients_user_id, add_time, hosp_id, status) VALUES "
                        + "('tB-wxuHA', 'tB-wxuU', 'tB-wxuA', NOW(), 'tB-wxuH', '1'), ('tB-wxuHB', 'tB-wxuU', 'tB-wxuB', NOW(), 'tB-wxuH', '1')");
        // only the signed-in member's contacts, by name

        assertEquals(List.of("tB-wxuA"), field(post("/api/web/system/wechat/queryPatientWxUserPage",
                Map.of("keywords", "tB Hana", "pageNo", 1, "pageSize", 10)).get("list"), "id"));
    }
}
