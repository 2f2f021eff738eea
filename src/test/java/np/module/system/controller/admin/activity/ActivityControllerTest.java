/*
 * Exercises the activity endpoints as a sys_admin of a fresh hospital with one team and one
 * patient. It creates, lists, edits and switches off an activity, publishes one to patients once,
 * and exports an activity's registrations to Excel.
 */
package np.module.system.controller.admin.activity;

import com.fasterxml.jackson.databind.JsonNode;
import np.module.HospitalAdminTestBase;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

import java.util.*;

import static org.junit.jupiter.api.Assertions.*;

/** Activities of the content centre: templates, publishing to the hospital's patients, the participants' export. */
class ActivityControllerTest extends HospitalAdminTestBase {

    private static final String BASE = "/api/web/system/content/activity";

    /**
     * Runs before each test. Deleting the hospital's activities and messages keeps activityId()
     * and the message lookup at exactly one row, since queryForObject fails when a query returns
     * more.
     */
    @BeforeEach
    void seed() {
        signInAs("tmodA-act", 9110, "sys_admin");
        sql("DELETE FROM activity_lib WHERE hosp_id = ?", hospId);
        sql("DELETE FROM message WHERE hosp_id = ?", hospId);
        seedTeam("tmodA-act-T", "Heart team");
        seedPatient("tmodA-act-P", "Li");
    }

    private String activityId() {
        return str("SELECT id FROM activity_lib WHERE hosp_id = ?", hospId);
    }

    @Test
    void activityIsCreatedListedEditedAndSwitchedOff() {
        // A HashMap, so the same fields can be sent again with the id and a new name for the edit.
        Map<String, Object> activity = new HashMap<>(Map.of("name", "Walk day", "teamId", "tmodA-act-T", "groupId", "ALL",
                "status", "1", "content", "Bring shoes"));
        post(BASE + "/saveOrUpdateActivity", activity);
        String id = activityId();

        JsonNode row = post(BASE + "/queryActivityList", Map.of("pageNo", 1, "pageSize", 10, "keyword", "Walk")).get("list").get(0);
        assertEquals("Heart team", row.get("teamName").asText());
        // seedTeam and signInAs set these names: the team 'Heart team' and the user 'Doctor ' plus
        // the prefix.
        assertEquals("Doctor tmodA-act", row.get("creator").asText());

        JsonNode detail = get(BASE + "/getActivityDetail?id=" + id);
        assertEquals("Bring shoes", detail.get("content").asText());
        // Passing activityId and infoId makes the save update this activity and its extend info
        // rather than add new ones; the count below checks that one extend row remains.
        activity.putAll(Map.of("activityId", id, "infoId", detail.get("infoId").asText(), "name", "Run day"));
        post(BASE + "/saveOrUpdateActivity", activity);
        assertEquals("Run day", get(BASE + "/getActivityDetail?id=" + id).get("name").asText());
        assertEquals(1, num("SELECT COUNT(*) FROM activity_extend_info WHERE activity_id = ?", id));

        get(BASE + "/changeStatus?status=0&id=" + id);
        assertEquals("0", str("SELECT status FROM activity_lib WHERE id = ?", id));
        // An unknown id is turned down with this error code.
        assertEquals(1_002_008_002, errorCode(HttpMethod.GET, BASE + "/getActivityDetail?id=none", null));
    }

    @Test
    void releaseSendsToThePatientsOnceAndListsItAmongPublishedActivities() {
        // No team is named (teamId -1), yet the release below reaches the seeded patient, who is
        // in no team.
        post(BASE + "/saveOrUpdateActivity", Map.of("name", "Talk", "teamId", "-1", "groupId", "ALL", "status", "1", "content", "Come"));
        String id = activityId();
        assertEquals(0, post(BASE + "/getSimpleActivityPage", Map.of("pageNo", 1, "pageSize", 10)).get("total").asInt());

        assertTrue(get(BASE + "/releaseActivity?id=" + id).asBoolean());

        assertEquals("2", str("SELECT status FROM activity_lib WHERE id = ?", id));
        String messageId = str("SELECT id FROM message WHERE hosp_id = ? AND message_class = 'ACTIVITY'", hospId);
        assertEquals("tmodA-act-P", str("SELECT patient_id FROM message_receiver WHERE msg_id = ?", messageId));
        assertEquals(userUid, str("SELECT sender FROM activity_registration WHERE activity_id = ?", id));
        JsonNode published = post(BASE + "/getSimpleActivityPage", Map.of("pageNo", 1, "pageSize", 10)).get("list").get(0);
        assertEquals(id, published.get("materialId").asText());
        // Releasing again answers false, so the patients get the message once.
        assertFalse(get(BASE + "/releaseActivity?id=" + id).asBoolean());
    }

    @Test
    void exportListsRegisteredParticipants() {
        // This fixed id needs no delete of its own, because seed removes all of the hospital's
        // activities before each test.
        sql("INSERT INTO activity_lib (id, name, hosp_id, status) VALUES ('tmodA-act-A', 'Fair', ?, '2')", hospId);
        sql("DELETE FROM activity_registration WHERE id = 'tmodA-act-R'");
        sql("INSERT INTO activity_registration (id, activity_id, patient_id, wx_user_id, status, registration_time) "
                + "VALUES ('tmodA-act-R', 'tmodA-act-A', 'tmodA-act-P', 'tmodA-act-PW', '1', NOW())");

        List<Map<Integer, String>> rows = excel(BASE + "/export", Map.of("activityId", "tmodA-act-A", "hospId", hospId));

        assertEquals(1, rows.size());
        // The first three columns hold seedPatient's values: the patient's name, the WeChat
        // contact name ('wx ' plus the name) and the phone.
        assertEquals(List.of("Li", "wx Li", "13800000000"), List.of(rows.get(0).get(0), rows.get(0).get(1), rows.get(0).get(2)));
    }
}
