package np.module;

import com.fasterxml.jackson.databind.JsonNode;
import np.test.Stubs;
import np.wx.WXApplication;
import org.junit.jupiter.api.BeforeAll;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.data.redis.core.StringRedisTemplate;

import java.io.IOException;
import java.net.Socket;
import java.util.Map;

/**
 * {@link SignedInDbTestBase} for the jobs whose calls reach WeCom through the wx service (WxMessageApi): the wx service
 * runs beside, started once in this JVM on WX_PORT (where system-server's Feign client calls it) unless one answers
 * there already, and left running, as the wx service's WeCom clients keep the beans of the first wx context they served.
 * The hospital's WeCom corp is the wx tests' (twx-qw, their first hospital_corp_account, whose token the wx service takes).
 */
public abstract class WeComTestBase extends SignedInDbTestBase {

    protected static final String CORP = "twx-qw";

    /**
     * The WX_PORT environment variable overrides the default port.
     */
    private static final int WX_PORT = Integer.parseInt(System.getenv().getOrDefault("WX_PORT", "48083"));

    /**
     * A static flag, guarded by synchronized, so at most one wx context is started per JVM across
     * test classes.
     */
    private static boolean wxRunning;

    @Autowired
    protected StringRedisTemplate redis;

    @BeforeAll
    static synchronized void startWx() {
        if (wxRunning) {
            return;
        }
        // A successful connection means something already listens on the port, so no second wx
        // service is started.
        try (Socket ignored = new Socket("127.0.0.1", WX_PORT)) {
            // one answers there already
        } catch (IOException notRunning) {
            // The context is never closed. It stays up for later test classes.
            new SpringApplicationBuilder(WXApplication.class).profiles("wx").run();
        }
        // Set even when another process answered, so the port is not probed again.
        wxRunning = true;
    }

    /** A member of the corp (the signed-in user's wechat_id) whose customer is the patient (seedPatient: WeCom id patientId + "X"). */
    protected void weComMember(String wechatId, String patientId) {
        // The corp, member and external contact are registered with the WeCom stub.
        // external_userid patientId + "X" is the id seedPatient gives the patient's contact.
        stub("/cgi-bin/stub/corp", Map.of("corpid", CORP, "corp_name", CORP, "corpsecret", CORP + "-secret"));
        stub("/cgi-bin/stub/user", Map.of("corpid", CORP, "userid", wechatId, "name", "name-" + wechatId));
        stub("/cgi-bin/stub/external_contact", Map.of("corpid", CORP, "external_userid", patientId + "X", "name", "Customer", "userid", wechatId));
        // Fixed id, so the earlier row is deleted before inserting.
        jdbc.update("DELETE FROM hospital_corp_account WHERE id = ?", CORP);
        jdbc.update("INSERT INTO hospital_corp_account (id, company_name, corp_id, agent_id, corp_secret, token, encoding_aes_key,"
                + " wx_app_id, wx_secret, mini_app_id, mini_secret, create_time) VALUES (?, 'twx Hospital', ?, '1000001', ?,"
                + " 'np-callback-token', 'abcdefghijklmnopqrstuvwxyz0123456789ABCDEFG', 'twx-mp', 'twx-mp-secret', 'twx-mini',"
                + " 'twx-mini-secret', '2000-01-01')", CORP, CORP, CORP + "-secret");
        // Drops any cached access token, so the wx service does not reuse one from an earlier
        // test.
        redis.delete("qw_access_token:" + CORP);
    }

    /** A call of the WeCom stand-in's admin endpoints (/cgi-bin/stub/...). */
    protected JsonNode stub(String path, Object body) {
        return rest.postForObject(Stubs.URL + path, body, JsonNode.class);
    }
}
