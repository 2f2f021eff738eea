/*
 * Saves one to-do through the mini-program event endpoint and checks that it becomes one record
 * per listed member, each carrying the same type, finish time and target.
 */
package np.module.system.controller.app.event;

import np.module.SignedInDbTestBase;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** A to-do made in the mini program is saved once per member it is given to. */
class AppEventControllerTest extends SignedInDbTestBase {

    @Test
    void eventIsSavedForEachMember() {
        signInAs("tappA-evt", 9606, "team_member");
        // Clearing the hospital's records first lets the assertions count exactly the two rows
        // that this call writes.
        sql("DELETE FROM patients_wx_todo_record WHERE hosp_id = 'tappA-evtH'");
        post("/api/app/system/event/saveEvent", Map.of("hospId", hospId, "name", "Call back", "type", "QUES", "target", "tappA-evtW",
                "finishTime", "2030-01-02 10:00:00", "userIds", List.of("tappA-evtU1", "tappA-evtU2")));
        assertEquals(List.of("tappA-evtU1", "tappA-evtU2"), jdbc.queryForList(
                "SELECT user_id FROM patients_wx_todo_record WHERE hosp_id = 'tappA-evtH' ORDER BY user_id", String.class));
        assertEquals("QUES", str("SELECT DISTINCT event_type FROM patients_wx_todo_record WHERE hosp_id = 'tappA-evtH'"));
        // DATE_FORMAT renders the stored time in the same layout the request used, so the
        // comparison does not depend on how the driver returns a datetime.
        assertEquals("2030-01-02 10:00:00", str("SELECT DISTINCT DATE_FORMAT(finish_time, '%Y-%m-%d %H:%i:%s') FROM patients_wx_todo_record WHERE hosp_id = 'tappA-evtH'"));
        // event_id equals id on both rows, so each record is its own event rather than sharing
        // one.
        assertEquals(2, count("SELECT COUNT(*) FROM patients_wx_todo_record WHERE hosp_id = 'tappA-evtH' AND receiver_id = 'tappA-evtW' AND event_id = id"));
    }
}
