/*
 * Checks the msg callback endpoint in both uses WeCom makes of it. In the URL check it must answer
 * the decrypted echostr. For posted events it decrypts them and acts on them. The second test runs
 * a suite's whole lifecycle in order: ticket push, install by auth code, adding and editing
 * external contacts, a delete event and an admin change. Each step is checked in the database or
 * Redis before the next. postEvent encrypts event XML with WXBizMsgCrypt the way WeCom does.
 */
package np.wx.msg.callback.controller;

import com.alibaba.fastjson.JSONObject;
import np.wx.WxTestSupport;
import np.wx.core.utils.WXBizMsgCrypt;
import np.wx.core.utils.XmlUtils;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class MsgCallbackControllerTest extends WxTestSupport {

    @Test
    void callbackAnswersTheEchoEncryptedWithTheMsgApplicationsKeysForTheProvider() throws Exception {
        weComCorp("twx-mcb");
        installSuite("twx-mcb");
        // The echo is encrypted for receiver ww-np-corp with token twx-token. XmlUtils turns the
        // XML into JSON to read its signature, timestamp and ciphertext.
        String xml = new WXBizMsgCrypt("twx-token", "abcdefghijklmnopqrstuvwxyz0123456789ABCDEFG", "ww-np-corp").EncryptMsg("twx-echo-9", null, "n1");
        JSONObject msg = XmlUtils.xmlToJson(xml);
        String url = "/msg/callback?msg_signature={s}&timestamp={t}&nonce=n1&echostr={e}";

        // With a valid signature the endpoint answers the plain echo. With signature "x" it must
        // not.
        assertEquals("twx-echo-9", rest.getForObject(url, String.class, msg.getString("MsgSignature"), msg.getString("TimeStamp"), msg.getString("Encrypt")));
        assertFalse(rest.getForObject(url, String.class, "x", msg.getString("TimeStamp"), msg.getString("Encrypt")).contains("twx-echo-9"));
    }

    @Test
    void suiteEventsPostedByWeComStoreTheTicketInstallTheCorpAndWriteItsCustomers() throws Exception {
        // The same key goes into the application row and to the stub, so both sides encrypt and
        // decrypt alike.
        String suite = "twx-mcb-suite", corp = "twx-mcb2", doc = "twx-mcb-doc", key = "abcdefghijklmnopqrstuvwxyz0123456789ABCDEFG";
        weComCorp(corp, doc);
        jdbc.update("DELETE FROM application WHERE path = 'msg'");
        // Recreates the msg application row for this suite with its token, key and secret.
        jdbc.update("INSERT INTO application (name, path, suite_id, token, encoding_aes_key, suite_secret) VALUES"
                + " ('msg', 'msg', ?, 'twx-token', ?, 'twx-secret')", suite, key);
        jdbc.update("DELETE FROM corp_info WHERE corp_id = ?", corp);
        jdbc.update("DELETE FROM follow_external_user WHERE corp_id = ?", corp);
        jdbc.update("DELETE FROM user_info WHERE corp_id = ?", corp);
        // Removes the cached application, ticket and tokens so nothing cached from earlier runs is
        // used.
        redis.delete(List.of("msg_app", "suite_ticket_" + suite, "suite_token_" + suite, "corp_token_" + corp));

        // The stub registers the suite with this app's callback URL and returns the ticket it
        // pushed there. The callback must have stored it under suite_ticket_ plus the suite id.
        String ticket = stub("/cgi-bin/stub/suite", Map.of("suite_id", suite, "suite_secret", "twx-secret",
                "callback_url", rest.getRootUri() + "/msg/callback", "token", "twx-token", "encoding_aes_key", key)).get("suite_ticket").asText();
        assertEquals(ticket, redis.opsForValue().get("suite_ticket_" + suite));

        // Installing by auth code must leave a corp_info row created by doc and holding a
        // permanent code.
        stub("/cgi-bin/stub/auth_code", Map.of("suite_id", suite, "corpid", corp, "userid", doc));
        assertEquals(List.of(doc), jdbc.queryForList("SELECT create_by FROM corp_info WHERE corp_id = ? AND suite_id = ? AND permanent_code IS NOT NULL",
                String.class, corp, suite));

        msgUser(corp, doc, "NORMAL", false);
        // Carol added by the member (oper_userid: the member), Dan by scanning the member's contact way (oper_userid: Dan)
        stub("/cgi-bin/stub/external_contact", Map.of("corpid", corp, "external_userid", "wm-twx-mcb-Carol", "name", "Carol", "userid", doc));
        stub("/cgi-bin/stub/external_contact", Map.of("corpid", corp, "external_userid", "wm-twx-mcb-Dan", "name", "Dan",
                "follow_user", List.of(Map.of("userid", doc, "oper_userid", "wm-twx-mcb-Dan", "description", "scanned"))));
        // Carol, added by doc, gets an empty description; Dan gets "scanned". open_user_id is
        // "open-" plus doc, and the rows are ordered by name.
        assertEquals(List.of("open-" + doc + " Carol:", "open-" + doc + " Dan:scanned"), jdbc.queryForList("SELECT CONCAT(open_user_id, ' ', name,"
                + " ':', description) FROM follow_external_user WHERE corp_id = ? AND user_id = ? AND user_type = 'USER' ORDER BY name", String.class, corp, doc));
        // Posting both contacts again with remarks updates their existing rows; both stay
        // undeleted.
        for (String name : List.of("Carol", "Dan")) {
            stub("/cgi-bin/stub/external_contact", Map.of("corpid", corp, "external_userid", "wm-twx-mcb-" + name,
                    "follow_user", List.of(Map.of("userid", doc, "remark", name + " (ward 2)"))));
        }
        // Adding 0 to del_flag turns it into a number so CONCAT shows 0 or 1.
        String rows = "SELECT CONCAT(external_user_id, ' ', remark, ' ', del_flag + 0) FROM follow_external_user WHERE corp_id = ? AND user_id = ? ORDER BY name";
        assertEquals(List.of("wm-twx-mcb-Carol Carol (ward 2) 0", "wm-twx-mcb-Dan Dan (ward 2) 0"), jdbc.queryForList(rows, String.class, corp, doc));

        assertEquals("success", postEvent(suite, key, "<xml><SuiteId>" + suite + "</SuiteId><AuthCorpId>" + corp
                + "</AuthCorpId><InfoType>change_external_contact</InfoType><ChangeType>del_external_contact</ChangeType><UserID>" + doc
                + "</UserID><ExternalUserID>wm-twx-mcb-Dan</ExternalUserID></xml>"));
        // The delete event flags only Dan's row (1) and leaves it in the table. Carol stays 0.
        assertEquals(List.of("wm-twx-mcb-Carol Carol (ward 2) 0", "wm-twx-mcb-Dan Dan (ward 2) 1"), jdbc.queryForList(rows, String.class, corp, doc));

        // an admin change names no admin (it comes from "sys"): the app's admins, here its installer, become operators
        assertEquals("success", postEvent(corp, key, "<xml><ToUserName>" + corp + "</ToUserName><FromUserName>sys</FromUserName>"
                + "<MsgType>event</MsgType><Event>change_app_admin</Event></xml>"));
        // The installer doc is now an OPERATOR of the corp.
        assertEquals("OPERATOR", jdbc.queryForObject("SELECT role FROM user_info WHERE corp_id = ? AND user_id = ?", String.class, corp, doc));
    }

    /** Posts an event as WeCom does, encrypted for its receiver (the suite, or the corp for the corp's data). */
    private String postEvent(String receiver, String key, String event) throws Exception {
        // The signature and timestamp from the encrypted reply go in the query. The body carries
        // only ToUserName and the ciphertext.
        JSONObject msg = XmlUtils.xmlToJson(new WXBizMsgCrypt("twx-token", key, receiver).EncryptMsg(event, null, "n2"));
        return rest.postForObject("/msg/callback?msg_signature={s}&timestamp={t}&nonce=n2", "<xml><ToUserName>" + receiver
                + "</ToUserName><Encrypt>" + msg.getString("Encrypt") + "</Encrypt></xml>", String.class, msg.getString("MsgSignature"), msg.getString("TimeStamp"));
    }
}
