package np.wx.controller.admin.chat;

import com.fasterxml.jackson.databind.JsonNode;
import np.wx.WxTestSupport;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class AiChatControllerTest extends WxTestSupport {

    @Test
    void sendAiChatMessageAnswersWithTheModelsReplyToTheConversation() {
        String answer = post("/api/web/wx/chat/sendAiChatMessage", List.of(Map.of("role", "system", "content", "You are a nurse"),
                Map.of("content", "twx how much water per day?")), null).get("data").asText();

        JsonNode all = stubGet("/ai/stub/completions").get("data");
        JsonNode last = all.get(all.size() - 1);
        assertEquals(last.get("response").get("choices").get(0).get("message").get("content").asText(), answer);
        assertEquals("hunyuan-t1-latest", last.get("request").get("model").asText());
        assertEquals("user", last.get("request").get("messages").get(1).get("role").asText());
        assertEquals("twx how much water per day?", last.get("request").get("messages").get(1).get("content").asText());
        // Guards against both sides being empty, which would pass the equality above.
        assertFalse(answer.isEmpty());
    }
}
