/*
 * Sends two chat messages in turn and, after each one, reads the stub's log of completions. Each
 * check confirms that the request carried the message as the first user message to the named
 * model. It also confirms that the endpoint returned the stub's reply text unchanged and not
 * empty.
 */
package np.edc.receive.controller.admin.aiChat;

import com.fasterxml.jackson.databind.JsonNode;
import np.test.EdcTestBase;
import np.test.Stubs;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

/** /api/web/edc/chat/sendAiChatMessage: each message goes to the AI model, and the model's reply comes back. */
class AiChatControllerTest extends EdcTestBase {

    @Test
    void eachMessageReachesTheModelAndItsReplyComesBack() {
        // A second message shows that each request opens with the current message, because
        // messages[0] must equal it both times.
        for (String content : new String[]{"tai how much salt per day?", "tai and how much sugar?"}) {
            String answer = rest.postForObject("/api/web/edc/chat/sendAiChatMessage", Map.of("content", content), JsonNode.class)
                    .get("data").asText();

            // The stub keeps every completion it served, so the one at index size-1 belongs to the
            // message just sent.
            JsonNode all = rest.getForObject(Stubs.URL + "/ai/stub/completions", JsonNode.class).get("data");
            JsonNode last = all.get(all.size() - 1);
            assertEquals(content, last.get("request").get("messages").get(0).get("content").asText());
            assertEquals("user", last.get("request").get("messages").get(0).get("role").asText());
            assertEquals("hunyuan-t1-latest", last.get("request").get("model").asText());
            assertEquals(last.get("response").get("choices").get(0).get("message").get("content").asText(), answer);
            assertFalse(answer.isEmpty());
        }
    }
}
