/*
 * Sends WeCom callbacks for corp QW, encrypted and signed with WXBizMsgCrypt from the configured
 * token and AES key, and checks what the service did with them. encrypt answers the WeCom XML as
 * JSON. post wraps a change_external_contact event, sends only the Encrypt field in the body, and
 * puts the signature, timestamp and nonce in the query. seed makes the corp with DOC as a member,
 * adds DOC as a hospital doctor, and removes the hospital's patient rows and doctor-patient links.
 */
package np.wx.controller.admin.callback;

import com.alibaba.fastjson.JSONObject;
import np.wx.WxTestSupport;
import np.wx.core.utils.WXBizMsgCrypt;
import np.wx.core.utils.XmlUtils;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/** WeCom's callbacks for the hospital's corp, encrypted with the qywx.token / qywx.encodingAesKey settings. */
class CallbackControllerTest extends WxTestSupport {

    private static final String DOC = "twx-cb-doc";

    /**
     * Must be the same settings the service decrypts with, or every signature check would fail.
     */
    @Value("${qywx.token}")
    private String token;

    @Value("${qywx.encodingAesKey}")
    private String aesKey;

    @BeforeEach
    void seed() {
        qwCorp(DOC);
        doctor(DOC);
        jdbc.update("DELETE FROM patients_wx_users WHERE hosp_id = ?", HOSP);
        jdbc.update("DELETE FROM hospital_user_patients_user WHERE hosp_id = ?", HOSP);
    }

    /** The message as WeCom sends it: XML of Encrypt, MsgSignature, TimeStamp, Nonce (n1). */
    private JSONObject encrypt(String plain) throws Exception {
        // The nonce n1 used here is the one each request puts in its query, and the signature
        // covers it.
        return XmlUtils.xmlToJson(new WXBizMsgCrypt(token, aesKey, QW).EncryptMsg(plain, null, "n1"));
    }

    private String post(String event) throws Exception {
        JSONObject msg = encrypt("<xml><ToUserName>" + QW + "</ToUserName><Event>change_external_contact</Event>" + event + "</xml>");
        // The body holds only the ciphertext, so the service must check the signature from the
        // query parameters.
        String xml = "<xml><Encrypt><![CDATA[" + msg.getString("Encrypt") + "]]></Encrypt></xml>";
        return rest.postForObject("/api/web/wx/callback?msg_signature={s}&timestamp={t}&nonce=n1", xml, String.class,
                msg.getString("MsgSignature"), msg.getString("TimeStamp"));
    }

    @Test
    void getAnswersTheDecryptedEchoOfAValidSignatureOnly() throws Exception {
        // This is the URL verification handshake: a GET with echostr must answer the decrypted
        // plain text.
        JSONObject msg = encrypt("twx-echo-4711");
        String url = "/api/web/wx/callback?msg_signature={s}&timestamp={t}&nonce=n1&echostr={e}";

        assertEquals("twx-echo-4711", rest.getForObject(url, String.class, msg.getString("MsgSignature"), msg.getString("TimeStamp"),
                msg.getString("Encrypt")));
        // A wrong signature must not yield the echo, whatever else the response contains.
        assertFalse(rest.getForObject(url, String.class, "x", msg.getString("TimeStamp"), msg.getString("Encrypt")).contains("twx-echo"));
    }

    @Test
    void addExternalContactRecordsThePatientAndSendsTheWelcomeOfTheScene() throws Exception {
        jdbc.update("DELETE FROM scene WHERE id = 'twx-scene'");
        // The scene links state twx-state to its welcome text, with join_num starting at 0.
        jdbc.update("INSERT INTO scene (id, hospital_id, name, join_num, wel_text, scene_state) VALUES"
                + " ('twx-scene', ?, 'clinic', 0, 'welcome to twx clinic', 'twx-state')", HOSP);
        var added = stub("/cgi-bin/stub/external_contact", Map.of("corpid", QW, "name", "Patient P", "userid", DOC, "state", "twx-state"));
        String external = added.get("external_userid").asText();

        assertEquals("success", post("<ChangeType>add_external_contact</ChangeType><UserID>" + DOC + "</UserID><ExternalUserID>"
                + external + "</ExternalUserID><State>twx-state</State><WelcomeCode>" + added.get("welcome_code").get(DOC).asText()
                + "</WelcomeCode>"));

        Map<String, Object> patient = jdbc.queryForMap("SELECT * FROM patients_wx_users WHERE wx_user_id = ?", external);
        assertEquals("Patient P", patient.get("name"));
        // The doctor-patient link must have status 1 and keep the scene's state.
        assertEquals("1/twx-state", jdbc.queryForObject("SELECT CONCAT(status, '/', state) FROM hospital_user_patients_user"
                + " WHERE patients_user_id = ? AND user_id = ?", String.class, patient.get("id"), DOC));
        // Each add with the scene's state counts one join, so 0 becomes 1.
        assertEquals(1, jdbc.queryForObject("SELECT join_num FROM scene WHERE id = 'twx-scene'", Integer.class));
        assertEquals(external, lastSent(QW).get("external_userid").asText());
        assertEquals("welcome to twx clinic", lastSent(QW).get("text").get("content").asText());
    }

    @Test
    void delFollowUserMarksTheDoctorsPatientAsLost() throws Exception {
        jdbc.update("INSERT INTO patients_wx_users (id, wx_user_id, name, hosp_id) VALUES ('twx-cb-p', 'wm-twx-cb', 'P', ?)", HOSP);
        jdbc.update("INSERT INTO hospital_user_patients_user (id, user_id, patients_user_id, hosp_id, status) VALUES"
                + " ('twx-cb-r', ?, 'twx-cb-p', ?, '1')", DOC, HOSP);

        post("<ChangeType>del_follow_user</ChangeType><UserID>" + DOC + "</UserID><ExternalUserID>wm-twx-cb</ExternalUserID>");

        // Removing the follow changes the existing link's status from '1' to '3'.
        assertEquals("3", jdbc.queryForObject("SELECT status FROM hospital_user_patients_user WHERE id = 'twx-cb-r'", String.class));
    }
}
