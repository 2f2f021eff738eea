package np.module.system.controller.app.patient;

import com.fasterxml.jackson.databind.JsonNode;
import np.module.SignedInDbTestBase;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The case lists a patient is kept in, with their team names (whole hospital for -1). (Adding, listing and deleting
 * cases are covered by the admin PatientsCaseControllerTest.)
 */
class AppPatientsCaseControllerTest extends SignedInDbTestBase {

    @Test
    void casesOfThePatientAreListedWithTeamNames() {
        signInAs("tB-acs", 9451, "team_member");
        seedTeam("tB-acsT", "Heart");
        // tB-acs3 belongs to another patient and must not show.
        sql("DELETE FROM patients_case WHERE patient_id IN ('tB-acsP', 'tB-acsO')",
                "INSERT INTO patients_case (id, patient_id, team_id, add_time, hosp_id) VALUES ('tB-acs1', 'tB-acsP', 'tB-acsT', NOW(), 'tB-acsH'), "
                        + "('tB-acs2', 'tB-acsP', '-1', NOW(), 'tB-acsH'), ('tB-acs3', 'tB-acsO', 'tB-acsT', NOW(), 'tB-acsH')");

        JsonNode cases = get("/api/app/system/patient/case/getPatientsCaseByPatientId?patientId=tB-acsP");
        // The case with team_id -1 is named 全院. Names are sorted because the order is not fixed.
        assertEquals(List.of("Heart", "全院"), field(cases, "teamName").stream().sorted().toList());
    }
}
