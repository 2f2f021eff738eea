/*
 * Exercises the mass-message endpoints against the WeCom stub, each test starting from corp QW
 * with member DOC and one customer, PATIENT. massMessage creates a template directly at WeCom.
 * confirm makes DOC send it. mass calls a remind or cancel action and returns its code. The
 * sending tests call confirm before lastSent is read, so the checked message is one DOC actually
 * sent.
 */
package np.wx.controller.admin.message;

import com.fasterxml.jackson.databind.JsonNode;
import np.wx.WxTestSupport;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/** Mass messages of the hospital's members to their customers, created and followed in WeCom. */
class QwMessageControllerTest extends WxTestSupport {

    private static final String DOC = "twx-mass-doc";
    private static final String PATIENT = "wm-twx-mass";

    @BeforeEach
    void seed() {
        qwCorp(DOC);
        stub("/cgi-bin/stub/external_contact", Map.of("corpid", QW, "external_userid", PATIENT, "name", "Bob", "userid", DOC));
    }

    /**
     * Creates the mass message straight through add_msg_template with QW's token, bypassing the
     * application, and returns WeCom's msgid. The result and reminder tests start from it.
     */
    private String massMessage() {
        return stub("/cgi-bin/externalcontact/add_msg_template?access_token=" + corpToken(QW),
                Map.of("sender", DOC, "external_userid", List.of(PATIENT), "text", Map.of("content", "flu"))).get("msgid").asText();
    }

    /**
     * Sends the message as DOC would in the WeCom client. The reply is returned so a test can read
     * its errcode.
     */
    private JsonNode confirm(String msgId) {
        return stub("/cgi-bin/stub/groupmsg/send", Map.of("corpid", QW, "msgid", msgId, "userid", DOC));
    }

    /**
     * Returns the response code as text; the assertions treat "0" as success.
     */
    private String mass(String action, String msgId) {
        return get("/api/web/wx/mass/" + action + "?msgId=" + msgId + "&orgId=" + HOSP, null).get("code").asText();
    }

    @Test
    void sendMessageCreatesTheMembersMassMessageToTheCustomers() {
        String msgId = post("/api/web/wx/mass/sendMessage", Map.of("hospId", HOSP, "msgType", "SINGLE", "senderId", DOC,
                "receiverIds", List.of(PATIENT), "content", "flu shots"), null).get("data").asText();
        confirm(msgId);

        assertEquals(PATIENT, lastSent(QW).get("external_userid").asText());
        assertEquals("flu shots", lastSent(QW).get("text").get("content").asText());
    }

    @Test
    void sendFilingMsgSendsTheFilingLinkToTheCustomers() {
        // The welcome link must reach the customer as the url of the first link attachment.
        String msgId = post("/api/web/wx/mass/sendFilingMsg", Map.of("hospId", HOSP, "senderId", DOC, "receiverIds", List.of(PATIENT),
                "content", "please file", "welcomeLink", "https://twx.example/filing"), null).get("data").asText();
        confirm(msgId);

        assertEquals(PATIENT, lastSent(QW).get("external_userid").asText());
        assertEquals("https://twx.example/filing", lastSent(QW).get("attachments").get(0).get("link").get("url").asText());
    }

    @Test
    void getMsgSendResultListsWhomTheMessageReached() {
        // Reads the result of a message created directly at WeCom, so only the read endpoint is
        // exercised.
        JsonNode list = post("/api/web/wx/mass/getMsgSendResult", Map.of("corpId", QW, "userId", DOC, "msgId", massMessage()), null).get("data");

        assertEquals(1, list.size());
        assertEquals(PATIENT, list.get(0).get("externalUserid").asText());
    }

    @Test
    void remindMessageRemindsUntilCancelMessageStopsTheMessage() {
        String msgId = massMessage();

        // Reminding works while the message is open. After cancelling, the same reminder answers a
        // non-zero code, and sending the cancelled message answers errcode 40058.
        assertEquals("0", mass("remindMessage", msgId));
        assertEquals("0", mass("cancelMessage", msgId));

        assertNotEquals("0", mass("remindMessage", msgId));
        assertEquals(40058, confirm(msgId).get("errcode").asInt());
    }
}
