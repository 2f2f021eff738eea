package np.module.system.controller.app.material;

import np.module.SignedInDbTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

/**
 * Sending one article to a patient from the mini program: a finished single message with its sender, receiver, done
 * to-do and the patient's material record, and the article's send count. (Listing, saving and reading articles are
 * covered by the admin ArticleControllerTest.)
 */
class AppArticleControllerTest extends SignedInDbTestBase {

    @Test
    void singleArticleIsRecordedAsASentMessage() {
        signInAs("tB-aar", 9446, "team_member");
        seedPatient("tB-aarP", "Cy");
        sql("DELETE FROM material_article WHERE id = 'tB-aarA'", "DELETE FROM material WHERE id = 'tB-aarM'",
                "DELETE FROM patients_team WHERE patient_id = 'tB-aarP'",
                "DELETE FROM message WHERE send_target = 'tB-aarP'", "DELETE FROM patients_wx_material_record WHERE patient_id_ref = 'tB-aarP'",
                "INSERT INTO patients_team (patient_id, team_id, create_time) VALUES ('tB-aarP', 'tB-aarT', NOW())",
                "INSERT INTO material_article (id, title, hosp_id, send_num) VALUES ('tB-aarA', 'Diet', 'tB-aarH', 2)",
                "INSERT INTO material (id, material_type, material_id, material_title, hosp_id, status) VALUES ('tB-aarM', 'ARTICLE', 'tB-aarA', 'Diet', 'tB-aarH', '1')");

        assertEquals(true, get("/api/app/system/material/article/singleArticle?articleId=tB-aarA&patientId=tB-aarP").asBoolean());
        assertEquals("3", str("SELECT send_num FROM material_article WHERE id = 'tB-aarA'"));
        String msg = str("SELECT id FROM message WHERE send_target = 'tB-aarP'");
        assertEquals("3|SINGLE|tB-aarM", str("SELECT CONCAT(status, '|', message_class, '|', attachments) FROM message WHERE id = ?", msg));
        assertEquals("tB-aarU", str("SELECT user_id FROM message_sender WHERE msg_id = ?", msg));
        assertEquals("tB-aarPW", str("SELECT user_id FROM message_receiver WHERE msg_id = ?", msg));
        assertEquals("1", str("SELECT status FROM patients_wx_todo_record WHERE event_id = ?", msg));
        assertEquals("tB-aarA|tB-aarT", str("SELECT CONCAT(material_id_ref, '|', team_id) FROM patients_wx_material_record WHERE event_id = ?", msg));

        assertNotEquals(0, errorCode(HttpMethod.GET, "/api/app/system/material/article/singleArticle?articleId=tB-aarNone&patientId=tB-aarP", null));
    }
}
