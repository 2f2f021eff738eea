/*
 * Seeds one open stay, gives the hospital one new in-hospital patient and one discharge dated now,
 * runs the in-hospital job once for ward tjh-w1, and checks that the new stay is stored and the
 * discharged patient's stay is closed.
 */
package np.edc.receive.common.job;

import np.edc.common.util.SchedulingRunnable;
import np.framework.common.util.data.Common;
import np.test.EdcTestBase;
import org.junit.jupiter.api.Test;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import static np.edc.Hospital.hold;
import static np.edc.Hospital.row;
import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * PatientInHospJob: each run takes its wards' in-hospital patients and today's discharges; a stored stay whose patient
 * is no longer in hospital is closed (status 2).
 */
class PatientInHospJobTest extends EdcTestBase {

    @Test
    void aRunStoresNewStaysAndClosesTheStaysOfPatientsDischargedToday() {
        jdbc.update("DELETE FROM patient_in_hosp_record WHERE in_hosp_no LIKE 'tjh-%'");
        // Jon's stay tjh-ih-1 is stored open (status 1) in ward tjh-w1, bed 5.
        jdbc.update("INSERT INTO patient_in_hosp_record (id, id_number, in_hosp_no, pat_status_code, status, ward_code, admit_date,"
                + " bed_code, admit_diag_name) VALUES ('tjh-h1', 'tjh-id-1', 'tjh-ih-1', '1', '1', 'tjh-w1', '2025-03-01 08:00:00',"
                + " '5', 'Asthma')");
        // The discharge is dated now so that it falls within today's discharges, whenever the test
        // runs.
        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        // Ivy is new to the ward; Jon's row has the same in_hosp_no as the stored stay but status
        // code 3 and a discharge date.
        hold("inHospPatients",
                row("ID_NUMBER", "tjh-id-2", "PAT_NAME", "Ivy", "PAT_STATUS_CODE", "1", "INHOSP_NO", "tjh-ih-2", "INHOSP_INDEX_NO",
                        "tjh-ihi-2", "ADMIT_DATE", "2025-03-02 08:00:00", "CURR_WARD_CODE", "tjh-w1", "CURR_BED_CODE", "6",
                        "ADMIT_DIAG_NAME", "Angina"),
                row("ID_NUMBER", "tjh-id-1", "PAT_NAME", "Jon", "PAT_STATUS_CODE", "3", "INHOSP_NO", "tjh-ih-1", "INHOSP_INDEX_NO",
                        "tjh-ihi-1", "ADMIT_DATE", "2025-03-01 08:00:00", "CURR_WARD_CODE", "tjh-w1", "CURR_BED_CODE", "5",
                        "ADMIT_DIAG_NAME", "Asthma", "DISCHARGE_DATE", now));
        // the wards as the job hands them over (job.sync-patient-in-hosp.code)
        String codes = Common.listJoinString(List.of("tjh-w1"), ",", "'");

        // The ward list goes in as the task's parameter; run executes on this thread, so the rows
        // are written when it returns.
        new SchedulingRunnable("patientInHospTask", "execute", codes, 1003).run();

        // Two rows are expected for tjh-ih-1, both status 2: one with no discharge date and one
        // carrying it. Ordering the strings puts "2 false" before "2 true".
        assertEquals(List.of("2 false", "2 true"), jdbc.queryForList("SELECT CONCAT(status, ' ', IF(discharge_date IS NULL,"
                + " 'false', 'true')) s FROM patient_in_hosp_record WHERE in_hosp_no = 'tjh-ih-1' ORDER BY s", String.class));
        // The new stay takes its ward and bed from the hospital row.
        assertEquals(List.of("tjh-w1 6"), jdbc.queryForList("SELECT CONCAT(ward_code, ' ', bed_code) FROM patient_in_hosp_record"
                + " WHERE in_hosp_no = 'tjh-ih-2'", String.class));
    }
}
