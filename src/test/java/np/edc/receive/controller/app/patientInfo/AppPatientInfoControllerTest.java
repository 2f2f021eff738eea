/*
 * Calls the app patient endpoints with rows held in the hospital and internet hospital stubs and
 * checks the answers. It also checks what the admission-card approval writes back to the stub. The
 * archive answer is a list of name/value pairs that pairs turns into a map, while the other
 * answers are read field by field.
 */
package np.edc.receive.controller.app.patientInfo;

import com.fasterxml.jackson.databind.JsonNode;
import np.edc.Hospital;
import np.test.EdcTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static np.edc.Hospital.hold;
import static np.edc.Hospital.row;
import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * /api/app/edc/patient: patient look-ups in the hospital ESB and internet hospital, the admission-card approval,
 * and the open BMI sync.
 */
class AppPatientInfoControllerTest extends EdcTestBase {

    private static final String PATH = "/api/app/edc/patient";

    /**
     * Maps each {name, value} element of the array; when a name repeats, the later value wins.
     */
    private static Map<String, String> pairs(JsonNode list) {
        Map<String, String> pairs = new HashMap<>();
        list.forEach(p -> pairs.put(p.get("name").asText(), p.get("value").asText()));
        return pairs;
    }

    @Test
    void archiveInfoOfTheOutpatientWithAllItsCards() {
        // Both rows share an id number and name but differ in insurance type and card number, and
        // the answer merges them into one archive.
        hold("outpatientArchive",
                row("idno", "tap-id-1", "name", "Kim", "medid", "M-1", "addr", "Elm St", "phone", "139", "sex", "1", "age", "40",
                        "medtype", "City", "cardno", "C1"),
                row("idno", "tap-id-1", "name", "Kim", "medid", "M-1", "sex", "1", "medtype", "Rural", "cardno", "C2"));

        JsonNode result = rest.getForObject(PATH + "/getPatientArchiveInfo?idno=tap-id-1&name=Kim", JsonNode.class);

        Map<String, String> archive = pairs(result.get("data"));
        // The labels are the Chinese strings the endpoint uses, and sex code "1" comes back as a
        // label rather than as the code.
        assertEquals("Kim", archive.get("患者姓名"));
        assertEquals("M-1", archive.get("患者主索引号"));
        assertEquals("男", archive.get("性别"));
        // The values from both rows are joined with commas in row order, giving City,Rural and
        // C1,C2.
        assertEquals("City,Rural", archive.get("医保类型"));
        assertEquals("C1,C2", archive.get("就诊卡号"));
    }

    @Test
    void admissionCardIsTheLatestBookingAndItsApprovalReachesTheHospital() {
        // Both bookings belong to one patient, and tap-x2 has the later ModifiedDate, so it is the
        // card expected back.
        hold("ipFstPageBooking",
                row("Xh", "tap-x1", "PatId", "tap-pat-1", "PatientName", "Lou", "Sex", "F", "Age", "30", "StaffName", "Dr A",
                        "StaffId", "S1", "Name", "Hernia", "ModifiedDate", "2025/01/05 10:00:00"),
                row("Xh", "tap-x2", "PatId", "tap-pat-1", "PatientName", "Lou", "Sex", "F", "Age", "30", "StaffName", "Dr B",
                        "StaffId", "S2", "Name", "Hernia", "ModifiedDate", "2025/01/06 10:00:00"));

        JsonNode card = rest.getForObject(PATH + "/getPatientIPFstInfo?outpatientNo=tap-pat-1", JsonNode.class).get("data");
        // The approval is sent for tap-x1 even though the card shows tap-x2, and the tap-x1 row is
        // the one checked afterwards.
        JsonNode saved = rest.postForObject(PATH + "/savePatientIPFstInfo",
                Map.of("approvedXh", "tap-x1", "approvedFlag", "1", "staffId", "S9"), JsonNode.class);

        assertEquals("tap-x2", card.get("approvedXh").asText());
        assertEquals("Dr B", card.get("staffName").asText());
        assertEquals(true, saved.get("data").asBoolean());
        // rows returns the data set as the stub now holds it, and index 0 is tap-x1, so the
        // approval was written to that row.
        JsonNode approved = Hospital.rows("ipFstPageBooking").get(0);
        assertEquals("1", approved.get("ApprovedFlag").asText());
        assertEquals("S9", approved.get("OpStaffId").asText());
    }

    @Test
    void bmiSyncIsRefusedWithoutTheOpenToken() {
        ResponseEntity<JsonNode> reply = rest.postForEntity(PATH + "/syncPatientBMIResult",
                Map.of("thirdId", "tap-p3", "healthStatus", "超重"), JsonNode.class);

        // The 401 appears both as the HTTP status and as the code in the body.
        assertEquals(HttpStatus.UNAUTHORIZED, reply.getStatusCode());
        assertEquals(401, reply.getBody().get("code").asInt());
    }

    @Test
    void familyMembersOfAWeChatUserAreThoseWithAVisitToday() {
        jdbc.update("DELETE FROM patient_regist_record WHERE id_number LIKE 'tap-%'");
        // This adds a registration of tap-id-5 visited today at 09:00; the delete above keeps
        // earlier runs from adding more.
        jdbc.update("INSERT INTO patient_regist_record (id, id_number, visit_date, regist_date, status) VALUES"
                + " ('tap-r5', 'tap-id-5', ?, ?, '0')", LocalDate.now() + " 09:00:00", LocalDate.now() + " 08:00:00");
        // Lea's id card tap-id-5 has today's visit, while Max's tap-id-6 has none.
        hold("unionIdPatients",
                row("union_id", "tap-u1", "name", "Lea", "idCard", "tap-id-5", "gender", "0", "phone", "138", "relationship", "子"),
                row("union_id", "tap-u1", "name", "Max", "idCard", "tap-id-6", "gender", "1", "relationship", "本人"));

        JsonNode data = rest.getForObject(PATH + "/getPatientById?id=tap-u1", JsonNode.class).get("data");

        // Only Lea is returned, and her gender code "0" and her relationship both come back as
        // labels different from the values held.
        assertEquals(1, data.size());
        assertEquals("Lea", data.get(0).get("name").asText());
        assertEquals("女", data.get(0).get("gender").asText());
        assertEquals("父母", data.get(0).get("relationship").asText());
    }

    @Test
    void internetHospitalUsersOfAToken() {
        hold("ihsUsers", row("token", "tap-t1", "userId", "U1", "userName", "Ned", "idCard", "tap-id-7", "self", true));

        JsonNode known = rest.postForObject(PATH + "/queryPatientUserInfoByIhs", Map.of("token", "tap-t1"), JsonNode.class);
        // An unknown token still gets an answer whose data holds no userName.
        JsonNode unknown = rest.postForObject(PATH + "/queryPatientUserInfoByIhs", Map.of("token", "tap-t0"), JsonNode.class);

        assertEquals("Ned", known.get("data").get(0).get("userName").asText());
        assertEquals("tap-id-7", known.get("data").get(0).get("idCard").asText());
        // findValuesAsText returns an empty list when no node has the field, so the check passes
        // only for an empty result.
        assertEquals(List.of(), List.copyOf(unknown.get("data").findValuesAsText("userName")));
    }
}
