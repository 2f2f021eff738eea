/*
 * Integration tests for the edc calls that reach system-server. The server is started once for the
 * class, or reused if it is already up, and closed after the last test. Each test first deletes
 * its own tss- rows, seeds tables through jdbc, then calls the edc endpoints through rest and
 * checks the reply or the rows written. The in-hospital sync tests also hold inpatient rows under
 * inHospPatients, which the sync then reads for the requested wards. Results written
 * asynchronously are polled for instead of being read once.
 */
package np.edc;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import np.test.EdcTestBase;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.w3c.dom.Document;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import static np.edc.Hospital.hold;
import static np.edc.Hospital.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The edc jobs whose calls reach system-server, which runs beside (see SystemServer):
 * the SOAP endpoint PomWS (/api/web/edc/pom-webservice/sjy; PatientApi.validatedPatient, queryPatientArchivesTagList) and
 * /api/web/edc/patient/getPatientInfo, which calls it,
 * the in-hospital sync (PatientApi.addPatientToBlacklist on a death discharge, MessageApi on a ward transfer) and
 * /api/web/edc/patient/getAllPatientEduInfo (PatientEdutInfoApi).
 */
class SystemServerCallsTest extends EdcTestBase {

    private static ConfigurableApplicationContext systemServer;

    @BeforeAll
    static void startSystemServer() {
        // The returned context is kept so that stopSystemServer can hand the same one back to
        // SystemServer.stop.
        systemServer = SystemServer.startUnlessRunning();
    }

    @AfterAll
    static void stopSystemServer() {
        SystemServer.stop(systemServer);
    }

    /** The patient archive XML that getPatientInfoFormHIS answers. */
    private String patientInfoFromHis(String idno, String name) throws Exception {
        // Builds a SOAP 1.1 envelope for getPatientInfoFormHIS with idno and name as plain child
        // elements of the operation.
        String envelope = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ws=\"http://ws.adl.pom/\">"
                + "<soapenv:Body><ws:getPatientInfoFormHIS><idno>" + idno + "</idno><name>" + name + "</name>"
                + "</ws:getPatientInfoFormHIS></soapenv:Body></soapenv:Envelope>";
        HttpHeaders headers = new HttpHeaders();
        // SOAP 1.1 requests are sent as text/xml.
        headers.setContentType(MediaType.TEXT_XML);
        String reply = rest.postForObject("/api/web/edc/pom-webservice/sjy", new HttpEntity<>(envelope, headers), String.class);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed for getElementsByTagNameNS, and the "*" namespace matches
        // the return element whatever prefix the reply uses.
        factory.setNamespaceAware(true);
        Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(reply.getBytes(StandardCharsets.UTF_8)));
        // The return element's text is itself the archive XML, kept as a string so the tests can
        // check it with contains.
        return doc.getElementsByTagNameNS("*", "return").item(0).getTextContent();
    }

    @Test
    void soapLookUpAnswersTheArchiveTagsOfThePatientWithThatIdNumberAndName() throws Exception {
        // Old rows are removed before inserting so that reruns start from the same state.
        jdbc.update("DELETE FROM tag_operate_stats_record WHERE patient_id = 'tss-p1'");
        jdbc.update("DELETE FROM tag_lib WHERE code IN ('tss-idcard', 'tss-blood', 'tss-diag')");
        jdbc.update("DELETE FROM patients WHERE id = 'tss-p1'");
        jdbc.update("INSERT INTO patients (id, name) VALUES ('tss-p1', 'Quinn')");
        // Two tags are in class JCBQ and one is in ZDBQ, which lets the test tell which tag
        // classes reach the archive.
        jdbc.update("INSERT INTO tag_lib (code, name, class_code) VALUES ('tss-idcard', 'IdCard', 'JCBQ'),"
                + " ('tss-blood', 'BloodType', 'JCBQ'), ('tss-diag', 'Diagnosis', 'ZDBQ')");
        // The tss-idcard record's value tss-id-1 ties the id number to patient tss-p1. The other
        // two records give the patient a blood type and a diagnosis.
        jdbc.update("INSERT INTO tag_operate_stats_record (tag_lib_id, tag_lib_class_code, tag_lib_type, tag_lib_record_id,"
                + " tag_lib_record_value, patient_id, status) VALUES ('tss-idcard', 'JCBQ', 'TEXT', 'tss-r1', 'tss-id-1', 'tss-p1', 1),"
                + " ('tss-blood', 'JCBQ', 'RADIO', 'tss-r2', 'AB', 'tss-p1', 1), ('tss-diag', 'ZDBQ', 'CHECKBOX', 'tss-r3', 'Flu', 'tss-p1', 1)");

        String archive = patientInfoFromHis("tss-id-1", "Quinn");
        // Same id number with a different name, to show that both values must match.
        String otherName = patientInfoFromHis("tss-id-1", "Someone");

        assertTrue(archive.contains("<id>tss-p1</id>"), archive);
        assertTrue(archive.contains("BloodType") && archive.contains("AB"), archive);
        // The ZDBQ diagnosis value is absent, so only the JCBQ tags are answered.
        assertFalse(archive.contains("Flu"), archive);
        // With a non-matching name the archive carries no id element.
        assertFalse(otherName.contains("<id>"), otherName);
    }

    @Test
    void patientInfoIsTheArchiveThatPomWsAnswersForThePatientId() {
        // Only the tag record is seeded for tss-p5, and no patients row is inserted. The archive
        // comes from the tag records alone.
        jdbc.update("DELETE FROM tag_operate_stats_record WHERE patient_id = 'tss-p5'");
        jdbc.update("DELETE FROM tag_lib WHERE code = 'tss-eye'");
        jdbc.update("INSERT INTO tag_lib (code, name, class_code) VALUES ('tss-eye', 'EyeColour', 'JCBQ')");
        jdbc.update("INSERT INTO tag_operate_stats_record (tag_lib_id, tag_lib_class_code, tag_lib_type, tag_lib_record_id,"
                + " tag_lib_record_value, patient_id, status) VALUES ('tss-eye', 'JCBQ', 'TEXT', 'tss-r5', 'Green', 'tss-p5', 1)");

        JsonNode result = rest.getForObject("/api/web/edc/patient/getPatientInfo?patId=tss-p5", JsonNode.class);

        // data holds the archive XML as a string, the same text PomWS answers.
        String archive = result.get("data").asText();
        assertTrue(archive.contains("<id>tss-p5</id>") && archive.contains("EyeColour") && archive.contains("Green"), archive);
    }

    /**
     * Syncs the whole given day from midnight to the last second for the comma-separated ward
     * codes. RestTemplate fills in and encodes the template variables in order.
     */
    private JsonNode syncInHospital(String wards, String day) {
        return rest.getForObject("/api/web/edc/patient/syncPatientInHospInfo?startDate={s}&endDate={e}&code={c}",
                JsonNode.class, day + " 00:00:00", day + " 23:59:59", wards);
    }

    /** A stored stay: status 1, in hospital. */
    private void stay(String n, String ward, String bed, String diag) {
        // All keys derive from n. For example, n = "2" gives record tss-h2, patient tss-p2, id
        // number tss-id-2, stay number tss-ih-2 and index tss-ihi-2. Deleting by stay number first
        // keeps reruns from duplicating the stay.
        jdbc.update("DELETE FROM patient_in_hosp_record WHERE in_hosp_no = ?", "tss-ih-" + n);
        jdbc.update("INSERT INTO patient_in_hosp_record (id, patient_id, id_number, in_hosp_no, in_hosp_index_no, pat_status_code,"
                + " status, ward_code, admit_date, bed_code, admit_diag_name) VALUES (?, ?, ?, ?, ?, '1', '1', ?, '2025-05-01 08:00:00',"
                + " ?, ?)", "tss-h" + n, "tss-p" + n, "tss-id-" + n, "tss-ih-" + n, "tss-ihi-" + n, ward, bed, diag);
    }

    @Test
    void aDeathDischargeOfAStoredPatientPutsThePatientOnTheBlacklist() {
        // Clearing the blacklist row matters because queryForMap below requires exactly one row.
        jdbc.update("DELETE FROM patients_blacklist_record WHERE patient_id = 'tss-p2'");
        stay("2", "tss-w1", "3", "Stroke");
        // The held row repeats the stored stay, now with discharge date, method and outcome
        // filled. The test's name calls this input a death discharge.
        hold("inHospPatients", row("ID_NUMBER", "tss-id-2", "PAT_NAME", "Rex", "PAT_STATUS_CODE", "3", "INHOSP_NO", "tss-ih-2",
                "INHOSP_INDEX_NO", "tss-ihi-2", "ADMIT_DATE", "2025-05-01 08:00:00", "CURR_WARD_CODE", "tss-w1", "CURR_BED_CODE", "3",
                "ADMIT_DIAG_NAME", "Stroke", "DISCHARGE_DATE", "2025-05-02 10:00:00", "DISCHARGE_METHOD_CODE", "5", "OUTCOME", "4"));

        JsonNode result = syncInHospital("tss-w1", "2025-05-02");

        assertEquals(0, result.get("code").asInt());
        Map<String, Object> listed = jdbc.queryForMap("SELECT patient_name, id_number, in_hosp_index_no, source_type"
                + " FROM patients_blacklist_record WHERE patient_id = 'tss-p2'");
        // Map.copyOf turns the driver's row map into a plain map, so equality compares only the
        // entries.
        assertEquals(Map.of("patient_name", "Rex", "id_number", "tss-id-2", "in_hosp_index_no", "tss-ihi-2",
                "source_type", "DEATH_DISCHARGE"), Map.copyOf(listed));
    }

    @Test
    void aWardTransferClosesTheOldStayAndSendsTheNewWardsWelcomeEducation() throws InterruptedException {
        // The stored stay is in ward tss-wA, and the held row below puts the same stay number in
        // tss-wB.
        stay("3", "tss-wA", "1", "Fracture");
        jdbc.update("DELETE FROM tag_operate_stats_record WHERE patient_id = 'tss-p3'");
        // As in the first test, the tss-idcard value tss-id-3 ties the id number to patient
        // tss-p3.
        jdbc.update("INSERT INTO tag_operate_stats_record (tag_lib_id, tag_lib_type, tag_lib_record_value, patient_id, status)"
                + " VALUES ('tss-idcard', 'TEXT', 'tss-id-3', 'tss-p3', 1)");
        jdbc.update("DELETE FROM patients_wx_material_record WHERE patient_id_ref = 'tss-p3'");
        jdbc.update("DELETE FROM patients WHERE id = 'tss-p3'");
        jdbc.update("DELETE FROM micro_program_education_ward_ref WHERE id = 'tss-ref'");
        jdbc.update("DELETE FROM scene WHERE id = 'tss-scene'");
        jdbc.update("DELETE FROM material WHERE id = 'tss-mat'");
        jdbc.update("INSERT INTO patients (id, name, hosp_id, wx_user_id) VALUES ('tss-p3', 'Sue', 'tss-hosp', 'tss-wx3')");
        // Ward tss-wB is linked to scene tss-scene and team tss-team. The scene names tss-nurse as
        // sender and tss-mat as its welcome resource.
        jdbc.update("INSERT INTO micro_program_education_ward_ref (id, ward_code, scene_id, team_id, update_time)"
                + " VALUES ('tss-ref', 'tss-wB', 'tss-scene', 'tss-team', NOW())");
        jdbc.update("INSERT INTO scene (id, name, hospital_id, team_id, user_ids, wel_resources, status)"
                + " VALUES ('tss-scene', 'ward B', 'tss-hosp', 'tss-team', 'tss-nurse', 'tss-mat', '1')");
        // Material tss-mat is an ARTICLE whose material_id tss-art is what the send record is
        // expected to carry.
        jdbc.update("INSERT INTO material (id, material_type, material_id, material_title, hosp_id, status)"
                + " VALUES ('tss-mat', 'ARTICLE', 'tss-art', 'Walking again', 'tss-hosp', '1')");
        hold("inHospPatients", row("ID_NUMBER", "tss-id-3", "PAT_NAME", "Sue", "PAT_STATUS_CODE", "1", "INHOSP_NO", "tss-ih-3",
                "INHOSP_INDEX_NO", "tss-ihi-3", "ADMIT_DATE", "2025-05-01 08:00:00", "CURR_WARD_CODE", "tss-wB", "CURR_BED_CODE", "2",
                "ADMIT_DIAG_NAME", "Fracture"));

        // Both wards are synced, so the stay is seen leaving tss-wA and arriving in tss-wB.
        JsonNode result = syncInHospital("tss-wA,tss-wB", "2025-05-02");

        assertEquals(0, result.get("code").asInt());
        // The old record ends with status 2 in ward A and a new one has status 1 in ward B.
        // Ordering by the concatenated text makes the list order fixed.
        assertEquals(List.of("tss-wA 2", "tss-wB 1"), jdbc.queryForList("SELECT CONCAT(ward_code, ' ', status) s"
                + " FROM patient_in_hosp_record WHERE in_hosp_no = 'tss-ih-3' ORDER BY s", String.class));
        String sent = null;
        // The education message is recorded asynchronously, so this polls up to 50 times at 100
        // ms, about five seconds, and stops at the first row found.
        for (int i = 0; i < 50 && sent == null; i++) {
            Thread.sleep(100);
            sent = jdbc.queryForList("SELECT CONCAT(material_id_ref, ' ', team_id, ' ', user_id_ref) FROM patients_wx_material_record"
                    + " WHERE patient_id_ref = 'tss-p3'", String.class).stream().findFirst().orElse(null);
        }
        // The expected text is the article id from the material, the team from the ward link and
        // the sender from the scene.
        assertEquals("tss-art tss-team tss-nurse", sent);
    }

    private JsonNode eduOf(String inHospNo) throws Exception {
        // The patientId inside requestMessage carries a stay number, not a patient id.
        JsonNode reply = rest.postForObject("/api/web/edc/patient/getAllPatientEduInfo",
                Map.of("requestMessage", Map.of("patientId", inHospNo)), JsonNode.class);
        // result is a JSON document sent as a string, so it is parsed a second time.
        return new ObjectMapper().readTree(reply.get("result").asText());
    }

    @Test
    void educationInfoOfAStayListsTheMaterialsSentDuringIt() throws Exception {
        jdbc.update("DELETE FROM patient_in_hosp_record WHERE id IN ('tss-h4', 'tss-h4b')");
        jdbc.update("DELETE FROM patients_wx_material_record WHERE patient_id_ref = 'tss-p4'");
        jdbc.update("DELETE FROM material_article WHERE id = 'tss-art-4'");
        // The second record shares the stay number but has no admission or discharge date.
        jdbc.update("INSERT INTO patient_in_hosp_record (id, patient_id, in_hosp_no, admit_date, discharge_date, create_time) VALUES"
                + " ('tss-h4', 'tss-p4', 'tss-ih-4', '2025-04-01 08:00:00', '2025-04-10 08:00:00', '2025-04-01 09:00:00'),"
                // a record of the same number with no admission date
                + " ('tss-h4b', 'tss-p4', 'tss-ih-4', NULL, NULL, '2025-04-02 09:00:00')");
        jdbc.update("INSERT INTO material_article (id, title, template) VALUES ('tss-art-4', 'Diet after surgery', '0')");
        // One send falls inside the first record's admission-to-discharge window and one falls
        // after it.
        jdbc.update("INSERT INTO patients_wx_material_record (material_id_ref, material_title, patient_id_ref, send_date, status,"
                + " update_time) VALUES ('tss-art-4', 'Diet after surgery', 'tss-p4', '2025-04-02 10:00:00', '1', '2025-04-02 10:00:00'),"
                + " ('tss-art-4', 'Diet, later', 'tss-p4', '2025-05-02 10:00:00', '1', '2025-05-02 10:00:00')");

        JsonNode edu = eduOf("tss-ih-4");
        JsonNode none = eduOf("tss-ih-none");

        assertEquals(true, edu.get("success").asBoolean());
        // Only the send inside the stay window is listed, and the dateless record adds nothing.
        assertEquals(List.of("Diet after surgery"), edu.get("data").findValuesAsText("eduContent"));
        // An unknown stay number answers an empty data array.
        assertEquals(0, none.get("data").size());
    }
}
