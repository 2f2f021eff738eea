/*
 * Walks one blacklist entry through its endpoints in order: the patient search offers the seeded
 * patient, addPatient creates the entry, updatePatient changes which kind of material is blocked,
 * the paged list shows it with its creator, and deletePatient switches an older entry off. Entry
 * ids are not returned, so they are read back with SQL.
 */
package np.module.system.controller.admin.patient;

import np.module.SignedInDbTestBase;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Patients that must not be sent a kind of material (push blacklist): offered, added, changed, listed, removed. */
class PatientsBlacklistRecordControllerTest extends SignedInDbTestBase {

    private static final String B = "/api/web/system/patient/blacklist/";

    @Test
    void patientIsBlacklistedChangedListedAndRemoved() {
        signInAs("tB-black", 9417, "sys_admin");
        // A second entry, for another patient with a different creator, is seeded directly so
        // deletion is checked on a row this test did not create through the API.
        sql("DELETE FROM patients_blacklist_record WHERE patient_id IN ('tB-blackP', 'tB-blackQ')", "DELETE FROM patients WHERE id = 'tB-blackP'",
                "INSERT INTO patients (id, name, hosp_id) VALUES ('tB-blackP', 'Eve', 'tB-blackH')",
                "INSERT INTO patients_blacklist_record (id, patient_id, patient_name, source_type, hosp_id, creator) "
                        + "VALUES ('tB-blackR', 'tB-blackQ', 'Fay', 'ARTICLE', 'tB-blackH', 'tB-blackU')");

        assertEquals(List.of("tB-blackP"), field(get(B + "getPatients?hospId=" + hospId + "&keyword=Eve"), "patientId"));
        post(B + "addPatient", Map.of("patientId", "tB-blackP", "patientName", "Eve", "sourceType", "ARTICLE"));
        String id = str("SELECT id FROM patients_blacklist_record WHERE patient_id = 'tB-blackP'");
        post(B + "updatePatient", Map.of("id", id, "patientId", "tB-blackP", "patientName", "Eve", "sourceType", "QUESTIONNAIRE"));
        assertEquals("QUESTIONNAIRE", str("SELECT source_type FROM patients_blacklist_record WHERE id = ?", id));

        // The first list row is expected to be the entry added above, whose creator resolves to
        // the signed-in member's display name.
        assertEquals("Doctor tB-black", post(B + "queryPatientBlacklist", Map.of("hospId", hospId, "pageNo", 1, "pageSize", 10))
                .get("list").get(0).get("creator").asText());
        // Deletion is soft: the row stays and valid_flag becomes '0'.
        post(B + "deletePatient", Map.of("id", "tB-blackR"));
        assertEquals("0", str("SELECT valid_flag FROM patients_blacklist_record WHERE id = 'tB-blackR'"));
    }
}
