/*
 * Exercises the community chat endpoints against the database through the base class's HTTP and
 * SQL helpers. Before each test an admin signs in and this hospital's chats and messages are
 * deleted, as are test-prefixed group tags. Setup also reads the parent code for chat groups and
 * seeds a team. The tests then check chat creation, listing, detail and update, the group option
 * search, and mass messages, comparing JSON answers with the rows written.
 */
package np.module.system.controller.admin.chat;

import com.fasterxml.jackson.databind.JsonNode;
import np.module.HospitalAdminTestBase;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

import java.util.*;

import static org.junit.jupiter.api.Assertions.*;

/** Community chats: creating one with its members and group, the group options, mass messages to chats. */
class ChatControllerTest extends HospitalAdminTestBase {

    private static final String BASE = "/api/web/system/chat";

    /**
     * Code of the first tag_lib row in class QFZBQ. New chat groups are expected under it as
     * parent_code, and the option test files its own groups under it.
     */
    private String groupTag;

    @BeforeEach
    void seed() {
        signInAs("tmodA-chat", 9111, "sys_admin");
        sql("DELETE FROM chat_lib WHERE hosp_id = ?", hospId);
        sql("DELETE FROM message WHERE hosp_id = ?", hospId);
        sql("DELETE FROM tag_lib_record WHERE value LIKE 'tmodA%'");
        groupTag = str("SELECT code FROM tag_lib WHERE class_code = 'QFZBQ' LIMIT 1");
        seedTeam("tmodA-chat-T", "Sugar team");
    }

    @Test
    void chatIsCreatedWithMembersListedAndMoved() {
        seedPatient("tmodA-chat-P1", "Zhao");
        seedPatient("tmodA-chat-P2", "Qian");
        Map<String, Object> chat = new HashMap<>(Map.of("name", "Diabetes chat", "teamId", "tmodA-chat-T", "groupName", "tmodA Sugar",
                "userIdList", List.of(), "externalUserIdList", List.of("tmodA-chat-P1W")));
        // With one external contact the create call is refused with this error code. Adding a
        // second contact lets it through.
        assertEquals(1_002_007_004, errorCode(HttpMethod.POST, BASE + "/addChat", chat));
        chat.put("externalUserIdList", List.of("tmodA-chat-P1W", "tmodA-chat-P2W"));
        String chatId = post(BASE + "/addChat", chat).get("chatId").asText();
        // Only two external ids are sent, yet the chat is expected to count three members.
        assertEquals(3, num("SELECT total_member_num FROM chat_lib WHERE id = ?", chatId));
        assertEquals(groupTag, str("SELECT parent_code FROM tag_lib_record WHERE value = 'tmodA Sugar'"));
        // The group search by name returns exactly the group that addChat just created, as its
        // label.
        assertEquals(List.of("tmodA Sugar"), get(BASE + "/queryChatGroupList?hospId=" + hospId + "&search=tmodA Sugar").findValuesAsText("label"));

        JsonNode row = post(BASE + "/queryChatPage", Map.of("pageNo", 1, "pageSize", 10, "keywords", "Diabetes")).get("list").get(0);
        assertEquals("Sugar team", row.get("teamName").asText());
        assertEquals("tmodA Sugar", row.get("groupName").asText());
        // The owner is the signed-in admin, whose expected name is "Doctor" followed by the
        // sign-in name.
        assertEquals("Doctor tmodA-chat", row.get("ownerName").asText());
        assertEquals(3, get(BASE + "/getChatDetail?chatId=" + chatId).get("memberList").size());

        // A partial update carrying only id and teamId is enough to move the chat. The target team
        // is never seeded here.
        post(BASE + "/updateChat", Map.of("id", chatId, "teamId", "tmodA-chat-T2"));
        assertEquals("tmodA-chat-T2", str("SELECT team_id FROM chat_lib WHERE id = ?", chatId));
    }

    @Test
    void groupOptionsAreTheEnabledGroupsMatchingTheSearch() {
        // Status '1' marks an enabled group and '0' a disabled one. Both names match the search
        // below.
        sql("INSERT INTO tag_lib_record (id, parent_code, value, status) VALUES ('tmodA-chat-G1', ?, 'tmodA Kidney', '1')", groupTag);
        sql("INSERT INTO tag_lib_record (id, parent_code, value, status) VALUES ('tmodA-chat-G2', ?, 'tmodA Liver', '0')", groupTag);

        JsonNode options = get(BASE + "/queryChatGroupList?hospId=" + hospId + "&search=tmodA");

        // Only the enabled group comes back, even though both match "tmodA".
        assertEquals(1, options.size());
        assertEquals("tmodA-chat-G1", options.get(0).get("value").asText());
    }

    @Test
    void massMessageGoesToTheTeamsActiveChats() {
        Map<String, Object> message = Map.of("teamId", "tmodA-chat-T", "content", "Hello", "attachments", List.of(), "sendMode", "NOTICE",
                "sendTarget", "ALL", "reminderType", "REGULAR", "reminderTime", "2030-01-01 10:00:00");
        // No active chat exists yet for the team, so the mass message is refused with this code.
        assertEquals(1_002_005_003, errorCode(HttpMethod.POST, BASE + "/createChatMessage", message));
        // Status '1' makes this chat one of the team's active chats, so the same request now
        // succeeds.
        sql("INSERT INTO chat_lib (id, owner_id, team_id, hosp_id, status) VALUES ('tmodA-chat-C', ?, 'tmodA-chat-T', ?, '1')", userUid, hospId);

        // The answer body is the new message id as plain text.
        String messageId = post(BASE + "/createChatMessage", message).asText();

        // One send produces four linked rows: a GROUP message, a receiver row for the chat, a
        // sender row for the admin, and a to-do record whose event_id is the message id.
        assertEquals("GROUP", str("SELECT msg_type FROM message WHERE id = ?", messageId));
        assertEquals("tmodA-chat-C", str("SELECT chat_id FROM message_receiver WHERE msg_id = ?", messageId));
        assertEquals(userUid, str("SELECT user_id FROM message_sender WHERE msg_id = ?", messageId));
        assertEquals(userUid, str("SELECT user_id FROM patients_wx_todo_record WHERE event_id = ?", messageId));
    }
}
