package np.wx.msg.callback.controller;

import com.alibaba.fastjson.JSONObject;
import np.wx.WxTestSupport;
import np.wx.core.utils.WXBizMsgCrypt;
import np.wx.core.utils.XmlUtils;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class MsgCallbackControllerTest extends WxTestSupport {

    @Test
    void callbackAnswersTheEchoEncryptedWithTheMsgApplicationsKeysForTheProvider() throws Exception {
        weComCorp("twx-mcb");
        installSuite("twx-mcb");
        String xml = new WXBizMsgCrypt("twx-token", "abcdefghijklmnopqrstuvwxyz0123456789ABCDEFG", "ww-np-corp").EncryptMsg("twx-echo-9", null, "n1");
        JSONObject msg = XmlUtils.xmlToJson(xml);
        String url = "/msg/callback?msg_signature={s}&timestamp={t}&nonce=n1&echostr={e}";

        assertEquals("twx-echo-9", rest.getForObject(url, String.class, msg.getString("MsgSignature"), msg.getString("TimeStamp"), msg.getString("Encrypt")));
        assertFalse(rest.getForObject(url, String.class, "x", msg.getString("TimeStamp"), msg.getString("Encrypt")).contains("twx-echo-9"));
    }
}
