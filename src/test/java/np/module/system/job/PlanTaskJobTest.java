package np.module.system.job;

import com.fasterxml.jackson.databind.JsonNode;
import np.module.WeComTestBase;
import np.test.Stubs;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

/** A team plan's, and a patient's own plan's, messages reach the patients through their doctor's WeCom mass message: at once, or when due (PlanTaskJob). */
class PlanTaskJobTest extends WeComTestBase {

    /**
     * The same id is written as a literal inside seed's SQL, so changing it means changing those
     * statements too.
     */
    private static final String PATIENT = "tC-pjP";

    @Autowired
    private PlanTaskJob job;

    @BeforeEach
    void seed() {
        signInAs("tC-pj", 9451, "sys_admin");
        seedTeam("tC-pjT", "Heart");
        seedPatient(PATIENT, "Ann");
        weComMember("tC-pjW", PATIENT);
        // Clearing the receivers, messages, plans and team rows first leaves exactly one leader
        // member and one team link. It also makes each later single-row msg_id lookup by patient
        // find only the message this test created.
        sql("DELETE FROM message_receiver WHERE patient_id = 'tC-pjP'", "DELETE FROM message WHERE hosp_id = 'tC-pjH'",
                "DELETE FROM plan_patients WHERE patient_id = 'tC-pjP'", "DELETE FROM plan_lib WHERE hosp_id = 'tC-pjH'",
                "DELETE FROM team_members WHERE team_id = 'tC-pjT'", "DELETE FROM patients_team WHERE patient_id = 'tC-pjP'",
                "UPDATE patients SET relation = 'SELF', team_id = 'tC-pjT' WHERE id = 'tC-pjP'",
                "INSERT INTO team_members (id, team_id, user_id, hosp_id, is_leader) VALUES ('tC-pjTM', 'tC-pjT', 'tC-pjU', 'tC-pjH', '1')",
                "INSERT INTO patients_team (patient_id, team_id, create_time) VALUES ('tC-pjP', 'tC-pjT', NOW())");
    }

    /** Saves the team's plan of one task due startTime days after the patient joined; answers the patient's message id. */
    private String planMessage(String content, int startTime) {
        // timeType 1, timeCycle 0 and timeUnit day make one task due startTime days after joining.
        // For example, startTime 2 is checked in assertScheduledAndSentWhenFired as task_join_time
        // plus two days.
        post("/api/web/system/plan/saveOrEditPlan", Map.of("name", "Pressure", "hospId", hospId, "teamId", "tC-pjT", "taskList",
                List.of(Map.of("content", content, "reminderType", "REGULAR", "timeType", 1, "startTime", startTime, "timeCycle", 0, "timeUnit", "day"))));
        // Exactly one receiver row for the patient is expected, which holds because seed deleted
        // the earlier ones.
        return str("SELECT msg_id FROM message_receiver WHERE patient_id = ?", PATIENT);
    }

    /** What the patient got in WeCom from the doctor's mass message of the plan message, once the doctor sent it. */
    private JsonNode sentInWeCom(String messageId) throws InterruptedException {
        // The WeCom message id may be missing at first. It is polled for at most about 20 seconds,
        // and a null result fails the assertion below.
        String wxMsgId = await(() -> str("SELECT wx_msg_id FROM message_sender WHERE msg_id = ?", messageId));
        assertNotNull(wxMsgId, "the doctor's mass message in WeCom");
        stub("/cgi-bin/stub/groupmsg/send", Map.of("corpid", CORP, "msgid", wxMsgId, "userid", "tC-pjW"));
        JsonNode sent = rest.getForObject(Stubs.URL + "/cgi-bin/stub/messages?corpid=" + CORP, JsonNode.class).get("messages");
        // Takes the corp's most recent recorded message, so no other message may be recorded for
        // the corp after this one.
        return sent.get(sent.size() - 1);
    }

    /**
     * Polls up to 100 times, 200 ms apart, stopping at the first non-null value. It reads the
     * value once more to return it, and answers null if it never appeared.
     */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 100 && value.get() == null; i++) {
            Thread.sleep(200);
        }
        return value.get();
    }

    @Test
    void taskDueAtOnceIsSentToThePatientAtOnce() throws InterruptedException {
        // startTime 0 makes the task due on joining, so it is sent without running the job.
        JsonNode sent = sentInWeCom(planMessage("tC drink water", 0));

        assertEquals("tC drink water", sent.get("text").get("content").asText());
        // The message went to the patient's WeCom external contact rather than to the member id
        // tC-pjW.
        assertEquals("tC-pjPX", sent.get("external_userid").asText());
    }

    @Test
    void taskDueInTwoDaysIsScheduledTwoDaysOutAndSentByTheJobWhenItFires() throws InterruptedException {
        assertScheduledAndSentWhenFired(planMessage("tC check BP", 2), "tC check BP");
    }

    @Test
    void ownPlanTaskDueInTwoDaysNamesThePatientAndIsSentByTheJobWhenItFires() throws InterruptedException {
        // The patient's own task is created directly for the patient and team, with the same
        // two-day timing as the team plan test.
        post("/api/web/system/plan/createOrUpdatePatientTask", Map.of("patientId", PATIENT, "teamId", "tC-pjT", "reminderType", "REGULAR",
                "content", "tC walk", "timeType", 1, "startTime", 2, "timeCycle", 0, "timeUnit", "day"));
        String messageId = str("SELECT msg_id FROM message_receiver WHERE patient_id = ?", PATIENT);

        // The detail names the patient seeded as Ann as its target.
        assertEquals("Ann", get("/api/web/system/plan/message/getMessageDetail?messageId=" + messageId).get("sendTarget").asText());
        assertScheduledAndSentWhenFired(messageId, "tC walk");
    }

    private void assertScheduledAndSentWhenFired(String messageId, String content) throws InterruptedException {
        String schedule = Stubs.URL + "/message/stub/messages?messageId=" + messageId;
        // path(0) on an empty schedule list gives a missing node whose textValue is null, so await
        // keeps polling instead of failing.
        String due = await(() -> rest.getForObject(schedule, JsonNode.class).path(0).path("dueTime").textValue());

        // The due time must equal the database's join time plus two days, formatted to seconds; a
        // join at 10:00:00 on day D gives D+2 at 10:00:00.
        assertEquals(str("SELECT DATE_FORMAT(task_join_time + INTERVAL 2 DAY, '%Y-%m-%d %H:%i:%s') FROM message WHERE id = ?", messageId), due);
        rest.postForObject(Stubs.URL + "/message/stub/fire?messageId=" + messageId, null, JsonNode.class);
        job.executeBatchPlanTask();

        assertEquals(content, sentInWeCom(messageId).get("text").get("content").asText());
    }
}
