/*
 * Checks the chat member list and the paged member query on a chat built by SQL. The chat has one
 * contact member and one staff member, and the contact joined a day earlier. Staff are still
 * expected first, and the contact is expected to resolve to its linked patient.
 */
package np.module.system.controller.admin.chat;

import com.fasterxml.jackson.databind.JsonNode;
import np.module.HospitalAdminTestBase;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/** Members of a chat: staff first, contacts with the patients they stand for, paged. */
class ChatMemberControllerTest extends HospitalAdminTestBase {

    @Test
    void membersAreListedWithTheirPatients() {
        signInAs("tmodA-cm", 9112, "sys_admin");
        seedPatient("tmodA-cm-P", "Sun");
        sql("DELETE FROM chat_member WHERE chat_id = 'tmodA-cm-C'");
        sql("DELETE FROM patients_wx_users_association WHERE id = 'tmodA-cm-A'");
        // The association row links the contact's wx id to the seeded patient; the page result's
        // patientList is built from this link.
        sql("INSERT INTO patients_wx_users_association (id, patient_id, wx_user_id) VALUES ('tmodA-cm-A', 'tmodA-cm-P', 'tmodA-cm-PW')");
        // user_type '2' with the wx id is the contact. The staff row below uses user_type '1' and
        // the admin's uid.
        sql("INSERT INTO chat_member (id, chat_id, user_id, user_type, user_role, status, join_time) "
                + "VALUES ('tmodA-cm-M1', 'tmodA-cm-C', 'tmodA-cm-PW', '2', '1', '1', '2025-01-01 10:00:00')");
        sql("INSERT INTO chat_member (id, chat_id, user_id, user_type, user_role, status, join_time) "
                + "VALUES ('tmodA-cm-M2', 'tmodA-cm-C', ?, '1', '2', '1', '2025-01-02 10:00:00')", userUid);

        JsonNode list = get("/api/web/system/chatMember/getChatMemberList?chatId=tmodA-cm-C");
        // The staff member leads although the contact joined first, so the list is not ordered by
        // join_time.
        assertEquals("Doctor tmodA-cm", list.get(0).get("name").asText());
        assertEquals("wx Sun", list.get(1).get("name").asText());

        // Page 2 with size 1 still reports a total of 2. Its one row is the contact, with the
        // patient from the association.
        JsonNode page = post("/api/web/system/chatMember/queryChatMemberPage", Map.of("chatId", "tmodA-cm-C", "pageNo", 2, "pageSize", 1));
        assertEquals(2, page.get("total").asInt());
        assertEquals("Sun", page.get("list").get(0).get("patientList").get(0).get("patientName").asText());
    }
}
