/*
 * Calls the two SendJob steps directly instead of waiting for their schedule. seed sets up the
 * WeCom corp with a sender and a creator, has the stub know Bob as the sender's external contact,
 * and clears this corp's message tables. message() then inserts one BY_TIME message with its
 * sender. send is given a message due a minute ago, and sendResult one already created in WeCom.
 */
package np.wx.msg.task.job;

import np.wx.WxTestSupport;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/** Scheduled mass messages: created in WeCom at their time (send), marked sent once the members sent them (sendResult). */
class SendJobTest extends WxTestSupport {

    private static final String CORP = "twx-send";
    private static final String SENDER = "twx-send-s";
    private static final String CREATOR = "twx-send-c";

    @Autowired
    private SendJob sendJob;

    /**
     * Id of the row inserted by message(); it is only set once message() has run.
     */
    private int message;

    @BeforeEach
    void seed() {
        weComCorp(CORP, SENDER, CREATOR);
        installSuite(CORP);
        stub("/cgi-bin/stub/external_contact", Map.of("corpid", CORP, "external_userid", "wm-twx-send", "name", "Bob", "userid", SENDER));
        for (String t : List.of("msg_message", "msg_sender", "msg_sender_id", "message_send_type", "follow_external_user", "user_work")) {
            jdbc.update("DELETE FROM " + t + " WHERE corp_id = ?", CORP);
        }
        jdbc.update("DELETE FROM external_user WHERE create_by = ?", CREATOR);
    }

    /**
     * Both arguments are spliced in as raw SQL, so callers pass expressions such as NOW() -
     * INTERVAL 1 MINUTE or NULL, not quoted values. The id lookup by corp works because seed left
     * msg_message empty for this corp.
     */
    private void message(String sendTime, String createSendTime) {
        jdbc.update("INSERT INTO msg_message (title, content, send_type, send_time, status, create_send_time, corp_id, create_by)"
                + " VALUES ('flu', 'flu shots', 'BY_TIME', " + sendTime + ", 'CHECKED', " + createSendTime + ", ?, ?)", CORP, CREATOR);
        message = jdbc.queryForObject("SELECT id FROM msg_message WHERE corp_id = ?", Integer.class, CORP);
        jdbc.update("INSERT INTO msg_sender (message_id, user_id, corp_id) VALUES (?, ?, ?)", message, SENDER, CORP);
        // Removes any Redis entry left under this message id by an earlier run, so it cannot alter
        // what the job does.
        redis.delete("message_send_" + message);
    }

    @Test
    void sendCreatesTheMassMessageOfEachSenderWhenItsTimeCame() {
        message("NOW() - INTERVAL 1 MINUTE", "NULL");
        // POPULAR is the send-to type the job writes back into msg_sender_id, where the assertion
        // below looks for it.
        jdbc.update("INSERT INTO message_send_type (message_id, send_to_type, corp_id) VALUES (?, 'POPULAR', ?)", message, CORP);
        jdbc.update("INSERT INTO external_user (message_id, external_userid, external_name, user_type, create_by)"
                + " VALUES (?, 'wm-twx-send', 'Bob', 'USER', ?)", message, CREATOR);
        jdbc.update("INSERT INTO follow_external_user (external_user_id, user_id, user_type, del_flag, corp_id)"
                + " VALUES ('wm-twx-send', ?, 'USER', 0, ?)", SENDER, CORP);

        sendJob.send();

        // The job stamps create_send_time once it has created the mass message.
        assertNotNull(jdbc.queryForObject("SELECT create_send_time FROM msg_message WHERE id = ?", Object.class, message));
        String msgId = jdbc.queryForObject("SELECT msg_id FROM msg_sender_id WHERE message_id = ? AND user_id = ? AND send_to_type = 'POPULAR'",
                String.class, message, SENDER);
        // Asks the stub for the send result of the stored msg id, proving it holds a mass message
        // to Bob from the sender.
        var send = stub("/cgi-bin/externalcontact/get_groupmsg_send_result?access_token=" + corpToken(CORP), Map.of("msgid", msgId))
                .get("send_list").get(0);
        assertEquals("wm-twx-send/" + SENDER, send.get("external_userid").asText() + "/" + send.get("userid").asText());
    }

    @Test
    void sendResultMarksTheMessageSentOnceEverySenderSentItAndTellsTheCreator() {
        // send_time NULL with create_send_time NOW() makes this a message already created and
        // waiting for its result.
        message("NULL", "NOW()");
        // Creates the mass message in the stub and then marks it sent by the only sender, so the
        // result the job fetches shows every sender done.
        String msgId = stub("/cgi-bin/externalcontact/add_msg_template?access_token=" + corpToken(CORP), Map.of("sender", SENDER,
                "external_userid", List.of("wm-twx-send"), "text", Map.of("content", "flu shots"))).get("msgid").asText();
        stub("/cgi-bin/stub/groupmsg/send", Map.of("corpid", CORP, "msgid", msgId, "userid", SENDER));
        jdbc.update("INSERT INTO msg_sender_id (message_id, user_id, msg_id, send_to_type, corp_id) VALUES (?, ?, ?, 'POPULAR', ?)",
                message, SENDER, msgId, CORP);
        // The creator's pending work item for this message, which the job must move to FINISH with
        // event status SEND.
        jdbc.update("INSERT INTO user_work (user_id, work_type, corp_id, refer_id, orders, status, event_status)"
                + " VALUES (?, 'MESSAGE', ?, ?, 0, 'WAIT', 'SENDING')", CREATOR, CORP, message);

        sendJob.sendResult();

        assertEquals("SEND", jdbc.queryForObject("SELECT status FROM msg_message WHERE id = ?", String.class, message));
        assertNotNull(jdbc.queryForObject("SELECT real_send_time FROM msg_sender WHERE message_id = ?", Object.class, message));
        assertEquals("FINISH/SEND", jdbc.queryForObject("SELECT CONCAT(status, '/', event_status) FROM user_work WHERE corp_id = ?",
                String.class, CORP));
        assertEquals(CREATOR, lastSent(CORP).get("touser").get(0).asText());
        // The note to the creator links to the message through its id and type=MESSAGE.
        assertTrue(lastSent(CORP).get("text").get("content").asText().contains(message + "&type=MESSAGE"));
    }
}
