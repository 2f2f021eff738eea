/*
 * Seeds three registrations, posts one status update to the rpc endpoint and checks which of them
 * changed.
 */
package np.edc.receive.api.patientInfo;

import np.test.EdcTestBase;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * /rpc-api/edc/patient-info/sync-register-status: registrations move on one status at a time.
 */
class PatientInfoApiImplTest extends EdcTestBase {

    @Test
    void registrationsInThePreviousStatusMoveOn() {
        jdbc.update("DELETE FROM patient_regist_record WHERE id LIKE 'tpr-%'");
        // r1 and r2 share the posted numbers, but r2 is status 0 rather than 1; r3 is status 1
        // with other numbers. Posting status 2 for tpr-pi-1 and tpr-oh-1 should move only r1.
        jdbc.update("INSERT INTO patient_regist_record (id, patient_id, pat_index_no, outhosp_index_no, status) VALUES"
                + " ('tpr-r1', 'tpr-p1', 'tpr-pi-1', 'tpr-oh-1', '1'), ('tpr-r2', 'tpr-p1', 'tpr-pi-1', 'tpr-oh-1', '0'),"
                + " ('tpr-r3', 'tpr-p1', 'tpr-pi-3', 'tpr-oh-3', '1')");

        rest.postForEntity("/rpc-api/edc/patient-info/sync-register-status", List.of(Map.of("patientId", "tpr-p1",
                "patientDiagnosisNo", "tpr-pi-1", "patientPrescriptionNo", "tpr-oh-1", "status", "2")), String.class);

        // Ordering by id gives a fixed list; r2 and r3 keep their statuses.
        assertEquals(List.of("tpr-r1 2", "tpr-r2 0", "tpr-r3 1"), jdbc.queryForList("SELECT CONCAT(id, ' ', status)"
                + " FROM patient_regist_record WHERE id LIKE 'tpr-%' ORDER BY id", String.class));
    }
}
