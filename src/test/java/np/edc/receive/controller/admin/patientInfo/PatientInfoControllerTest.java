/*
 * Drives each patient-collection endpoint against rows held in the hospital stub and checks what
 * lands in the patient record tables and the tag tables. Patients are linked through identity tags
 * that knownPatient seeds in tag_operate_stats_record. Registrations and stays whose id numbers
 * carry such a tag take the tagged patient id. Registrations seeded by waitingRegistration feed
 * the bulk diagnosis and prescription syncs. Every row this class writes uses the 'tpi-' prefix,
 * and clean removes those rows before each test, so the tests can run in any order.
 */
package np.edc.receive.controller.admin.patientInfo;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import np.test.EdcTestBase;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.data.redis.core.StringRedisTemplate;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import static np.edc.Hospital.hold;
import static np.edc.Hospital.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * /api/web/edc/patient: collecting registrations, diagnoses, prescriptions and in-hospital stays from the hospital ESB.
 */
class PatientInfoControllerTest extends EdcTestBase {

    /**
     * This base path is shared by every endpoint called below.
     */
    private static final String PATH = "/api/web/edc/patient";
    /**
     * These tag library ids are matched in tag_operate_stats_record for the registration date, the
     * admission date and the admission diagnosis, as the assertions use them.
     */
    private static final String REGIST_TAG = "d3483b1af8f6485085862a0f076b7f78";
    private static final String ADMIT_TAG = "5b3276c015134508a2b706a74a78b2b9";
    private static final String DIAG_TAG = "d061b8b937d2490ca54414b71ec302b5";

    /**
     * This lets the reset test write and read the history counters directly.
     */
    @Autowired
    private StringRedisTemplate redis;

    /**
     * The debug test needs the server's random port because it builds its own HTTP request instead
     * of using rest.
     */
    @LocalServerPort
    private int port;

    /**
     * Deleting every 'tpi-' row from each table these tests write to prevents duplicate keys and
     * stray rows, which the exact-count and exact-list assertions would otherwise pick up.
     */
    @BeforeEach
    void clean() {
        jdbc.update("DELETE FROM tag_operate_stats_record WHERE patient_id LIKE 'tpi-%'");
        jdbc.update("DELETE FROM tag_lib_record WHERE value LIKE 'tpi-%'");
        jdbc.update("DELETE FROM patient_regist_record WHERE id_number LIKE 'tpi-%' OR pat_index_no LIKE 'tpi-%'");
        jdbc.update("DELETE FROM patient_in_hosp_record WHERE in_hosp_no LIKE 'tpi-%'");
        jdbc.update("DELETE FROM patient_diagnosis_record WHERE patient_id LIKE 'tpi-%'");
        jdbc.update("DELETE FROM patient_prescription_record WHERE patient_id LIKE 'tpi-%'");
    }

    /** The identity tag by which a hospital id number is known as a patient. */
    private void knownPatient(String idNumber, String patientId) {
        // The row has type TEXT, the hospital id number as its value and the patient id beside it;
        // the syncs map ID_NUMBER to a patient through this row.
        jdbc.update("INSERT INTO tag_operate_stats_record (tag_lib_id, tag_lib_type, tag_lib_record_value, patient_id, status)"
                + " VALUES ('tpi-id-tag', 'TEXT', ?, ?, 1)", idNumber, patientId);
    }

    /**
     * queryForObject throws when the query finds no row or more than one, so each use also checks
     * that exactly one row matched.
     */
    private String one(String sql, Object... args) {
        return jdbc.queryForObject(sql, String.class, args);
    }

    @Test
    void registrationsOfKnownIdNumbersTakeThePatientAndARegistDateTag() {
        knownPatient("tpi-id-1", "tpi-p1");
        // tpi-id-1 is a known patient in department tpi-d1; tpi-id-2 is unknown in the same
        // department; tpi-id-3 is in tpi-d2, which the request leaves out.
        hold("registrations",
                row("PAT_INDEX_NO", "tpi-pi-1", "OUTHOSP_INDEX_NO", "tpi-oh-1", "PAT_NAME", "Ann", "REGIST_DEPT_CODE", "tpi-d1",
                        "ID_NUMBER", "tpi-id-1", "REGIST_DATE", "2025-01-02 08:00:00", "VISIT_DATE", "2025-01-02 09:00:00"),
                row("PAT_INDEX_NO", "tpi-pi-2", "OUTHOSP_INDEX_NO", "tpi-oh-2", "PAT_NAME", "Bob", "REGIST_DEPT_CODE", "tpi-d1",
                        "ID_NUMBER", "tpi-id-2", "REGIST_DATE", "2025-01-02 08:30:00", "VISIT_DATE", "2025-01-02 09:30:00"),
                row("PAT_INDEX_NO", "tpi-pi-3", "OUTHOSP_INDEX_NO", "tpi-oh-3", "PAT_NAME", "Cid", "REGIST_DEPT_CODE", "tpi-d2",
                        "ID_NUMBER", "tpi-id-3", "REGIST_DATE", "2025-01-02 08:30:00", "VISIT_DATE", "2025-01-02 09:30:00"));

        // RestTemplate fills and encodes the {s} and {e} variables, which takes care of the spaces
        // in the date-times.
        JsonNode result = rest.getForObject(PATH + "/syncPatientRegistInfo?startDate={s}&endDate={e}&code=tpi-d1",
                JsonNode.class, "2025-01-02 00:00:00", "2025-01-02 23:59:59");

        assertEquals(0, result.get("code").asInt());
        assertTrue(result.get("data").asText().contains("tpi-oh-1"));
        // The known patient's registration takes tpi-p1 and status 1.
        assertEquals("tpi-p1 1", one("SELECT CONCAT(patient_id, ' ', status) FROM patient_regist_record WHERE outhosp_index_no = 'tpi-oh-1'"));
        // The unknown patient's registration is stored with no patient id and status 0; IFNULL
        // turns the null into '' because CONCAT would otherwise yield null, giving "0".
        assertEquals("0", one("SELECT CONCAT(IFNULL(patient_id, ''), status) FROM patient_regist_record WHERE outhosp_index_no = 'tpi-oh-2'"));
        // Department tpi-d2 was not requested, so its registration is not stored.
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM patient_regist_record WHERE id_number = 'tpi-id-3'", Integer.class));
        // The registration time becomes a DATE_TIME tag of tpi-p1 under REGIST_TAG.
        assertEquals("2025-01-02 08:00:00", one("SELECT tag_lib_record_value FROM tag_operate_stats_record"
                + " WHERE patient_id = 'tpi-p1' AND tag_lib_id = ? AND tag_lib_type = 'DATE_TIME' AND status = 1", REGIST_TAG));
    }

    @Test
    void diagnosesOfTheVisitsAskedAreStoredOnce() {
        // DIAG_DATE carries a trailing ".0" fraction, but the stored diag_date is asserted without
        // it.
        hold("diagnoses", row("OUTHOSP_INDEX_NO", "tpi-oh-4", "VISIT_CARD_NO", "c4", "DIAGNOSIS_CLASS_CODE", "1",
                "DIAGNOSIS_CLASS_NAME", "main", "DIAG_DATE", "2025-01-02 09:30:00.0", "DIAG_NAME", "Flu", "OPER_STAFF_CODE", "s1"));
        List<Map<String, String>> visits = List.of(Map.of("patientId", "tpi-p4", "patientDiagnosisNo", "tpi-oh-4"));

        JsonNode result = rest.postForObject(PATH + "/syncPatientDiagnosisInfo", visits, JsonNode.class);
        // Posting the same visit a second time must add no row, because the list below must hold
        // exactly one entry.
        rest.postForObject(PATH + "/syncPatientDiagnosisInfo", visits, JsonNode.class);

        assertEquals(0, result.get("code").asInt());
        assertEquals(List.of("Flu 0 2025-01-02 09:30:00"), jdbc.queryForList("SELECT CONCAT(diag_name, ' ', status, ' ', diag_date)"
                + " FROM patient_diagnosis_record WHERE patient_id = 'tpi-p4'", String.class));
    }

    @Test
    void prescriptionItemsWithAFeeDateAreStored() {
        // The items arrive as a list under RecipeDataInfo; D2 has no FEE_DATE, so D1 is the only
        // item expected in the table.
        hold("prescriptions", row("OUTHOSP_NO", "tpi-oh-5", "RecipeDataInfo", List.of(
                row("ITEM_CODE", "D1", "ITEM_NAME", "Aspirin", "UNIT_PRICE", "1.5", "AMOUNT", "2", "DRUG_DAYS", "3",
                        "FEE_DATE", "2025-01-02 10:00:00"),
                row("ITEM_CODE", "D2", "ITEM_NAME", "Unbilled", "AMOUNT", "1"))));

        JsonNode result = rest.postForObject(PATH + "/syncPatientPrescriptionInfo",
                Map.of("patientId", "tpi-p5", "patientPrescriptionNo", "tpi-oh-5"), JsonNode.class);

        assertEquals(0, result.get("code").asInt());
        // Amount 2 and drug days 3 are stored as given, with status 0.
        assertEquals(List.of("D1 Aspirin 2 3 0"), jdbc.queryForList("SELECT CONCAT(item_code, ' ', item_name, ' ', amount, ' ',"
                + " drug_days, ' ', status) FROM patient_prescription_record WHERE patient_id = 'tpi-p5'", String.class));
    }

    /** A registration waiting for its diagnoses (status 1): its visit's outpatient index number is asked for. */
    private void waitingRegistration(String n) {
        // pat_index_no and outhosp_index_no take different prefixes, so each test can tell which
        // number a bulk sync asks with.
        jdbc.update("INSERT INTO patient_regist_record (id, patient_id, pat_index_no, outhosp_index_no, id_number, status)"
                + " VALUES (?, ?, ?, ?, ?, '1')", "tpi-r" + n, "tpi-p" + n, "tpi-pi-" + n, "tpi-oh-" + n, "tpi-id-" + n);
    }

    @Test
    void allWaitingRegistrationsTakeTheirDiagnoses() {
        waitingRegistration("6");
        // The stub row's OUTHOSP_INDEX_NO holds the registration's pat_index_no (tpi-pi-6), so the
        // diagnosis is found only when the sync asks with that number.
        hold("diagnoses", row("OUTHOSP_INDEX_NO", "tpi-pi-6", "DIAGNOSIS_CLASS_CODE", "1", "DIAG_DATE", "2025-01-03 09:00:00",
                "DIAG_NAME", "Cold"));

        // The body is null because the bulk sync takes its work from the waiting registrations in
        // the table.
        JsonNode result = rest.postForObject(PATH + "/syncAllPatientDiagnosisInfo", null, JsonNode.class);

        assertEquals(0, result.get("code").asInt());
        assertEquals("Cold", one("SELECT diag_name FROM patient_diagnosis_record WHERE patient_id = 'tpi-p6'"));
    }

    @Test
    void allWaitingRegistrationsTakeTheirPrescriptions() {
        waitingRegistration("7");
        // Here the key is the outhosp_index_no (tpi-oh-7), and RecipeDataInfo is a single row
        // rather than a list, so that shape is covered too.
        hold("prescriptions", row("OUTHOSP_NO", "tpi-oh-7", "RecipeDataInfo",
                row("ITEM_CODE", "D7", "ITEM_NAME", "Syrup", "FEE_DATE", "2025-01-03 10:00:00")));

        JsonNode result = rest.postForObject(PATH + "/syncAllPatientPrescriptionInfo", null, JsonNode.class);

        assertEquals(0, result.get("code").asInt());
        assertEquals("Syrup", one("SELECT item_name FROM patient_prescription_record WHERE patient_id = 'tpi-p7'"));
    }

    @Test
    void inHospitalPatientsOfAWardAreStoredWithAdmitAndDiagnosisTags() {
        knownPatient("tpi-id-8", "tpi-p8");
        // tpi-id-8 is known, so the stay links to tpi-p8; the diagnosis tag carries
        // ADMIT_DIAG_NAME as its value.
        hold("inHospPatients", row("PAT_INDEX_NO", "tpi-pi-8", "ID_NUMBER", "tpi-id-8", "PAT_NAME", "Dan", "PAT_STATUS_CODE", "1",
                "INHOSP_NO", "tpi-ih-8", "INHOSP_INDEX_NO", "tpi-ihi-8", "ADMIT_DATE", "2025-01-03 08:00:00",
                "CURR_WARD_CODE", "tpi-w8", "CURR_BED_CODE", "12", "ADMIT_DIAG_NAME", "tpi-Pneumonia"));

        JsonNode result = rest.getForObject(PATH + "/syncPatientInHospInfo?startDate={s}&endDate={e}&code=tpi-w8",
                JsonNode.class, "2025-01-03 00:00:00", "2025-01-03 23:59:59");

        assertEquals(0, result.get("code").asInt());
        // The stay is stored with status 1, its current ward and its bed code.
        assertEquals("tpi-p8 1 tpi-w8 12", one("SELECT CONCAT(patient_id, ' ', status, ' ', ward_code, ' ', bed_code)"
                + " FROM patient_in_hosp_record WHERE in_hosp_no = 'tpi-ih-8'"));
        assertEquals("2025-01-03 08:00:00", one("SELECT tag_lib_record_value FROM tag_operate_stats_record"
                + " WHERE patient_id = 'tpi-p8' AND tag_lib_id = ?", ADMIT_TAG));
        // The diagnosis tag row refers to a tag_lib_record entry; that entry's parent_code must
        // equal DIAG_TAG, which shows the name was filed under the diagnosis tag.
        String diagRecord = one("SELECT tag_lib_record_id FROM tag_operate_stats_record WHERE patient_id = 'tpi-p8' AND tag_lib_id = ?"
                + " AND tag_lib_record_value = 'tpi-Pneumonia'", DIAG_TAG);
        assertEquals(DIAG_TAG, one("SELECT parent_code FROM tag_lib_record WHERE id = ?", diagRecord));
    }

    @Test
    void patientsLookedUpByNameAreStoredOnlyWhenAdmittedToday() {
        // One second past midnight falls on today whatever time the test runs, while the other row
        // was admitted in 2024.
        String today = LocalDate.now() + " 00:00:01";
        hold("inHospPatients",
                row("ID_NUMBER", "tpi-id-9", "PAT_NAME", "tpi-Eve", "PAT_STATUS_CODE", "1", "INHOSP_NO", "tpi-ih-9",
                        "INHOSP_INDEX_NO", "tpi-ihi-9", "ADMIT_DATE", today, "CURR_WARD_CODE", "tpi-w9"),
                row("ID_NUMBER", "tpi-id-10", "PAT_NAME", "tpi-Eve", "PAT_STATUS_CODE", "1", "INHOSP_NO", "tpi-ih-10",
                        "INHOSP_INDEX_NO", "tpi-ihi-10", "ADMIT_DATE", "2024-06-01 08:00:00", "CURR_WARD_CODE", "tpi-w9"));

        JsonNode result = rest.getForObject(PATH + "/syncPatientInHospInfoByPatient?patientName=tpi-Eve", JsonNode.class);

        assertEquals(0, result.get("code").asInt());
        // Only the stay admitted today is stored, with status 0; the 2024 stay is absent.
        assertEquals(List.of("tpi-ih-9 0"), jdbc.queryForList("SELECT CONCAT(in_hosp_no, ' ', status) FROM patient_in_hosp_record"
                + " WHERE in_hosp_no IN ('tpi-ih-9', 'tpi-ih-10')", String.class));
    }

    @Test
    void inHospitalLookUpInDebugModeStoresNothing() throws Exception {
        hold("inHospPatients", row("ID_NUMBER", "tpi-id-11", "PAT_NAME", "tpi-Fay", "PAT_STATUS_CODE", "1", "INHOSP_NO", "tpi-ih-11",
                "ADMIT_DATE", LocalDate.now() + " 00:00:01", "CURR_WARD_CODE", "tpi-w11"));
        // The name is wrapped in single quotes inside the value, and isDebug is true; the test
        // then expects a reply but no stored row.
        String body = new ObjectMapper().writeValueAsString(Map.of("patientName", "'tpi-Fay'", "isDebug", true));

        // getForObject cannot send a GET with a body, so the JDK HttpClient sends one with the
        // method set explicitly.
        HttpResponse<String> reply = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                        URI.create("http://127.0.0.1:" + port + PATH + "/syncPatientInHospInfoByParam"))
                .header("Content-Type", "application/json").method("GET", HttpRequest.BodyPublishers.ofString(body)).build(),
                HttpResponse.BodyHandlers.ofString());

        assertEquals(200, reply.statusCode());
        assertTrue(reply.body().contains("tpi-ih-11"));
        // The reply lists the stay, but the table has no row for it.
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM patient_in_hosp_record WHERE in_hosp_no = 'tpi-ih-11'", Integer.class));
    }

    @Test
    void onlyStaysOfKnownPatientsAreListed() {
        // One stay has a patient id and the other has NULL.
        jdbc.update("INSERT INTO patient_in_hosp_record (id, patient_id, pat_name, in_hosp_no, admit_date) VALUES"
                + " ('tpi-h12', 'tpi-p12', 'Gus', 'tpi-ih-12', '2025-01-04 08:00:00'),"
                + " ('tpi-h13', NULL, 'Hal', 'tpi-ih-13', '2025-01-04 08:00:00')");

        JsonNode data = rest.getForObject(PATH + "/syncMultiAdmitDateMessage", JsonNode.class).get("data");

        // findValuesAsText collects "patientName" at any depth under data, so the check does not
        // depend on how the list is nested.
        List<String> names = data.findValuesAsText("patientName");
        assertTrue(names.contains("Gus"));
        assertTrue(!names.contains("Hal"));
    }

    @Test
    void historyCountsAreReset() {
        // The counters are set to non-zero values first, so the effect of the reset can be seen.
        redis.opsForValue().set("patient_register_task_history_count", "5");
        redis.opsForValue().set("patient_in_hosp_task_history_count", "7");

        JsonNode result = rest.getForObject(PATH + "/resetPatientInfoHistoryCount", JsonNode.class);

        assertEquals(0, result.get("code").asInt());
        // The reset writes "0" back; a deleted key would make get return null and fail this check.
        assertEquals("0", redis.opsForValue().get("patient_register_task_history_count"));
        assertEquals("0", redis.opsForValue().get("patient_in_hosp_task_history_count"));
    }
}
