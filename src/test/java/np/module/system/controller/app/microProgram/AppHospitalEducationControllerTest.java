package np.module.system.controller.app.microProgram;

import np.module.SignedInDbTestBase;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Binding a newly filed patient to their unbound in-hospital records (by ID number) from the mini program. (The ward
 * config and the bed list are covered by the admin HospitalEducationControllerTest.)
 */
class AppHospitalEducationControllerTest extends SignedInDbTestBase {

    @Test
    void unboundStaysAreBoundToThePatientAndOthersLeftAlone() {
        signInAs("tB-aed", 9449, "team_member");
        sql("DELETE FROM patient_in_hosp_record WHERE id LIKE 'tB-aed%'",
                "INSERT INTO patient_in_hosp_record (id, patient_id, pat_name, id_number, create_time) VALUES "
                        + "('tB-aedR1', NULL, 'Cy', 'tB-aedID', NOW()), ('tB-aedR2', '', 'Cy', 'tB-aedID', NOW()), "
                        + "('tB-aedR3', 'tB-aedOld', 'Cy', 'tB-aedID', NOW()), ('tB-aedR4', NULL, 'Bo', 'tB-aedID2', NOW())");

        // R1 has a NULL and R2 an empty patient_id. Both count as unbound, so two rows end up with
        // tB-aedP.
        assertEquals(true, post("/api/app/system/mp/education/bindPatient", Map.of("patientId", "tB-aedP", "idNumber", "tB-aedID")).asBoolean());
        assertEquals(2, count("SELECT COUNT(*) FROM patient_in_hosp_record WHERE patient_id = 'tB-aedP'"));
        // R3 already belongs to another patient and keeps it. R4 carries a different ID number and
        // stays unbound.
        assertEquals("tB-aedOld", str("SELECT patient_id FROM patient_in_hosp_record WHERE id = 'tB-aedR3'"));
        assertEquals(null, str("SELECT patient_id FROM patient_in_hosp_record WHERE id = 'tB-aedR4'"));
        // Without idNumber the call answers false.
        assertEquals(false, post("/api/app/system/mp/education/bindPatient", Map.of("patientId", "tB-aedP")).asBoolean());
    }
}
