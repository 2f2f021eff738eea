/*
 * Exercises the WeChat-user endpoints of the mini program against rows seeded before each test.
 * The fixture gives one WeChat user, 'tB-awxPW', two patients: filed Cy and the 'NO_ARCHIVED'
 * patient tB-awxN. It also places staff user tB-awxU in team tB-awxT. Each test adds the rows it
 * needs, calls the endpoint through the shared get/post helpers, and checks both the JSON reply
 * and the table rows it changed. Tables touched by a test are cleared by id first, so a rerun does
 * not collide with earlier rows.
 */
package np.module.system.controller.app.patient;

import com.fasterxml.jackson.databind.JsonNode;
import np.module.SignedInDbTestBase;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A patient's WeChat user in the mini program: their filed patients, read marks of sent articles, joining a doctor's
 * team, the archive check for a patient, their info and look-up by ID card, the messages they received, and creating a WeChat user.
 */
class AppPatientsWxUsersControllerTest extends SignedInDbTestBase {

    /**
     * Common path prefix; each test appends the endpoint name and its query string.
     */
    private static final String W = "/api/app/system/patient/wxUser/";

    @BeforeEach
    void seed() {
        signInAs("tB-awx", 9450, "team_member");
        seedPatient("tB-awxP", "Cy");
        // tB-awxN shares WeChat user 'tB-awxPW' with Cy but is not filed. Several tests use it to
        // show that archive state, not the WeChat link alone, decides what is returned. The
        // team_members row is what lets user tB-awxU be resolved to team tB-awxT.
        sql("DELETE FROM patients WHERE id = 'tB-awxN'", "DELETE FROM patients_team WHERE patient_id IN ('tB-awxP', 'tB-awxN')",
                "DELETE FROM patients_wx_material_record WHERE patient_wx_user_id_ref = 'tB-awxPW'",
                "DELETE FROM team_members WHERE id = 'tB-awxM'",
                "INSERT INTO team_members (id, team_id, user_id, hosp_id) VALUES ('tB-awxM', 'tB-awxT', 'tB-awxU', 'tB-awxH')",
                "INSERT INTO patients (id, name, hosp_id, wx_user_id, archive_type) VALUES ('tB-awxN', 'Unfiled', 'tB-awxH', 'tB-awxPW', 'NO_ARCHIVED')");
    }

    @Test
    void filedPatientsOfTheWechatUserAreListed() {
        // Both patients of 'tB-awxPW' exist, yet only Cy is expected, so the listing keeps filed
        // patients only.
        assertEquals(List.of("Cy"), field(get(W + "queryPatients?wxUserId=tB-awxPW"), "name"));
    }

    @Test
    void articleIsMarkedReadOneByOneOrAllAtOnce() {
        // Two unread records (is_read 0) of the same user and event, for materials A and B, so a
        // single mark can be told apart from marking all.
        sql("INSERT INTO patients_wx_material_record (material_id_ref, patient_wx_user_id_ref, patient_id_ref, event_id, is_read, status) VALUES "
                + "('tB-awxA', 'tB-awxPW', 'tB-awxP', 'tB-awxE', 0, '1'), ('tB-awxB', 'tB-awxPW', 'tB-awxP', 'tB-awxE', 0, '1')");
        // The read-status query passes the WeChat user id in patId and leaves sendDate empty.
        String status = W + "getReadStatus?id=tB-awxA&eventId=tB-awxE&sendDate=&patId=tB-awxPW";
        assertFalse(get(status).asBoolean());

        // Only materialId A is named and id is empty; the call must answer true.
        assertTrue(get(W + "saveRead?id=&eventId=tB-awxE&sendDate=&wxUserId=tB-awxPW&materialId=tB-awxA").asBoolean());
        assertTrue(get(status).asBoolean());
        // B is still "0", so saveRead changed one record, not every record of the event.
        assertEquals("0", str("SELECT is_read FROM patients_wx_material_record WHERE material_id_ref = 'tB-awxB' AND patient_wx_user_id_ref = 'tB-awxPW'"));

        get(W + "saveAllReadByWxUserId?wxUserId=tB-awxPW");
        // After saveAllReadByWxUserId, B reads "1" as well.
        assertEquals("1", str("SELECT is_read FROM patients_wx_material_record WHERE material_id_ref = 'tB-awxB' AND patient_wx_user_id_ref = 'tB-awxPW'"));
    }

    @Test
    void patientJoinsTheDoctorsTeamOnce() {
        Map<String, Object> join = Map.of("patientId", "tB-awxP", "teamId", "tB-awxT");
        assertTrue(post(W + "addPatientToDoctorTeam", join).asBoolean());
        // The same patient and team go through a second endpoint. The count below stays at 1, so
        // neither call adds a duplicate patients_team row.
        post(W + "saveOrUpdateUserInfo", join);
        assertEquals(1, count("SELECT COUNT(*) FROM patients_team WHERE patient_id = 'tB-awxP' AND team_id = 'tB-awxT'"));
    }

    @Test
    void unfiledPatientIsReportedWithTheDoctorsTeamTheyAreIn() {
        // The unfiled patient is put into the team that user tB-awxU belongs to.
        sql("INSERT INTO patients_team (patient_id, team_id, create_time) VALUES ('tB-awxN', 'tB-awxT', NOW())");
        // Here the wxUserId parameter carries a patient id. The reply gives isArchive false
        // together with that patient's teamId.
        JsonNode unfiled = get(W + "isPatientArchiveByUserId?userId=tB-awxU&wxUserId=tB-awxN&type=patient");
        assertFalse(unfiled.get("isArchive").asBoolean());
        assertEquals("tB-awxT", unfiled.get("teamId").asText());
        // Cy, seeded through seedPatient, is reported as filed.
        assertTrue(get(W + "isPatientArchiveByUserId?userId=tB-awxU&wxUserId=tB-awxP&type=patient").get("isArchive").asBoolean());
    }

    @Test
    void userInfoTellsWhetherTheUserHasAFiledPatientAndIsFoundByAPatientsIdCard() {
        assertTrue(get(W + "queryWxUserInfo?id=tB-awxPX").get("isArchive").asBoolean());
        // With Cy set to 'NO_ARCHIVED', both patients of 'tB-awxPW' are unfiled, so its info must
        // report isArchive false.
        sql("UPDATE patients SET archive_type = 'NO_ARCHIVED' WHERE id = 'tB-awxP'");
        assertFalse(get(W + "queryWxUserInfo?id=tB-awxPW").get("isArchive").asBoolean());

        // The ID card value lives in a tag_operate_stats_record row with this tag_lib_id, tied to
        // patient tB-awxP. The look-up by card must return that patient's WeChat user, 'tB-awxPW'.
        sql("DELETE FROM tag_operate_stats_record WHERE tag_lib_record_value = 'tB-awxCard'",
                "INSERT INTO tag_operate_stats_record (tag_lib_id, tag_lib_record_value, patient_id, team_id, status, create_time) "
                        + "VALUES ('7d350a98ff514997ad6c4c5f2f125af8', 'tB-awxCard', 'tB-awxP', 'tB-awxT', 1, NOW())");
        assertEquals("tB-awxPW", get(W + "queryWxUserByPatientIdCard?idCard=tB-awxCard").get("id").asText());
    }

    @Test
    void messagesTheUserReceivedAreListedWithTheirDoctor() {
        sql("DELETE FROM message WHERE id = 'tB-awxMsg'", "DELETE FROM message_receiver WHERE id = 'tB-awxMR'",
                "DELETE FROM patients_wx_todo_record WHERE id = 'tB-awxTD'",
                "INSERT INTO message (id, content, hosp_id, msg_type, reminder_time) VALUES ('tB-awxMsg', 'Hello', 'tB-awxH', 'SINGLE', NOW())",
                "INSERT INTO message_receiver (id, msg_id, user_id, patient_id) VALUES ('tB-awxMR', 'tB-awxMsg', 'tB-awxPW', 'tB-awxP')",
                "INSERT INTO patients_wx_todo_record (id, event_id, user_id, hosp_id, status) VALUES ('tB-awxTD', 'tB-awxMsg', 'tB-awxU', 'tB-awxH', '1')");
        JsonNode messages = post(W + "queryMessageList", Map.of("wxUserId", "tB-awxPW", "hospId", "tB-awxH"));
        assertEquals(List.of("Hello"), field(messages, "content"));
        assertEquals("Doctor tB-awx", messages.get(0).get("qwUserName").asText());
        assertEquals("HtB-awx", messages.get(0).get("qwHospitalName").asText());
    }

    @Test
    void wechatUserIsCreated() {
        // Cleared by union id, so the created row is the only one the following selects can find.
        sql("DELETE FROM patients_wx_users WHERE union_id = 'tB-awxUnion'");
        JsonNode created = post(W + "createPatientWxUser", Map.of("name", "New", "wxUnionId", "tB-awxUnion", "hospId", "tB-awxH"));
        assertEquals("New", str("SELECT name FROM patients_wx_users WHERE union_id = 'tB-awxUnion'"));
        // The id in the reply must equal the id of the stored row.
        assertEquals(str("SELECT id FROM patients_wx_users WHERE union_id = 'tB-awxUnion'"), created.get("id").asText());
    }
}
