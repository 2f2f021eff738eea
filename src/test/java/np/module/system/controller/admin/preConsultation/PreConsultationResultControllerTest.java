/*
 * Saves a patient's answers to a seeded form and reads them back by form and by answer id. The
 * form has one tag in each of two modules, type 1 and type 2, and the detail is expected to return
 * their codes as plain strings under base and pastIllness respectively. Each run deletes the
 * patient, form and tag rows by fixed id first, so the count check sees only this save.
 */
package np.module.system.controller.admin.preConsultation;

import com.fasterxml.jackson.databind.JsonNode;
import np.module.SignedInDbTestBase;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** A patient's answers to a pre-consultation form: saved listed by form and read in detail. */
class PreConsultationResultControllerTest extends SignedInDbTestBase {

    private static final String R = "/api/web/system/preConsultation/result/";

    @Test
    void answersAreSavedListedAndReadWithTheFormsTags() {
        signInAs("tB-preres", 9413, "sys_admin");
        sql("DELETE FROM pre_consultation_result_info WHERE patient_id = 'tB-preresP'", "DELETE FROM patients WHERE id = 'tB-preresP'",
                "DELETE FROM pre_consultation_lib WHERE id = 'tB-preresL'", "DELETE FROM pre_consultation_lib_ref_tag WHERE id LIKE 'tB-preres%'",
                "INSERT INTO patients (id, wx_user_id, name, hosp_id) VALUES ('tB-preresP', 'tB-preresW', 'Bo', 'tB-preresH')",
                "INSERT INTO pre_consultation_lib (id, name, team_id, hosp_id, status) VALUES ('tB-preresL', 'Before visit', 'tB-preresT', 'tB-preresH', '1')",
                "INSERT INTO pre_consultation_lib_ref_tag (id, pre_consultation_lib_id, code, sort, pre_consultation_lib_module_type) VALUES "
                        + "('tB-preres1', 'tB-preresL', 'tB-t1', 0, 1), ('tB-preres2', 'tB-preresL', 'tB-t2', 0, 2)");

        // The body's id is the form id, not an answer id; the answer row gets its own id, read
        // back with SQL.
        Map<String, Object> answer = Map.of("id", "tB-preresL", "patientId", "tB-preresP", "wxUserId", "tB-preresW", "teamId", "tB-preresT",
                "hospId", hospId, "chiefComplaint", "Headache", "status", "1", "otherMaterial", List.of());
        post(R + "savePreConsultationResult", answer);
        // Exactly one answer row exists after one save, since cleanup removed earlier runs' rows
        // for this patient.
        assertEquals(1, count("SELECT COUNT(*) FROM pre_consultation_result_info WHERE patient_id = 'tB-preresP'"));
        String id = str("SELECT id FROM pre_consultation_result_info WHERE patient_id = 'tB-preresP'");

        // The list is filtered by consultationId, the form id, and shows the patient's name and
        // the form's name.
        JsonNode page = post(R + "queryPreConsultationResultList", Map.of("consultationId", "tB-preresL", "hospId", hospId, "pageNo", 1, "pageSize", 10));
        assertEquals("Bo", page.get("list").get(0).get("patientName").asText());
        assertEquals("Before visit", page.get("list").get(0).get("consultationName").asText());
        JsonNode detail = get(R + "getPreConsultationDetail?id=" + id);
        assertEquals("Headache", detail.get("chiefComplaint").asText());
        assertEquals("tB-preresW", detail.get("wxUserId").asText());
        // base holds bare code strings rather than objects, so the first entry is read with
        // asText.
        assertEquals(List.of("tB-t1"), List.of(detail.get("base").get(0).asText()));
        assertEquals("tB-t2", detail.get("pastIllness").get(0).asText());
    }
}
