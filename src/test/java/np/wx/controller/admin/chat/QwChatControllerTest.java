package np.wx.controller.admin.chat;

import com.fasterxml.jackson.databind.JsonNode;
import np.wx.WxTestSupport;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/** Customer groups of the hospital in WeCom: welcome templates, join QR codes, and their copy in chat_lib. */
class QwChatControllerTest extends WxTestSupport {

    private static final String DOC = "twx-chat-doc";

    @BeforeEach
    void seed() {
        qwCorp(DOC);
        stub("/cgi-bin/stub/groupchat", Map.of("corpid", QW, "chat_id", "wr-twx-chat", "name", "Diabetes group", "owner", DOC));
    }

    @Test
    void addOrEditChatWelcomeTemplateAddsATemplateAndEditsOnlyAKnownOne() {
        // Without a templateId the call adds a template and answers its new id.
        JsonNode added = post("/api/web/wx/chat/addOrEditChatWelcomeTemplate",
                Map.of("hospId", HOSP, "content", "Welcome %name% to the group", "notify", 1), null);
        String templateId = added.get("data").asText();

        JsonNode edited = post("/api/web/wx/chat/addOrEditChatWelcomeTemplate",
                Map.of("hospId", HOSP, "templateId", templateId, "content", "Hello %name%"), null);
        // Editing an id that does not exist answers a non-zero code instead of adding a template.
        JsonNode unknown = post("/api/web/wx/chat/addOrEditChatWelcomeTemplate",
                Map.of("hospId", HOSP, "templateId", "tpl-none", "content", "Hello"), null);

        assertTrue(templateId.startsWith("tpl"), added.toString());
        assertEquals(0, edited.get("code").asInt());
        assertNotEquals(0, unknown.get("code").asInt());
    }

    @Test
    void addOrEditChatJoinWayMakesAQrCodeThatLeadsIntoTheGroups() {
        // Scene 2 with a chat list asks WeCom for a group join way; the answer holds the config id
        // and the QR code URL.
        JsonNode data = post("/api/web/wx/chat/addOrEditChatJoinWay",
                Map.of("scene", 2, "remark", "ward", "chatIdList", List.of("wr-twx-chat"), "state", "twx"), null).get("data");

        JsonNode way = stubGet("/cgi-bin/stub/join_way/" + data.get("configId").asText()).get("join_way");
        assertEquals("wr-twx-chat", way.get("chat_id_list").get(0).asText());
        assertEquals(way.get("qr_code").asText(), data.get("qrCodeUrl").asText());
    }

    @Test
    void syncAllChatCopiesTheGroupsOfTheHospitalsMembers() throws InterruptedException {
        // With the hospital's other doctors removed, DOC is the only member whose groups can be
        // copied.
        jdbc.update("DELETE FROM hospital_user WHERE hosp_id = ?", HOSP);
        jdbc.update("DELETE FROM chat_lib WHERE hosp_id = ?", HOSP);
        doctor(DOC);

        // hospId is given the corp id QW, not the hospital_org id HOSP, while chat_lib rows are
        // expected under HOSP.
        assertEquals(0, get("/api/web/wx/chat/syncAllChat?hospId=" + QW, null).get("code").asInt());

        // The copy is polled for, up to 50 times 200 ms apart (about 10 seconds), because it may
        // land after the response.
        List<String> names = List.of();
        for (int i = 0; i < 50 && names.isEmpty(); i++) {
            Thread.sleep(200);
            names = jdbc.queryForList("SELECT name FROM chat_lib WHERE hosp_id = ? AND wx_chat_id = 'wr-twx-chat'", String.class, HOSP);
        }
        assertEquals(List.of("Diabetes group"), names);
    }
}
