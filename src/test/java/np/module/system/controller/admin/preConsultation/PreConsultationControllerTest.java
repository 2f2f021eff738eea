/*
 * Saves a form with two base tags and one past-illness tag, records one patient answer with SQL,
 * and checks the form read, the paged list's answer count and the simple name list before
 * switching the form off. Cleanup removes tag links through a subquery on the forms, so it runs
 * before the forms are deleted.
 */
package np.module.system.controller.admin.preConsultation;

import com.fasterxml.jackson.databind.JsonNode;
import np.module.SignedInDbTestBase;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Pre-consultation forms of a team: saved with the tags they ask, listed with answers counted, switched off. */
class PreConsultationControllerTest extends SignedInDbTestBase {

    private static final String C = "/api/web/system/preConsultation/";

    @Test
    void formIsSavedWithItsTagsListedAndSwitchedOff() {
        signInAs("tB-pre", 9412, "sys_admin");
        sql("DELETE FROM pre_consultation_lib_ref_tag WHERE pre_consultation_lib_id IN (SELECT id FROM pre_consultation_lib WHERE hosp_id = 'tB-preH')",
                "DELETE FROM pre_consultation_result_info WHERE team_id = 'tB-preT'", "DELETE FROM pre_consultation_lib WHERE hosp_id = 'tB-preH'");

        post(C + "saveOrUpdatePreConsultation", Map.of("name", "Before visit", "teamId", "tB-preT", "hospId", hospId,
                "base", List.of("tB-tagA", "tB-tagB"), "pastIllness", List.of("tB-tagC")));
        String id = str("SELECT id FROM pre_consultation_lib WHERE hosp_id = ?", hospId);
        // The answer row is inserted with the saved form's id spliced into the SQL, since the save
        // hands no id to the test; reclaimNum 1 below counts this one row.
        sql("INSERT INTO pre_consultation_result_info (id, patient_id, pre_consultation_lib_id, team_id, status) "
                + "VALUES ('tB-preR', 'tB-preP', '" + id + "', 'tB-preT', '1')");

        JsonNode form = get(C + "getPreConsultation?id=" + id);
        // Codes are sorted before comparing so the check does not depend on return order; the
        // stored sort column, checked next, keeps each tag's position in the list sent, tB-tagB
        // being index 1.
        assertEquals(List.of("tB-tagA", "tB-tagB"), field(form.get("base"), "code").stream().sorted().toList());
        assertEquals("1", str("SELECT sort FROM pre_consultation_lib_ref_tag WHERE pre_consultation_lib_id = ? AND code = 'tB-tagB'", id));
        assertEquals(List.of("tB-tagC"), field(form.get("pastIllness"), "code"));
        JsonNode page = post(C + "queryPreConsultationList", Map.of("hospId", hospId, "pageNo", 1, "pageSize", 10));
        assertEquals(1, page.get("list").get(0).get("reclaimNum").asInt());
        // The simple list's value field is the form id.
        assertEquals(List.of(id), field(get(C + "querySimplePreConsultationList?hospId=" + hospId + "&teamId=tB-preT"), "value"));

        get(C + "changStatus?id=" + id + "&status=0");
        // changStatus with status 0 switches the form off without deleting it.
        assertEquals("0", str("SELECT status FROM pre_consultation_lib WHERE id = ?", id));
    }
}
