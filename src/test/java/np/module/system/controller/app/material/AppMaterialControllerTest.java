/*
 * Tests the mini program material endpoints. Withdrawing an unread article must mark its record
 * withdrawn and lower the article's send count. Withdrawing a read one must fail and change
 * nothing. Withdrawing an unfilled questionnaire must do the same for the questionnaire tables.
 * The other tests read a send record by id and list picker results by type. A shared seed prepares
 * a read article record, a questionnaire and one patient copy of that questionnaire.
 */
package np.module.system.controller.app.material;

import np.module.SignedInDbTestBase;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

/**
 * Materials in the mini program: withdrawing an unread article or questionnaire sent to a patient (not a read one),
 * reading a send record and the material picker's dispatch by type. (The source picker and saving materials are
 * covered by the admin MaterialControllerTest.)
 */
class AppMaterialControllerTest extends SignedInDbTestBase {

    /**
     * Each endpoint path is appended directly to this prefix.
     */
    private static final String M = "/api/app/system/material/";

    @BeforeEach
    void seed() {
        signInAs("tB-amt", 9448, "team_member");
        // tB-amtRead is an already-read record (is_read '1', status '1'). Questionnaire Q starts
        // with send count 2, and its patient copy tB-amtQP has status '0'.
        sql("DELETE FROM material_article WHERE hosp_id = 'tB-amtH'", "DELETE FROM material WHERE hosp_id = 'tB-amtH'",
                "DELETE FROM patients_wx_material_record WHERE material_id_ref = 'tB-amtA' OR patient_id_ref = 'tB-amtP'",
                "DELETE FROM questionnaire_lib WHERE id = 'tB-amtQ'", "DELETE FROM questionnaire_patient WHERE id LIKE 'tB-amt%'",
                "INSERT INTO patients_wx_material_record (event_id, material_id_ref, is_read, status) VALUES ('tB-amtRead', 'tB-amtA', '1', '1')",
                "INSERT INTO questionnaire_lib (id, name, type, status, hosp_id, send_num) VALUES ('tB-amtQ', 'Mood', 'SHEET', '1', 'tB-amtH', 2)",
                "INSERT INTO questionnaire_patient (id, ques_id, patient_id, status, team_id) VALUES ('tB-amtQP', 'tB-amtQ', 'tB-amtP', '0', 'tB-amtT')");
    }

    @Test
    void unreadArticleIsWithdrawnAndItsSendCountLowered() {
        // The patient is seeded only in this test, the only one that sends an article.
        seedPatient("tB-amtP", "Cy");
        // The article is saved with teamId "-1". Its id then drives the send and the withdrawal.
        String article = post(M + "article/saveOrEditArticle", Map.of("title", "Diet", "type", "Diet", "contentSource", "CUSTOM",
                "teamId", "-1", "hospId", hospId, "status", "1", "template", "0")).get("materialId").asText();
        get(M + "article/singleArticle?articleId=" + article + "&patientId=tB-amtP");
        // The article was just sent, so its record is still unread.
        String unread = str("SELECT id FROM patients_wx_material_record WHERE material_id_ref = ?", article);
        String read = str("SELECT id FROM patients_wx_material_record WHERE event_id = 'tB-amtRead'");
        get(M + "record/withdrawMaterial?recordId=" + unread + "&type=ARTICLE");
        // A withdrawn record has status '2'.
        assertEquals("2", str("SELECT status FROM patients_wx_material_record WHERE id = ?", unread));
        // The single send raised the count to 1, and the withdrawal brings it back to 0.
        assertEquals("0", str("SELECT send_num FROM material_article WHERE id = ?", article));
        // Withdrawing the read record must answer with a non-zero error code.
        assertNotEquals(0, errorCode(HttpMethod.GET, M + "record/withdrawMaterial?recordId=" + read + "&type=ARTICLE", null));
        // The refused withdrawal leaves the read record's status at '1'.
        assertEquals("1", str("SELECT status FROM patients_wx_material_record WHERE id = ?", read));
    }

    @Test
    void unfilledQuestionnaireIsWithdrawn() {
        get(M + "record/withdrawMaterial?recordId=tB-amtQP&type=SHEET");
        // The type SHEET sends the withdrawal to the questionnaire tables, and the patient copy
        // gets status '2'.
        assertEquals("2", str("SELECT status FROM questionnaire_patient WHERE id = 'tB-amtQP'"));
        // The questionnaire's send count drops from the seeded 2 to 1.
        assertEquals("1", str("SELECT send_num FROM questionnaire_lib WHERE id = 'tB-amtQ'"));
    }

    @Test
    void sendRecordIsRead() {
        // The send record is seeded directly at version 3, so the read is checked without a real
        // send.
        sql("DELETE FROM material_send_record WHERE id = 'tB-amtS'",
                "INSERT INTO material_send_record (id, material_id, material_type, version, event_id) VALUES ('tB-amtS', 'tB-amtK', 'COURSE_PACKET', 3, 'tB-amtE')");
        assertEquals(3, get(M + "getMaterialSendRecordById?sendRecordId=tB-amtS").get("version").asInt());
    }

    @Test
    void pickerListsQuestionnairesForThatTypeAndNothingForAnUnknownType() {
        // The type "questionnaire" makes the picker search questionnaire_lib, and it finds Mood by
        // hospital and keyword.
        assertEquals("Mood", post(M + "getSimpleMaterialPage", Map.of("type", "questionnaire", "hospId", "tB-amtH", "keyword", "Mood",
                "pageNo", 1, "pageSize", 10)).get("list").get(0).get("title").asText());
        // An unknown type gives an empty page with total 0, not an error.
        assertEquals(0, post(M + "getSimpleMaterialPage", Map.of("type", "other", "pageNo", 1, "pageSize", 10)).get("total").asInt());
    }
}
