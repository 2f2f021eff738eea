/*
 * Tests the staff to-do endpoints. Setup signs in an admin, deletes this hospital's to-do records
 * and messages so every list starts empty, and seeds one patient. One test saves an event through
 * the API and follows its id through the day list, detail, finish, finished list and month
 * summary. The other inserts message-backed to-dos by SQL to check the future list.
 */
package np.module.system.controller.admin.event;

import com.fasterxml.jackson.databind.JsonNode;
import np.module.HospitalAdminTestBase;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

import java.time.LocalDate;
import java.util.*;

import static org.junit.jupiter.api.Assertions.*;

/** Staff to-dos: events put on staff for a patient, the day's list, the month's summary, future and finished lists. */
class EventControllerTest extends HospitalAdminTestBase {

    private static final String BASE = "/api/web/system/workbench/toDo";

    @BeforeEach
    void seed() {
        signInAs("tmodA-ev", 9114, "sys_admin");
        sql("DELETE FROM patients_wx_todo_record WHERE hosp_id = ?", hospId);
        sql("DELETE FROM message WHERE hosp_id = ?", hospId);
        seedPatient("tmodA-ev-P", "Zhou");
    }

    @Test
    void savedEventIsListedDetailedFinishedAndSummarised() {
        // The event targets the seeded patient and is assigned to the signed-in user. Its
        // finishTime lies years ahead, yet the open list for today's date is expected to hold it.
        post(BASE + "/saveEvent", Map.of("hospId", hospId, "name", "Call back", "type", "OTHER", "target", "tmodA-ev-P",
                "remark", "about pills", "finishTime", "2030-01-01 10:00:00", "userIds", List.of(userUid), "creator", userUid));

        JsonNode open = post(BASE + "/getEventList", Map.of("hospId", hospId, "userId", userUid, "status", "0",
                "date", LocalDate.now().toString()));
        assertEquals(1, open.size());
        assertEquals("Zhou", open.get(0).get("patientName").asText());
        // The creator comes back as the user's display name, although the uid was sent.
        assertEquals("Doctor tmodA-ev", open.get(0).get("creator").asText());
        String id = open.get(0).get("id").asText();

        JsonNode detail = get(BASE + "/getEventDetail?id=" + id);
        assertEquals("Zhou", detail.get("targetName").asText());
        // An unknown id gives this error code; the GET carries no body, hence null.
        assertEquals(1_002_006_001, errorCode(HttpMethod.GET, BASE + "/getEventDetail?id=none", null));

        get(BASE + "/finishEvent?id=" + id);
        // finishEvent is a GET that sets the record's status to '1'.
        assertEquals("1", str("SELECT status FROM patients_wx_todo_record WHERE id = ?", id));
        JsonNode finished = post(BASE + "/getFinishedList", Map.of("hospId", hospId, "userId", userUid));
        assertEquals(id, finished.get(0).get("id").asText());

        LocalDate today = LocalDate.now();
        JsonNode month = get(BASE + "/getSummaryMonth?hospId=" + hospId + "&userId=" + userUid + "&year=" + today.getYear()
                + "&month=" + today.getMonthValue());
        // The first summary row is expected to be today and flagged finished. This holds only
        // because finishEvent ran earlier in the same test.
        assertEquals(today.toString(), month.get(0).get("date").asText());
        assertTrue(month.get(0).get("isFinished").asBoolean());
    }

    @Test
    void futureListShowsLaterOpenMessages() {
        sql("INSERT INTO message (id, content, msg_type, hosp_id) VALUES ('tmodA-ev-M', 'See you', 'SINGLE', ?)", hospId);
        // Both to-dos point at the same message with event_type MESSAGE. The future list takes
        // eventContent from that message's content.
        String todo = "INSERT INTO patients_wx_todo_record (id, event_id, event_type, user_id, execution_time, hosp_id) "
                + "VALUES (?, 'tmodA-ev-M', 'MESSAGE', ?, ?, ?)";
        sql(todo, "tmodA-ev-T1", userUid, LocalDate.now().plusDays(3).atTime(9, 0), hospId);
        // Midnight today is not after now, so T2 drops out of the future list. T1, three days
        // ahead, stays.
        sql(todo, "tmodA-ev-T2", userUid, LocalDate.now().atStartOfDay(), hospId);

        JsonNode future = post(BASE + "/getFutureList", Map.of("hospId", hospId, "userId", userUid));

        assertEquals(1, future.size());
        assertEquals("tmodA-ev-T1", future.get(0).get("id").asText());
        assertEquals("See you", future.get(0).get("eventContent").asText());
    }
}
