/*
 * Drives the questionnaire endpoints over HTTP as a signed-in sys_admin and checks the results in
 * the database. Before each test, seed clears the test team's and patient's rows, inserts them
 * again and saves one questionnaire whose id is kept in quesId. The answer helper submits that
 * patient's single answer, and the stats, report and export tests call it first. Stats are only
 * counted after the test sets the answer's team and send time itself. Every day-range query spans
 * today from 00:00:00 to 23:59:59.
 */
package np.module.system.controller.admin.questionnaire;

import com.fasterxml.jackson.databind.JsonNode;
import np.module.SignedInDbTestBase;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Questionnaires (scales, follow-ups): kept by the admin, answered once by a patient, counted per day and team, exported. */
class QuestionnaireControllerTest extends SignedInDbTestBase {

    /**
     * Base path of the questionnaire controller; each endpoint is reached as Q plus its method
     * name.
     */
    private static final String Q = "/api/web/system/question/";

    /**
     * One subject with two options whose extra array holds the score as a string: Good scores 0
     * and Bad scores 5. The answer helper picks Bad, so its totalScore 5 matches the option's
     * score.
     */
    private static final String CONTENT = "[{\"type\":\"subject\",\"value\":\"1、How do you feel?\",\"extra\":\"单选题\",\"children\":["
            + "{\"type\":\"option\",\"value\":\"Good\",\"extra\":[\"0\"]},{\"type\":\"option\",\"value\":\"Bad\",\"extra\":[\"5\"]}]}]";

    /**
     * Computed once per test instance as yyyy-MM-dd and joined with a time to build the day range
     * of the stats queries.
     */
    private final String today = LocalDate.now().toString();

    /**
     * Set by seed before each test, and used by every request that names the questionnaire.
     */
    private String quesId;

    /**
     * Answers and stats rows are deleted before the questionnaire, team and patient they refer to.
     * The team and patient are then inserted again before the questionnaire that names the team is
     * saved.
     */
    @BeforeEach
    void seed() {
        signInAs("tB-ques", 9414, "sys_admin");
        sql("DELETE FROM questionnaire_patient WHERE patient_id = 'tB-quesP'", "DELETE FROM questionnaire_stats_record WHERE team_id = 'tB-quesT'",
                "DELETE FROM questionnaire_lib WHERE hosp_id = 'tB-quesH'", "DELETE FROM patients WHERE id = 'tB-quesP'",
                "DELETE FROM team WHERE id = 'tB-quesT'", "INSERT INTO team (id, name, hosp_id, status) VALUES ('tB-quesT', 'Heart', 'tB-quesH', '1')",
                "INSERT INTO patients (id, name, hosp_id) VALUES ('tB-quesP', 'Cy', 'tB-quesH')");
        // The save answers the new questionnaire, and its id field is kept. The rule list is
        // empty, so the questionnaire has no rules.
        quesId = post(Q + "saveOrEditQuestionnaire", Map.of("name", "Mood", "type", "SHEET", "teamId", "tB-quesT", "hospId", hospId,
                "status", "1", "resultShow", "1", "scoreShow", "1", "contentData", CONTENT, "ruleInfoDTOList", List.of())).get("id").asText();
    }

    /**
     * Submits the patient's one answer: question 1 answered Bad with score 5, a total of 5 and a
     * write duration of 30. The response body is returned.
     */
    private JsonNode answer() {
        return post(Q + "saveQuestionnaireResult", Map.of("quesId", quesId, "patientId", "tB-quesP", "totalScore", 5, "writeDuration", 30,
                "resultList", List.of(Map.of("questionNum", 1, "question", "How do you feel?", "answerList", List.of("Bad"), "scoreList", List.of("5"))),
                "subResultList", List.of()));
    }

    @Test
    void questionnaireIsSavedListedReadAndSwitched() {
        assertEquals("Mood", get(Q + "getQuestionnaireDetail?id=" + quesId).get("name").asText());
        // Paged list for the hospital; the assertion requires this questionnaire to be the only
        // one on the first page.
        assertEquals(List.of(quesId), field(post(Q + "queryQuestionnaireList", Map.of("hospId", hospId, "pageNo", 1, "pageSize", 10)).get("list"), "id"));
        assertEquals(List.of(quesId), field(post(Q + "getSimpleQuestionList", Map.of("hospId", hospId)), "id"));

        // Gives the test team stats sort 2 for this questionnaire, which the next line reads back.
        post(Q + "setQuesStatsSortInfo", Map.of("quesId", quesId, "teamInfoList", List.of(Map.of("teamId", "tB-quesT", "statsSort", 2))));
        assertEquals(2, get(Q + "getQuestStatsSortInfoById?quesId=" + quesId).get("teamInfoList").get(0).get("statsSort").asInt());
        get(Q + "changeQuestionnaireStatus?id=" + quesId + "&status=0");
        // Status 0 from the switch is read straight from questionnaire_lib, not through the API.
        assertEquals("0", str("SELECT status FROM questionnaire_lib WHERE id = ?", quesId));
    }

    @Test
    void patientAnswersOnceAndTheAnswerIsRead() {
        // scoreShow is true because the questionnaire was saved with scoreShow "1".
        assertTrue(answer().get("scoreShow").asBoolean());
        // The row with status '1' is the patient's submitted answer; its id is used to read the
        // answer back below.
        String id = str("SELECT id FROM questionnaire_patient WHERE patient_id = 'tB-quesP' AND status = '1'");
        // reclaim_num counts the questionnaire's answers: 1 after one submission.
        assertEquals("1", str("SELECT reclaim_num FROM questionnaire_lib WHERE id = ?", quesId));
        // A second submission by the same patient is refused with code 129002, even though it
        // carries no result list.
        assertEquals(129002, errorCode(HttpMethod.POST, Q + "saveQuestionnaireResult", Map.of("quesId", quesId, "patientId", "tB-quesP")));

        JsonNode result = get(Q + "getQuestionnaireResultById?id=" + id);
        assertEquals(5, result.get("totalScore").asInt());
        assertEquals("Cy", result.get("patientName").asText());
        assertEquals("Bad", result.get("resultList").get(0).get("answerList").get(0).asText());
    }

    @Test
    void answersAreCountedPerDayAndTeamAndReported() {
        answer();
        // Puts the answer in the test team and in today, so statsQuestionData counts it in today's
        // team record.
        sql("UPDATE questionnaire_patient SET team_id = 'tB-quesT', send_time = NOW() WHERE patient_id = 'tB-quesP'");
        post(Q + "statsQuestionData", Map.of("quesId", quesId));
        // Sent 1, reclaimed 1, score 5, joined as "1|1|5".
        assertEquals("1|1|5", str("SELECT CONCAT(send_num, '|', reclaim_num, '|', score) FROM questionnaire_stats_record WHERE ques_id = ?", quesId));

        String from = today + " 00:00:00";
        String to = today + " 23:59:59";
        // The options of the first subject with their answer counts: Good 0, Bad 1.
        JsonNode options = get(Q + "getStatsByQuesId?quesId=" + quesId + "&startTime=" + from + "&endTime=" + to).get(0).get("children");
        assertEquals(List.of("0", "1"), field(options, "patientNum"));
        Map<String, Object> range = Map.of("quesId", quesId, "startTime", from, "endTime", to, "dataIsNotNull", true, "pageNo", 1, "pageSize", 10);
        // One answer reclaimed of one sent, as a percentage: 1 / 1 × 100 = 100.0.
        assertEquals(100.0, post(Q + "getStatsDataByParams", range).get(0).get("reclaimRate").asDouble());
        assertEquals("Cy", post(Q + "getQuestionStatsDetailByParam", range).get("list").get(0).get("patientName").asText());
        assertEquals(1, post(Q + "queryQuestionnaireReport", range).get(0).get("teamReclaimNum").asInt());
    }

    @Test
    void answersAndStatsAreExportedAsExcel() {
        answer();
        Map<String, Object> range = Map.of("quesId", quesId, "startTime", today + " 00:00:00", "endTime", today + " 23:59:59",
                "isExportSendTime", true, "isExportSubmitTime", true, "isExportTeam", true);
        for (String export : List.of("export", "exportQuestionStatsDetailByParam", "exportQuestionnaireReport")) {
            // The exports answer file bytes rather than JSON, so they are fetched through rest
            // with the bearer header built below.
            ResponseEntity<byte[]> file = rest.exchange(Q + export, HttpMethod.POST, new org.springframework.http.HttpEntity<>(range, bearer()), byte[].class);
            assertTrue(file.getHeaders().getContentType().toString().startsWith("application/vnd.ms-excel"), export);
            assertEquals('P', (char) file.getBody()[0], export); // an xlsx is a zip file
        }
    }

    /**
     * Carries the signed-in token as a bearer Authorization header for the raw exchange calls.
     */
    private org.springframework.http.HttpHeaders bearer() {
        org.springframework.http.HttpHeaders headers = new org.springframework.http.HttpHeaders();
        headers.setBearerAuth(token);
        return headers;
    }
}
