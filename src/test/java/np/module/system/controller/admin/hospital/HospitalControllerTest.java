/*
 * Covers the hospital profile, the option lists of its form, and its department and position
 * lists, each test signed in as an admin of its own hospital. Profile reads accept either the
 * hospital id or its wechat_id as orgId. Subject options depend on the hospital's org_type, which
 * the test switches by SQL between calls.
 */
package np.module.system.controller.admin.hospital;

import com.fasterxml.jackson.databind.JsonNode;
import np.module.HospitalAdminTestBase;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.*;

import static org.junit.jupiter.api.Assertions.*;

/** The hospital's own profile, the option lists of its form, its departments and positions. */
class HospitalControllerTest extends HospitalAdminTestBase {

    private static final String BASE = "/api/web/system/hospital";

    @BeforeEach
    void seed() {
        signInAs("tmodA-hosp", 9115, "sys_admin");
    }

    /**
     * Collects the value field of every option in a JSON array so the tests can check membership.
     */
    private List<String> values(JsonNode options) {
        List<String> values = new ArrayList<>();
        options.forEach(o -> values.add(o.get("value").asText()));
        return values;
    }

    @Test
    void profileIsReadByIdOrWeComIdAndUpdated() {
        sql("UPDATE hospital_org SET wechat_id = 'wwTmodA' WHERE id = ?", hospId);

        // Passing the wechat_id as orgId resolves to the same hospital as its id.
        assertEquals(hospId, get(BASE + "/getHospitalInfo?orgId=wwTmodA").get("hospitalId").asText());
        // orgFullName is not sent here, so the read below expects the name from sign-in to remain
        // alongside the new orgName.
        post(BASE + "/updateHospitalInfo", Map.of("id", hospId, "orgName", "Renamed", "orgType", "TCM", "orgLevel", "LEVEL_3A"));

        JsonNode info = get(BASE + "/getHospitalInfo?orgId=" + hospId);
        assertEquals("Renamed", info.get("orgName").asText());
        assertEquals("Hospital tmodA-hosp", info.get("orgFullName").asText());
        assertEquals("LEVEL_3A", info.get("orgLevel").asText());
    }

    @Test
    void optionListsAndSubjectsFollowTheHospitalType() {
        assertTrue(values(get(BASE + "/getHospitalType")).contains("TCM"));
        assertTrue(values(get(BASE + "/getHospitalLevel")).contains("LEVEL_3A"));

        sql("UPDATE hospital_org SET org_type = 'TCM' WHERE id = ?", hospId);
        // With org_type TCM the keyword search offers TCM_INTERNAL. With GENERAL the same keyword
        // offers TCM but not TCM_INTERNAL, so the subject set follows the hospital type.
        assertTrue(values(get(BASE + "/getHospitalSubject?hospitalId=" + hospId + "&keyword=中医")).contains("TCM_INTERNAL"));
        sql("UPDATE hospital_org SET org_type = 'GENERAL' WHERE id = ?", hospId);
        List<String> general = values(get(BASE + "/getHospitalSubject?hospitalId=" + hospId + "&keyword=中医"));
        assertTrue(general.contains("TCM"));
        assertFalse(general.contains("TCM_INTERNAL"));
    }

    @Test
    void departmentsAndPositionsOfTheHospital() {
        sql("DELETE FROM hospital_dept WHERE hosp_id = ?", hospId);
        sql("DELETE FROM hospital_position WHERE hosp_id = ?", hospId);
        // This department has a NULL name, but the list is still expected to give it a label.
        sql("INSERT INTO hospital_dept (id, wechat_id, name, hosp_id) VALUES ('tmodA-hosp-D1', '1', NULL, ?)", hospId);
        sql("INSERT INTO hospital_dept (id, wechat_id, name, hosp_id) VALUES ('tmodA-hosp-D2', '2', 'Cardiology', ?)", hospId);
        sql("INSERT INTO hospital_position (id, name, hosp_id) VALUES ('tmodA-hosp-PO', 'Nurse', ?)", hospId);

        JsonNode depts = get(BASE + "/dept/getDeptList?hospitalId=" + hospId);
        assertEquals(2, depts.size());
        // The nameless department's label is expected to be HtmodA-hosp, while the named one shows
        // its own name.
        assertEquals("HtmodA-hosp", depts.get(0).get("label").asText());
        assertEquals("Cardiology", depts.get(1).get("label").asText());
        // Positions come back with the name as label and the row id as value.
        JsonNode positions = get(BASE + "/position/getPositionList?hospitalId=" + hospId);
        assertEquals("Nurse", positions.get(0).get("label").asText());
        assertEquals("tmodA-hosp-PO", positions.get(0).get("value").asText());
    }
}
