/*
 * Takes one archived team patient into case management, finds them in the case list and in the
 * patient search marked as already added, then removes the case. Removal only clears valid_flag,
 * so the row can still be read afterwards.
 */
package np.module.system.controller.admin.patient;

import np.module.SignedInDbTestBase;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Case management: a team's patients taken into (and out of) individual case follow-up. */
class PatientsCaseControllerTest extends SignedInDbTestBase {

    private static final String C = "/api/web/system/patient/case/";

    @Test
    void patientIsTakenIntoCaseManagementListedAndRemoved() {
        signInAs("tB-case", 9418, "sys_admin");
        // The patient gets an archive time and a team link before addPatientsCase is called; the
        // add returns the new case id as text.
        sql("DELETE FROM patients_case WHERE patient_id = 'tB-caseP'", "DELETE FROM patients WHERE id = 'tB-caseP'",
                "DELETE FROM patients_team WHERE patient_id = 'tB-caseP'",
                "INSERT INTO patients (id, name, hosp_id, archive_time) VALUES ('tB-caseP', 'Gil', 'tB-caseH', NOW())",
                "INSERT INTO patients_team (patient_id, team_id, create_time) VALUES ('tB-caseP', 'tB-caseT', NOW())");

        String id = post(C + "addPatientsCase", Map.of("patientId", "tB-caseP", "teamId", "tB-caseT")).asText();
        assertEquals("tB-caseT", str("SELECT team_id FROM patients_case WHERE id = ? AND patient_id = 'tB-caseP'", id));
        // The case page's "id" field is expected to carry the patient id, not the case id.
        assertEquals(List.of("tB-caseP"), field(post(C + "queryPatientsCasePage", Map.of("hospId", hospId, "teamId", "tB-caseT",
                "pageNo", 1, "pageSize", 10)).get("list"), "id"));
        // isAdded is compared as text, so a JSON boolean true and the string "true" both pass.
        assertEquals("true", get(C + "getPatients?hospId=" + hospId + "&keyword=Gil&teamId=tB-caseT").get(0).get("isAdded").asText());

        post(C + "deletePatientsCase", Map.of("id", id, "patientId", "tB-caseP", "teamId", "tB-caseT"));
        assertEquals("0", str("SELECT valid_flag FROM patients_case WHERE id = ?", id));
    }
}
