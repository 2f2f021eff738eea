/*
 * Exercises the mini-program chat endpoints as a signed-in team_member whose membership in one
 * team is seeded here. One test creates a chat through the API with two patients' WeChat ids and a
 * new group name. It then reads the chat back through the page, detail and group-option lookups
 * and moves it to another team. The other test inserts an active chat directly and checks that a
 * timed message for the team is addressed to that chat and sent by the signed-in user.
 */
package np.module.system.controller.app.chat;

import com.fasterxml.jackson.databind.JsonNode;
import np.module.SignedInDbTestBase;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Chats from the mini program: creating and editing one, its page, detail and group options, a timed message to chats. */
class AppChatControllerTest extends SignedInDbTestBase {

    private static final String BASE = "/api/app/system/chat/";

    @BeforeEach
    void seed() {
        signInAs("tappA-chat", 9608, "team_member");
        seedTeam("tappA-chatT", "Kidney");
        seedPatient("tappA-chatP1", "Sun");
        seedPatient("tappA-chatP2", "Zhou");
        // Group records are removed by the tappA prefix because addChat leaves one under the group
        // name it was given; clearing them keeps the group lookup limited to what this run makes.
        sql("DELETE FROM chat_lib WHERE hosp_id = 'tappA-chatH'", "DELETE FROM message WHERE hosp_id = 'tappA-chatH'",
                "DELETE FROM tag_lib_record WHERE value LIKE 'tappA%'", "DELETE FROM team_members WHERE id = 'tappA-chatM'",
                "INSERT INTO team_members (id, team_id, user_id, hosp_id) VALUES ('tappA-chatM', 'tappA-chatT', 'tappA-chatU', 'tappA-chatH')");
    }

    @Test
    void chatIsCreatedListedDetailedAndMoved() {
        String chatId = post(BASE + "addChat", Map.of("name", "tappA Kidney chat", "teamId", "tappA-chatT", "groupName", "tappA Renal",
                "userIdList", List.of(), "externalUserIdList", List.of("tappA-chatP1W", "tappA-chatP2W"))).get("chatId").asText();
        // Two external users and an empty staff list still give a total of 3 members, so one
        // member comes from neither list.
        assertEquals(3, count("SELECT total_member_num FROM chat_lib WHERE id = ?", chatId));
        // A second group is copied under the same parent as the new one but with status 0, to show
        // that the lookup drops disabled groups.
        sql("INSERT INTO tag_lib_record (id, parent_code, value, status) SELECT 'tappA-chatG', parent_code, 'tappA Liver', '0' "
                + "FROM tag_lib_record WHERE value = 'tappA Renal'");
        // the chat's new group is offered, a disabled one is not
        assertEquals(List.of("tappA Renal"), field(get(BASE + "queryChatGroupList?hospId=" + hospId + "&search=tappA"), "label"));

        JsonNode row = post(BASE + "queryChatPage", Map.of("pageNo", 1, "pageSize", 10, "keywords", "tappA Kidney")).get("list").get(0);
        assertEquals("Kidney", row.get("teamName").asText());
        assertEquals("tappA Renal", row.get("groupName").asText());
        assertEquals(3, get(BASE + "getChatDetail?chatId=" + chatId).get("memberList").size());

        // Only id and teamId are sent, and only the team move is checked.
        post(BASE + "updateChat", Map.of("id", chatId, "teamId", "tappA-chatT2"));
        assertEquals("tappA-chatT2", str("SELECT team_id FROM chat_lib WHERE id = ?", chatId));
    }

    @Test
    void timedMessageGoesToTheTeamsActiveChats() {
        sql("INSERT INTO chat_lib (id, owner_id, team_id, hosp_id, status) VALUES ('tappA-chatC', 'tappA-chatU', 'tappA-chatT', 'tappA-chatH', '1')");
        // The message's receiver row names tappA-chatC, the chat inserted above with status 1 for
        // this team, and its sender row names the signed-in user.
        String messageId = post(BASE + "createChatMessage", Map.of("teamId", "tappA-chatT", "content", "Hi", "attachments", List.of(),
                "sendMode", "NOTICE", "sendTarget", "ALL", "reminderType", "REGULAR", "reminderTime", "2030-01-01 10:00:00")).asText();
        assertEquals("tappA-chatC", str("SELECT chat_id FROM message_receiver WHERE msg_id = ?", messageId));
        assertEquals(userUid, str("SELECT user_id FROM message_sender WHERE msg_id = ?", messageId));
    }
}
