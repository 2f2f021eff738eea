/*
 * Covers messages from the admin plan-message endpoints. It tests a mass message to all patients
 * with its receivers, senders and patient to-do, plus cancelling and re-enabling it. It tests a
 * plan message that the message centre schedules and that writes a task execution record when
 * fired, a filing reminder to a team's unarchived patients, and an extra SMS inviting a patient to
 * a questionnaire. Scheduling, firing and sent SMS are observed through stub endpoints under
 * Stubs.URL. Asynchronous results are awaited by polling up to 100 times, 200 ms apart, about 20
 * seconds in all.
 */
package np.module.system.controller.admin.message;

import com.fasterxml.jackson.databind.JsonNode;
import np.module.HospitalAdminTestBase;
import np.test.Stubs;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

import java.time.LocalDateTime;
import java.util.*;
import java.util.function.Supplier;

import static org.junit.jupiter.api.Assertions.*;

/** Mass messages to patients, plan messages scheduled by the message centre, filing reminders and extra texts. */
class MessageControllerTest extends HospitalAdminTestBase {

    private static final String BASE = "/api/web/system/plan/message";

    @BeforeEach
    void seed() {
        signInAs("tmodA-msg", 9128, "sys_admin");
        sql("DELETE FROM message WHERE hosp_id = ?", hospId);
        seedPatient("tmodA-msg-P", "Chen");
    }

    /**
     * Polls value until it equals expected or 100 tries have passed, then returns one more read,
     * so a value that never arrives fails in the caller's assertion rather than by timeout.
     */
    private static <T> T await(Supplier<T> value, T expected) throws InterruptedException {
        for (int i = 0; i < 100 && !expected.equals(value.get()); i++) {
            Thread.sleep(200);
        }
        return value.get();
    }

    @Test
    void massMessageIsSavedListedDetailedAndCancelled() {
        // The body is mutable so hospId can later be swapped for an unknown hospital; the reminder
        // time lies ahead, so the patient's task stays unstarted.
        Map<String, Object> message = new HashMap<>(Map.of("hospId", hospId, "teamId", "-1", "content", "hi", "attachments",
                List.of(), "msgType", "SINGLE", "sendMode", "NOTICE", "sendTarget", "ALL", "reminderType", "REGULAR",
                "reminderTime", "2030-01-01 10:00:00", "creator", userUid));
        post(BASE + "/saveMessage", message);

        JsonNode list = post(BASE + "/getMessageList", Map.of("hospId", hospId));
        assertEquals("Doctor tmodA-msg", list.get(0).get("creator").asText());
        String id = list.get(0).get("id").asText();
        JsonNode detail = get(BASE + "/getMessageDetail?messageId=" + id);
        // With sendTarget ALL the seeded patient is the first receiver, and the creator appears as
        // the sender.
        assertEquals("Chen", detail.get("receivers").get(0).get("name").asText());
        assertEquals("Doctor tmodA-msg", detail.get("senders").get(0).get("name").asText());
        JsonNode ofPatient = get(BASE + "/queryPatientMessageByPatientId?patientId=tmodA-msg-P");
        assertEquals(id, ofPatient.get("taskList").get(0).get("messageId").asText());
        // The patient's view lists this message as a task that hasn't started yet.
        assertEquals(1, ofPatient.get("taskUnStartNum").asInt());

        get(BASE + "/cancelMessage?messageId=" + id);
        // Cancelling sets the message status to '0' and the patient's to-do to '2'.
        assertEquals("0", str("SELECT status FROM message WHERE id = ?", id));
        assertEquals("2", str("SELECT status FROM patients_wx_todo_record WHERE event_id = ?", id));
        get(BASE + "/changeStatus?messageId=" + id + "&status=1");
        assertEquals("1", str("SELECT status FROM message WHERE id = ?", id));

        message.put("hospId", "tmodA-none");
        // Saving for an unknown hospital fails with this business code.
        assertEquals(1_002_005_001, errorCode(HttpMethod.POST, BASE + "/saveMessage", message));
    }

    @Test
    void planMessageIsScheduledByTheMessageCentreAndExecutedWhenDue() throws InterruptedException {
        sql("DELETE FROM plan_task WHERE id = 'tmodA-msg-T'");
        sql("DELETE FROM plan_task_execute_record WHERE task_id = 'tmodA-msg-T'");
        sql("INSERT INTO plan_task (id, plan_id) VALUES ('tmodA-msg-T', 'tmodA-msg-PL')");
        // A PLAN message due an hour from now, tied to the seeded task and so to plan
        // tmodA-msg-PL.
        sql("INSERT INTO message (id, msg_type, hosp_id, status, message_class, task_id, reminder_type, reminder_time) "
                + "VALUES ('tmodA-msg-M', 'SINGLE', ?, '1', 'PLAN', 'tmodA-msg-T', 'REGULAR', ?)", hospId, LocalDateTime.now().plusHours(1));

        // The empty-body call hands the pending plan message to the message centre asynchronously,
        // so its state is polled until it reads SCHEDULED.
        post(BASE + "/createMessage", Map.of());
        String schedule = Stubs.URL + "/message/stub/messages?messageId=tmodA-msg-M";
        assertEquals("SCHEDULED", await(() -> rest.getForObject(schedule, JsonNode.class).path(0).path("state").asText(), "SCHEDULED"));

        // Firing through the stub runs the message without waiting for its due time.
        rest.postForObject(Stubs.URL + "/message/stub/fire?messageId=tmodA-msg-M", null, JsonNode.class);
        String executed = "SELECT COUNT(*) FROM plan_task_execute_record WHERE message_id = 'tmodA-msg-M' AND plan_id = 'tmodA-msg-PL'";
        // Execution writes exactly one record carrying both the message and its task's plan.
        assertEquals(1, await(() -> num(executed), 1));
    }

    @Test
    void filingReminderGoesToTheTeamsUnarchivedPatients() {
        seedTeam("tmodA-msg-TM", "Filing team");
        // Makes the patient unarchived, the kind of patient the filing reminder targets.
        sql("UPDATE patients SET name = '未建档tmodA', archive_type = 'NO_ARCHIVED' WHERE id = 'tmodA-msg-P'");
        sql("DELETE FROM patients_team WHERE patient_id = 'tmodA-msg-P'");
        sql("DELETE FROM team_members WHERE team_id = 'tmodA-msg-TM'");
        sql("INSERT INTO patients_team (patient_id, team_id) VALUES ('tmodA-msg-P', 'tmodA-msg-TM')");
        sql("INSERT INTO team_members (id, team_id, user_id) VALUES ('tmodA-msg-MB', 'tmodA-msg-TM', ?)", userUid);
        String path = BASE + "/batchReminderFiling?hospId=" + hospId + "&userId=" + userUid + "&teamId=";

        // A team id with nothing seeded behind it is refused with this code.
        assertEquals(1_002_005_006, errorCode(HttpMethod.GET, path + "tmodA-empty", null));
        get(path + "tmodA-msg-TM");

        // The reminder is stored as a FILING message, with the patient as receiver and the team
        // member as sender and to-do owner.
        String id = str("SELECT id FROM message WHERE hosp_id = ? AND message_class = 'FILING'", hospId);
        assertEquals("tmodA-msg-P", str("SELECT patient_id FROM message_receiver WHERE msg_id = ?", id));
        assertEquals(userUid, str("SELECT user_id FROM message_sender WHERE msg_id = ?", id));
        assertEquals(userUid, str("SELECT user_id FROM patients_wx_todo_record WHERE event_id = ?", id));
    }

    @Test
    void extraTextInvitesThePatientToTheQuestionnaire() {
        sql("DELETE FROM questionnaire_lib WHERE id = 'tmodA-msg-Q'");
        sql("DELETE FROM questionnaire_patient WHERE id = 'tmodA-msg-QP'");
        sql("DELETE FROM tag_operate_stats_record WHERE patient_id = 'tmodA-msg-P'");
        sql("INSERT INTO questionnaire_lib (id, name, type, hosp_id) VALUES ('tmodA-msg-Q', 'After discharge', 'SHEET', ?)", hospId);
        sql("INSERT INTO questionnaire_patient (id, ques_id, patient_id, patient_name, send_time, status) "
                + "VALUES ('tmodA-msg-QP', 'tmodA-msg-Q', 'tmodA-msg-P', 'Chen', NOW(), '0')");
        // This record holds the mobile number that the stub's sent list is later searched by.
        sql("INSERT INTO tag_operate_stats_record (tag_lib_id, tag_lib_record_value, patient_id, status) "
                + "VALUES ('277a6c57741346728b9d1b9cbc3b9494', '13900009128', 'tmodA-msg-P', 1)");

        get(BASE + "/addSmsMessage?patientId=tmodA-msg-P&userId=" + userUid + "&recordId=tmodA-msg-QP");

        // The extra SMS is stored as a SINGLE message with a fixed text.
        assertEquals("追加短信", str("SELECT content FROM message WHERE hosp_id = ? AND message_class = 'SINGLE'", hospId));
        String sent = rest.getForObject(Stubs.URL + "/sms/stub/sent?mobile=13900009128", String.class);
        // The sent text must contain the questionnaire link for the patient's record id; on
        // failure the whole text is shown.
        assertTrue(sent.contains("https://tmoda-msg.example/pages/material/Questionnaire/detail?quesPatientId=tmodA-msg-QP"), sent);
    }
}
