/*
 * Seeds one waiting registration and the hospital's diagnosis and prescription for it, runs the
 * job once on the test thread, and checks the stored diagnosis, the stored prescription and the
 * registration's new status.
 */
package np.edc.receive.common.job;

import np.edc.common.util.SchedulingRunnable;
import np.test.EdcTestBase;
import org.junit.jupiter.api.Test;

import static np.edc.Hospital.hold;
import static np.edc.Hospital.row;
import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * PatientDiagnosisAndPrescriptionJob: each run completes the registrations waiting (status 1) with their diagnoses
 * and prescriptions and marks them done (status 2).
 */
class PatientDiagnosisAndPrescriptionJobTest extends EdcTestBase {

    @Test
    void aRunCompletesTheWaitingRegistrations() {
        jdbc.update("DELETE FROM patient_regist_record WHERE id LIKE 'tjd-%'");
        jdbc.update("DELETE FROM patient_diagnosis_record WHERE patient_id = 'tjd-p1'");
        jdbc.update("DELETE FROM patient_prescription_record WHERE patient_id = 'tjd-p1'");
        // Status 1 is what the job picks up.
        jdbc.update("INSERT INTO patient_regist_record (id, patient_id, pat_index_no, outhosp_index_no, id_number, status)"
                + " VALUES ('tjd-r1', 'tjd-p1', 'tjd-pi-1', 'tjd-oh-1', 'tjd-id-1', '1')");
        // The diagnosis is keyed by OUTHOSP_INDEX_NO equal to the registration's pat_index_no
        // (tjd-pi-1), while the prescription below is keyed by OUTHOSP_NO equal to its
        // outhosp_index_no (tjd-oh-1).
        hold("diagnoses", row("OUTHOSP_INDEX_NO", "tjd-pi-1", "DIAGNOSIS_CLASS_CODE", "1", "DIAG_DATE", "2025-02-01 09:00:00",
                "DIAG_NAME", "Gout"));
        // RecipeDataInfo is a record nested in the prescription row, sent as a nested JSON object.
        hold("prescriptions", row("OUTHOSP_NO", "tjd-oh-1", "RecipeDataInfo",
                row("ITEM_CODE", "G1", "ITEM_NAME", "Colchicine", "FEE_DATE", "2025-02-01 10:00:00")));

        // Calling run directly executes the task on this thread, so its writes are in place when
        // the assertions read them.
        new SchedulingRunnable("patientDiagnosisAndPrescriptionTask", "execute", null, 1002).run();

        assertEquals("Gout", jdbc.queryForObject("SELECT diag_name FROM patient_diagnosis_record WHERE patient_id = 'tjd-p1'", String.class));
        assertEquals("Colchicine", jdbc.queryForObject("SELECT item_name FROM patient_prescription_record WHERE patient_id = 'tjd-p1'",
                String.class));
        // Status 2 marks the registration done.
        assertEquals("2", jdbc.queryForObject("SELECT status FROM patient_regist_record WHERE id = 'tjd-r1'", String.class));
    }
}
