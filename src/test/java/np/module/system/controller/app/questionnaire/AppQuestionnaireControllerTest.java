/*
 * Runs the mini program's questionnaire endpoints over a fixture with team Heart, patient Cy in
 * that team, and two questionnaires. 'Mood' has status '1'; 'Stopped' has status '0' and send_num
 * 0. Handing out goes through saveQuesPatient, which writes a questionnaire_patient row. The
 * patient and answer-sheet reads then find that row by questionnaire, patient or WeChat user, and
 * event. The summary test works only on its own questionnaire_stats_record rows.
 */
package np.module.system.controller.app.questionnaire;

import com.fasterxml.jackson.databind.JsonNode;
import np.module.SignedInDbTestBase;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

/**
 * Questionnaires in the mini program: read, handed to a patient from the archive page (with the fill-in link), the
 * patients of a WeChat user an event concerns, the answer sheet read by patient and the teams' monthly summary.
 * (Answering and the admin reads are covered by the admin QuestionnaireControllerTest.)
 */
class AppQuestionnaireControllerTest extends SignedInDbTestBase {

    /**
     * Common path prefix for every questionnaire endpoint below.
     */
    private static final String Q = "/api/app/system/question/";

    @BeforeEach
    void seed() {
        signInAs("tB-aq", 9443, "team_member");
        seedTeam("tB-aqT", "Heart");
        seedPatient("tB-aqP", "Cy");
        // Both questionnaires belong to team tB-aqT. 'tB-aqS' is stored with status '0' so the
        // hand-out test can check that it is refused.
        sql("DELETE FROM questionnaire_lib WHERE id LIKE 'tB-aq%'", "DELETE FROM questionnaire_patient WHERE patient_id = 'tB-aqP'",
                "DELETE FROM patients_team WHERE patient_id = 'tB-aqP'",
                "INSERT INTO patients_team (patient_id, team_id, create_time) VALUES ('tB-aqP', 'tB-aqT', NOW())",
                "INSERT INTO questionnaire_lib (id, name, type, status, team_id, hosp_id, send_num, result_show, content_data) VALUES "
                        + "('tB-aqQ', 'Mood', 'SHEET', '1', 'tB-aqT', 'tB-aqH', 0, '1', '[]'), ('tB-aqS', 'Stopped', 'SHEET', '0', 'tB-aqT', 'tB-aqH', 0, '1', '[]')");
    }

    @Test
    void questionnaireIsRead() {
        // A plain read of the active questionnaire by id.
        JsonNode detail = get(Q + "getQuestionDetail?id=tB-aqQ");
        assertEquals("Mood", detail.get("name").asText());
        assertEquals("tB-aqT", detail.get("teamId").asText());
    }

    @Test
    void handingOutSavesTheEventWithThePatientsTeamAndGivesTheLink() {
        // The reply body is the fill-in link as text.
        String link = post(Q + "saveQuesPatient", Map.of("quesId", "tB-aqQ", "patientId", "tB-aqP", "hospId", "tB-aqH",
                "eventId", "tB-aqE", "sender", "tB-aqU")).asText();
        // The new questionnaire_patient row is found by patient and event, since its id is
        // generated.
        String id = str("SELECT id FROM questionnaire_patient WHERE patient_id = 'tB-aqP' AND event_id = 'tB-aqE'");
        // The link is the configured base address, then the detail page path, then quesPatientId
        // set to the new row's id.
        assertEquals("https://tb-aq.example/pages/material/Questionnaire/detail?quesPatientId=" + id, link);
        // teamId was not posted, yet the row holds tB-aqT from patients_team, send type 'SINGLE',
        // and the patient's WeChat user 'tB-aqPW'.
        assertEquals("tB-aqT|SINGLE|tB-aqPW", str("SELECT CONCAT(team_id, '|', send_type, '|', wx_user_id) FROM questionnaire_patient WHERE id = ?", id));
        // send_num rises from the seeded 0 to 1 after one hand-out.
        assertEquals(1, count("SELECT send_num FROM questionnaire_lib WHERE id = 'tB-aqQ'"));
        // Handing out the stopped questionnaire must return a non-zero error code.
        assertNotEquals(0, errorCode(HttpMethod.POST, Q + "saveQuesPatient", Map.of("quesId", "tB-aqS", "patientId", "tB-aqP")));
    }

    @Test
    void patientsOfTheWechatUserForAnEventAreListed() {
        // A hand-out for event tB-aqE is the only record the following query can match.
        post(Q + "saveQuesPatient", Map.of("quesId", "tB-aqQ", "patientId", "tB-aqP", "eventId", "tB-aqE", "sender", "tB-aqU"));
        JsonNode patients = get(Q + "getPatientsByQuestionnaireId?quesId=tB-aqQ&userId=tB-aqPW&eventId=tB-aqE");
        assertEquals(List.of("Cy"), field(patients, "name"));
        // The same questionnaire and WeChat user under another event gives an empty list, so the
        // event is part of the match.
        assertEquals(0, get(Q + "getPatientsByQuestionnaireId?quesId=tB-aqQ&userId=tB-aqPW&eventId=tB-aqOther").size());
    }

    @Test
    void answerSheetIsReadByPatientAndQuestionnaire() {
        post(Q + "saveQuesPatient", Map.of("quesId", "tB-aqQ", "patientId", "tB-aqP", "eventId", "tB-aqE", "sender", "tB-aqU"));
        // The answer sheet is looked up by questionnaire, patient and event of the hand-out above.
        JsonNode sheet = post(Q + "getQuestionnaireResult", Map.of("quesId", "tB-aqQ", "patientId", "tB-aqP", "eventId", "tB-aqE"));
        assertEquals("Mood", sheet.get("quesName").asText());
        assertEquals("tB-aqP", sheet.get("patientId").asText());
        // Nothing has been answered, so the sheet is not finished.
        assertEquals(false, sheet.get("finish").asBoolean());
    }

    @Test
    void monthlySummaryAddsUpTheTeamsSendsAndReturns() {
        // Two records fall in May 2024 and one in June. For statsMonth "2024-05", sends sum to 3 +
        // 1 = 4 and returns to 2 + 1 = 3; the June row (9, 9) must be left out.
        sql("DELETE FROM questionnaire_stats_record WHERE team_id = 'tB-aqT'",
                "INSERT INTO questionnaire_stats_record (id, ques_id, team_id, send_num, reclaim_num, stats_time) VALUES "
                        + "('tB-aqR1', 'tB-aqQ', 'tB-aqT', 3, 2, '2024-05-10'), ('tB-aqR2', 'tB-aqQ', 'tB-aqT', 1, 1, '2024-05-20'), "
                        + "('tB-aqR3', 'tB-aqQ', 'tB-aqT', 9, 9, '2024-06-01')");
        // The summary is paged, and the first entry of its list is the team's row.
        JsonNode team = post(Q + "querySummaryQuestionnaireReport", Map.of("teamId", "tB-aqT", "statsMonth", "2024-05", "pageNo", 1, "pageSize", 10))
                .get("list").get(0);
        assertEquals("Heart", team.get("teamName").asText());
        assertEquals(4, team.get("teamSendNum").asInt());
        assertEquals(3, team.get("teamReclaimNum").asInt());
    }
}
