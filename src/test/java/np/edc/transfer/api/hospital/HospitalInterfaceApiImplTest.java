/*
 * Calls three hospital transfer endpoints with rows held under the data sets of the test interface
 * configuration and checks the mapped answers. Each test holds rows that should be filtered out
 * alongside the expected ones. That way both the filtering by ward, time or patient and the
 * renaming of ESB columns to the answer's camel-case fields are tested.
 */
package np.edc.transfer.api.hospital;

import com.fasterxml.jackson.databind.JsonNode;
import np.test.EdcTestBase;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static np.edc.Hospital.hold;
import static np.edc.Hospital.row;
import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * /rpc-api/edc/hospital: transfer patients, LIS reports and lab findings from the hospital's ESB queue, through the test
 * data's interface configuration (db/edc-test-interfaces.sql: data sets thi-transfers, thi-lis-reports, thi-lis-items).
 */
class HospitalInterfaceApiImplTest extends EdcTestBase {

    private static final String PATH = "/rpc-api/edc/hospital";

    @Test
    void transferPatientsOfAWardAreThoseTurnedIntoItInTheTimeRange() {
        // Only thi-p1 matches both ward thi-w2 and 2 March; thi-p2 went to thi-w3, and thi-p3 went
        // to thi-w2 on 5 March.
        hold("thi-transfers",
                row("PATIENT_ID", "thi-p1", "INHOSP_NO", "thi-ih-1", "PAT_NAME", "Ann", "TURN_IN_WARD_CODE", "thi-w2",
                        "TURN_OUT_WARD_CODE", "thi-w1", "TURN_IN_TIME", "2025-03-02 10:00:00", "TURN_OUT_TIME", "2025-03-02 09:50:00"),
                row("PATIENT_ID", "thi-p2", "PAT_NAME", "Bob", "TURN_IN_WARD_CODE", "thi-w3", "TURN_IN_TIME", "2025-03-02 11:00:00"),
                row("PATIENT_ID", "thi-p3", "PAT_NAME", "Cid", "TURN_IN_WARD_CODE", "thi-w2", "TURN_IN_TIME", "2025-03-05 11:00:00"));

        JsonNode result = rest.postForObject(PATH + "/transfer-patients", Map.of("wardCode", "thi-w2", "type", "ward",
                "startTime", "2025-03-02 00:00:00", "endTime", "2025-03-02 23:59:59"), JsonNode.class);

        assertEquals(1, result.size());
        // INHOSP_NO comes back as mrn, and the turn-in and turn-out ward codes keep their
        // direction.
        assertEquals(List.of("thi-p1", "thi-ih-1", "Ann", "thi-w2", "thi-w1"), List.of(result.get(0).get("patientId").asText(),
                result.get(0).get("mrn").asText(), result.get(0).get("name").asText(), result.get(0).get("turnInWardCode").asText(),
                result.get(0).get("turnOutWardCode").asText()));
    }

    @Test
    void lisReportsOfAPatientAreSortedByReportTime() {
        // The rows are held out of order, r2 before r1, and include a report of another patient.
        hold("thi-lis-reports",
                row("REPORT_ID", "thi-r2", "PATIENT_ID", "thi-p4", "REPORT_NAME", "Liver", "REPORT_DATE", "2025-03-03 08:00:00"),
                row("REPORT_ID", "thi-r1", "PATIENT_ID", "thi-p4", "REPORT_NAME", "Blood", "REPORT_DATE", "2025-03-01 08:00:00"),
                row("REPORT_ID", "thi-r3", "PATIENT_ID", "thi-p5", "REPORT_NAME", "Urine", "REPORT_DATE", "2025-03-02 08:00:00"));

        JsonNode result = rest.postForObject(PATH + "/lis-reports", Map.of("pid", "thi-p4"), JsonNode.class);

        // Blood, dated 1 March, comes before Liver, dated 3 March, and thi-p5's report is left
        // out.
        assertEquals(List.of("Blood", "Liver"), result.findValuesAsText("reportName"));
    }

    @Test
    void labFindingsAreTheItemsOfTheReport() {
        // Only thi-i1 belongs to report thi-r6.
        hold("thi-lis-items",
                row("ITEM_ID", "thi-i1", "REPORT_ID", "thi-r6", "ITEM_NAME", "WBC", "RESULT", "12.1", "UNIT", "10^9/L", "ABNORMAL_FLAG", "H"),
                row("ITEM_ID", "thi-i2", "REPORT_ID", "thi-r7", "ITEM_NAME", "RBC", "RESULT", "4.5", "UNIT", "10^12/L"));

        JsonNode result = rest.getForObject(PATH + "/lab-findings?reportId=thi-r6", JsonNode.class);

        assertEquals(1, result.size());
        // ABNORMAL_FLAG "H" comes back as exceptionFlag "HIGH", so the flag is translated rather
        // than copied.
        assertEquals(List.of("WBC", "12.1", "10^9/L", "HIGH"), List.of(result.get(0).get("itemName").asText(),
                result.get(0).get("result").asText(), result.get(0).get("unit").asText(), result.get(0).get("exceptionFlag").asText()));
    }
}
