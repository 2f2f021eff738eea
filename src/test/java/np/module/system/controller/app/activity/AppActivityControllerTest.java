/*
 * Exercises the mini-program activity endpoints as a signed-in team_member against the database.
 * The seed builds a team, a patient assigned to that team, an activity of that team with status 2,
 * a scene carrying a QR code, and a second WeChat user with no tie to any staff. Registrations are
 * cleared first so the join count starts at zero. The first test compares a stranger's sign-up
 * step with a friend's and checks that a repeat sign-up is refused; the second saves an activity
 * and checks which activities the picker offers.
 */
package np.module.system.controller.app.activity;

import com.fasterxml.jackson.databind.JsonNode;
import np.module.SignedInDbTestBase;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Activities in the mini program: detail, the sign-up step (befriend first, then pick a patient), sign-up, saving, listing. */
class AppActivityControllerTest extends SignedInDbTestBase {

    private static final String BASE = "/api/app/system/content/activity/";

    @BeforeEach
    void seed() {
        signInAs("tappA-act", 9607, "team_member");
        seedTeam("tappA-actT", "Heart");
        seedPatient("tappA-actP", "Qian");
        // Rows that reference activities are removed before the activities themselves. The
        // patient-staff link tappA-actPL is reset to status 1 because the friend path in the first
        // test depends on it.
        sql("DELETE FROM activity_extend_info WHERE activity_id IN (SELECT id FROM activity_lib WHERE hosp_id = 'tappA-actH')",
                "DELETE FROM activity_lib WHERE hosp_id = 'tappA-actH'", "DELETE FROM activity_registration WHERE activity_id = 'tappA-actA'",
                "DELETE FROM scene WHERE id = 'tappA-actS'", "DELETE FROM patients_wx_users WHERE id = 'tappA-actW2'",
                "INSERT INTO patients_wx_users (id, wx_user_id, name, hosp_id) VALUES ('tappA-actW2', 'tappA-actX2', 'Stranger', 'tappA-actH')",
                "UPDATE hospital_user_patients_user SET status = '1' WHERE id = 'tappA-actPL'", "DELETE FROM patients_team WHERE patient_id = 'tappA-actP'",
                "INSERT INTO patients_team (patient_id, team_id, create_time) VALUES ('tappA-actP', 'tappA-actT', NOW())",
                "INSERT INTO activity_lib (id, name, hosp_id, team_id, status) VALUES ('tappA-actA', 'Walk', 'tappA-actH', 'tappA-actT', '2')",
                "INSERT INTO scene (id, hospital_id, name, team_id, status, user_ids, mp_qr_code) "
                        + "VALUES ('tappA-actS', 'tappA-actH', 'Desk', 'tappA-actT', '1', 'tappA-actU', 'qr.png')");
    }

    @Test
    void strangerIsSentToTheSceneAndAFriendSignsUpAPatientOnce() {
        assertEquals("Walk", get(BASE + "queryActivityById?id=tappA-actA").get("name").asText());
        String step = BASE + "queryActivityRegisterStep?id=tappA-actA&sceneId=tappA-actS&wxUserId=";
        // tappA-actW2 has no link to any staff, so the reply is not a friend's: it carries the
        // scene's QR code and the team name instead of a patient list.
        JsonNode stranger = get(step + "tappA-actW2");
        assertFalse(stranger.get("isFriend").asBoolean());
        assertEquals("qr.png", stranger.get("sceneUrl").asText());
        assertEquals("Heart", stranger.get("teamName").asText());

        // The sign-up raises join_num from 0 to 1 and writes one registration row with status 1
        // for this patient.
        assertTrue(get(BASE + "registrationActivity?activityId=tappA-actA&wxUserId=tappA-actPW&patientId=tappA-actP").asBoolean());
        assertEquals("1", str("SELECT join_num FROM activity_lib WHERE id = 'tappA-actA'"));
        assertEquals("1", str("SELECT status FROM activity_registration WHERE activity_id = 'tappA-actA' AND patient_id = 'tappA-actP'"));
        JsonNode friend = get(step + "tappA-actPW");
        assertTrue(friend.get("isFriend").asBoolean());
        JsonNode patient = friend.get("patientRespDTOList").get(0);
        assertEquals("tappA-actP", patient.get("id").asText());
        assertTrue(patient.get("isRegistered").asBoolean());
        // Repeating the same activity, WeChat user and patient yields a non-zero error code, so a
        // patient is signed up at most once.
        assertTrue(errorCode(HttpMethod.GET, BASE + "registrationActivity?activityId=tappA-actA&wxUserId=tappA-actPW&patientId=tappA-actP", null) != 0);
    }

    @Test
    void activitySavedInTheMiniProgramBelongsToTheUsersHospital() {
        // teamId -1 files the activity under the whole hospital rather than one team. The
        // hospital, creator and url are not in the request; the queries below find them filled in
        // from the signed-in user.
        post(BASE + "saveOrUpdateActivity", Map.of("name", "tappA Talk", "teamId", "-1", "status", "1", "content", "Come"));
        String id = str("SELECT id FROM activity_lib WHERE hosp_id = 'tappA-actH' AND name = 'tappA Talk'");
        assertEquals("tappA-actU", str("SELECT creator FROM activity_lib WHERE id = ?", id));
        // The stored url ends in the detail page path, with the newly generated id as its query
        // value.
        assertEquals("https://tappa-act.example/pages/activity/ActivityDetail?id=" + id, str("SELECT url FROM activity_lib WHERE id = ?", id));
        // The body text goes to activity_extend_info, not to activity_lib.
        assertEquals("Come", str("SELECT content FROM activity_extend_info WHERE activity_id = ?", id));
        // only published activities of the user's teams or the whole hospital are offered
        JsonNode page = post(BASE + "getSimpleActivityPage", Map.of("pageNo", 1, "pageSize", 10));
        // The activity just saved has status 1 and is left out, while tappA-actA with status 2 is
        // kept, so status 2 marks a published activity here.
        assertEquals(List.of("tappA-actA"), field(page.get("list"), "materialId"));
    }
}
