/*
 * Runs the patient registration job once through SchedulingRunnable against registrations held in
 * the hospital stub, then reads back which of them it stored. Rows visited ten minutes ago in
 * either listed department are expected, while a row visited three hours ago is not. The test
 * clears its own 'tjr-' rows first, so rows from earlier runs cannot appear in the exact list it
 * compares.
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
 * PatientRegistJob: each run collects the registrations of its departments visited within the hour around it.
 */
class PatientRegistJobTest extends EdcTestBase {

    @Test
    void aRunCollectsTheRegistrationsVisitedWithinTheHourAroundIt() {
        // Clearing by the 'tjr-' prefix matters because the assertion compares the whole list, so
        // any leftover row would break it.
        jdbc.update("DELETE FROM patient_regist_record WHERE id_number LIKE 'tjr-%'");
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        // Times are relative to now because the job takes its window from the clock: tjr-oh-1 and
        // tjr-oh-2 were visited 10 minutes ago, and tjr-oh-3 was visited 3 hours ago.
        LocalDateTime now = LocalDateTime.now();
        hold("registrations",
                row("OUTHOSP_INDEX_NO", "tjr-oh-1", "REGIST_DEPT_CODE", "tjr-d1", "ID_NUMBER", "tjr-id-1",
                        "REGIST_DATE", now.minusMinutes(20).format(format), "VISIT_DATE", now.minusMinutes(10).format(format)),
                row("OUTHOSP_INDEX_NO", "tjr-oh-2", "REGIST_DEPT_CODE", "tjr-d2", "ID_NUMBER", "tjr-id-2",
                        "REGIST_DATE", now.minusMinutes(20).format(format), "VISIT_DATE", now.minusMinutes(10).format(format)),
                row("OUTHOSP_INDEX_NO", "tjr-oh-3", "REGIST_DEPT_CODE", "tjr-d1", "ID_NUMBER", "tjr-id-3",
                        "REGIST_DATE", now.minusHours(4).format(format), "VISIT_DATE", now.minusHours(3).format(format)));
        // the departments as the job hands them over (job.sync-patient-register.code)
        String codes = Common.listJoinString(List.of("tjr-d1", "tjr-d2"), ",", "'");

        // run() is called directly on the test thread, so the job has finished its work before the
        // assertion reads the table.
        new SchedulingRunnable("patientRegistTask", "execute", codes, 1001).run();

        // Ordering by outhosp_index_no makes the comparison independent of insert order; tjr-oh-3
        // is absent because its visit lies outside the window.
        assertEquals(List.of("tjr-oh-1", "tjr-oh-2"), jdbc.queryForList("SELECT outhosp_index_no FROM patient_regist_record"
                + " WHERE id_number LIKE 'tjr-%' ORDER BY outhosp_index_no", String.class));
    }
}
