/*
 * Checks what sending one saved article to a patient writes. The article is created through the
 * save endpoint and then sent through singleArticle. The resulting message and its sender,
 * receiver, to-do and material record rows are read back with SQL. Sending an unknown article id
 * has to end in a non-zero error code.
 */
package np.module.system.controller.app.material;

import np.module.SignedInDbTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

/**
 * Sending one article to a patient from the mini program: a finished single message with its sender, receiver, done
 * to-do and the patient's material record, and the send count of the article saved in the mini program. (Listing, saving and reading articles are
 * covered by the admin ArticleControllerTest.)
 */
class AppArticleControllerTest extends SignedInDbTestBase {

    @Test
    void singleArticleIsRecordedAsASentMessage() {
        // The assertions below expect tB-aarU as the sender and tB-aarPW as the receiver, ids that
        // follow from this sign-in and from seedPatient.
        signInAs("tB-aar", 9446, "team_member");
        seedPatient("tB-aarP", "Cy");
        // The patient is linked to team tB-aarT so that the material record written by the send
        // can carry that team id.
        sql("DELETE FROM material_article WHERE hosp_id = 'tB-aarH'", "DELETE FROM material WHERE hosp_id = 'tB-aarH'",
                "DELETE FROM patients_team WHERE patient_id = 'tB-aarP'",
                "DELETE FROM message WHERE send_target = 'tB-aarP'", "DELETE FROM patients_wx_material_record WHERE patient_id_ref = 'tB-aarP'",
                "INSERT INTO patients_team (patient_id, team_id, create_time) VALUES ('tB-aarP', 'tB-aarT', NOW())");
        // The save answer returns the new article's id as materialId. Every lookup below uses that
        // id.
        String article = post("/api/app/system/material/article/saveOrEditArticle", Map.of("title", "Diet", "type", "Diet",
                "contentSource", "CUSTOM", "teamId", "tB-aarT", "hospId", hospId, "status", "1", "template", "0")).get("materialId").asText();

        assertEquals(true, get("/api/app/system/material/article/singleArticle?articleId=" + article + "&patientId=tB-aarP").asBoolean());
        // The send count goes from 0 to 1 for the single send.
        assertEquals("1", str("SELECT send_num FROM material_article WHERE id = ?", article));
        String msg = str("SELECT id FROM message WHERE send_target = 'tB-aarP'");
        // The message attachments hold the id of the material row that wraps the article, not the
        // article id. Status, class and attachments are compared as one string joined with '|'.
        assertEquals("3|SINGLE|" + str("SELECT id FROM material WHERE material_id = ?", article),
                str("SELECT CONCAT(status, '|', message_class, '|', attachments) FROM message WHERE id = ?", msg));
        assertEquals("tB-aarU", str("SELECT user_id FROM message_sender WHERE msg_id = ?", msg));
        assertEquals("tB-aarPW", str("SELECT user_id FROM message_receiver WHERE msg_id = ?", msg));
        assertEquals("1", str("SELECT status FROM patients_wx_todo_record WHERE event_id = ?", msg));
        assertEquals(article + "|tB-aarT", str("SELECT CONCAT(material_id_ref, '|', team_id) FROM patients_wx_material_record WHERE event_id = ?", msg));

        // An article id with no row must fail with an error code, not with a normal answer.
        assertNotEquals(0, errorCode(HttpMethod.GET, "/api/app/system/material/article/singleArticle?articleId=tB-aarNone&patientId=tB-aarP", null));
    }
}
