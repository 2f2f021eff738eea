package np.wx;

import com.fasterxml.jackson.databind.JsonNode;
import np.test.Stubs;
import np.test.WxTestBase;
import np.wx.core.config.JwtConfig;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.util.LinkedMultiValueMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Calls of the wx tests: the stand-ins, the /msg sign-in, the WeCom corps the services work for. */
public abstract class WxTestSupport extends WxTestBase {

    protected static final String SUITE = "twx-suite";
    /** The hospital's WeCom corp (the first hospital_corp_account) and its hospital_org. */
    protected static final String QW = "twx-qw";
    protected static final String HOSP = "twx-hosp";
    protected static final String COS = "http://" + System.getenv().getOrDefault("COS_ENDPOINT", "127.0.0.1:18091");

    /** corp → {permanent code, agent id} of the msg suite installed in the stand-in during this run */
    private static final Map<String, String[]> INSTALLED = new HashMap<>();

    @Autowired
    protected JwtConfig jwtConfig;

    @Autowired
    protected StringRedisTemplate redis;

    protected JsonNode stub(String path, Object body) {
        return rest.postForObject(Stubs.URL + path, body, JsonNode.class);
    }

    protected JsonNode stubGet(String path) {
        return rest.getForObject(Stubs.URL + path, JsonNode.class);
    }

    /** A GET (body null) or POST of the wx service, signed in (/msg) as the user_info user (of its latest corp) when not null. */
    private JsonNode call(HttpMethod method, String path, Object body, String userId) {
        HttpHeaders headers = new HttpHeaders();
        if (userId != null) {
            // A user may have rows in several corps; ORDER BY id DESC picks the newest. With no
            // row, the token carries a null corp.
            List<String> corp = jdbc.queryForList("SELECT corp_id FROM user_info WHERE user_id = ? ORDER BY id DESC", String.class, userId);
            headers.setBearerAuth(jwtConfig.createToken(userId, corp.isEmpty() ? null : corp.get(0)).getToken());
        }
        // Only the body is returned. TestRestTemplate does not throw on error statuses, so errors
        // show up only as the body.
        return rest.exchange(path, method, new HttpEntity<>(body, headers), JsonNode.class).getBody();
    }

    protected JsonNode get(String path, String userId) {
        return call(HttpMethod.GET, path, null, userId);
    }

    protected JsonNode post(String path, Object body, String userId) {
        return call(HttpMethod.POST, path, body, userId);
    }

    /** A multipart upload of one file in the part "file". */
    protected JsonNode upload(String path, String fileName, byte[] bytes, String userId) {
        LinkedMultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        // ByteArrayResource has no file name of its own. Without one, the part would not be sent
        // as a file.
        form.add("file", new ByteArrayResource(bytes) {
            @Override
            public String getFilename() {
                return fileName;
            }
        });
        // A LinkedMultiValueMap body makes RestTemplate send multipart/form-data.
        return post(path, form, userId);
    }

    /** A member of the msg application (user_info), open id "open-" + userId. */
    protected void msgUser(String corp, String userId, String role, boolean admin) {
        // Nothing is removed first. A second call for the same user adds another row, and call()
        // then uses the newer row's corp.
        jdbc.update("INSERT INTO user_info (corp_id, user_id, open_user_id, suite_id, role, status, admin) VALUES"
                + " (?, ?, ?, ?, ?, 'ENABLE', ?)", corp, userId, "open-" + userId, SUITE, role, admin);
    }

    /** A corp of the WeCom stand-in (secret corp + "-secret") with its members. */
    protected void weComCorp(String corp, String... userIds) {
        // The secret is always corp + "-secret"; corpToken depends on that.
        stub("/cgi-bin/stub/corp", Map.of("corpid", corp, "corp_name", corp, "corpsecret", corp + "-secret"));
        for (String u : userIds) {
            stub("/cgi-bin/stub/user", Map.of("corpid", corp, "userid", u, "name", "name-" + u, "open_userid", "open-" + u));
        }
    }

    /** The corp's own access token, to read back what the service did. */
    protected String corpToken(String corp) {
        // Reads the token with the corp's own secret, independently of what the service holds.
        return stubGet("/cgi-bin/gettoken?corpid=" + corp + "&corpsecret=" + corp + "-secret").get("access_token").asText();
    }

    /** The msg suite installed in the corp, as its callbacks leave it: application row, suite ticket, corp_info row. */
    protected void installSuite(String corp) {
        // A new suite ticket is issued on every call and stored in Redis further down.
        String ticket = stub("/cgi-bin/stub/suite", Map.of("suite_id", SUITE, "suite_secret", "twx-secret")).get("suite_ticket").asText();
        String[] install = INSTALLED.get(corp);
        if (install == null) {
            String authCode = stub("/cgi-bin/stub/auth_code", Map.of("suite_id", SUITE, "corpid", corp)).get("auth_code").asText();
            String suiteToken = stub("/cgi-bin/service/get_suite_token",
                    Map.of("suite_id", SUITE, "suite_secret", "twx-secret", "suite_ticket", ticket)).get("suite_access_token").asText();
            JsonNode perm = stub("/cgi-bin/service/get_permanent_code?suite_access_token=" + suiteToken, Map.of("auth_code", authCode));
            // The agent id is taken from the first agent in auth_info.
            install = new String[]{perm.get("permanent_code").asText(), perm.get("auth_info").get("agent").get(0).get("agentid").asText()};
            INSTALLED.put(corp, install);
        }
        // Replaced rather than added, so there is always one msg application row.
        jdbc.update("DELETE FROM application WHERE path = 'msg'");
        jdbc.update("INSERT INTO application (name, path, suite_id, token, encoding_aes_key, suite_secret) VALUES"
                + " ('msg', 'msg', ?, 'twx-token', 'abcdefghijklmnopqrstuvwxyz0123456789ABCDEFG', 'twx-secret')", SUITE);
        jdbc.update("DELETE FROM corp_info WHERE corp_id = ?", corp);
        // The corp's id also serves as its true_corp_id.
        jdbc.update("INSERT INTO corp_info (corp_id, true_corp_id, permanent_code, name, agent_id, suite_id, create_time, create_by)"
                + " VALUES (?, ?, ?, ?, ?, ?, NOW(), 'twx')", corp, corp, install[0], corp, install[1], SUITE);
        // Stored under "suite_ticket_" + suite id, where the suite callback would leave it.
        redis.opsForValue().set("suite_ticket_" + SUITE, ticket);
        redis.delete(List.of("msg_app", "suite_token_" + SUITE, "corp_token_" + corp));
    }

    /** The hospital's corp QW (agent 1000001), official account twx-mp, mini program twx-mini, hospital_org HOSP. */
    protected void qwCorp(String... userIds) {
        weComCorp(QW, userIds);
        // Agent 1000001 must be the same here, in hospital_corp_account and in hospital_org.
        stub("/cgi-bin/stub/agent", Map.of("corpid", QW, "agentid", "1000001"));
        stub("/wechat/stub/app", Map.of("appid", "twx-mp", "secret", "twx-mp-secret"));
        stub("/wechat/stub/app", Map.of("appid", "twx-mini", "secret", "twx-mini-secret"));
        // Delete then insert keeps the account row at one per corp across runs.
        jdbc.update("DELETE FROM hospital_corp_account WHERE id = ?", QW);
        jdbc.update("INSERT INTO hospital_corp_account (id, company_name, corp_id, agent_id, corp_secret, token, encoding_aes_key,"
                + " wx_app_id, wx_secret, mini_app_id, mini_secret, create_time) VALUES (?, 'twx Hospital', ?, '1000001', ?,"
                + " 'np-callback-token', 'abcdefghijklmnopqrstuvwxyz0123456789ABCDEFG', 'twx-mp', 'twx-mp-secret', 'twx-mini',"
                + " 'twx-mini-secret', '2000-01-01')", QW, QW, QW + "-secret");
        jdbc.update("DELETE FROM hospital_org WHERE id = ?", HOSP);
        jdbc.update("INSERT INTO hospital_org (id, wechat_id, org_name, agent_id, org_domain) VALUES (?, ?, 'twx Hospital', '1000001', 'twx.example')",
                HOSP, QW);
        redis.delete(List.of("qw_access_token:" + QW, "corp_jsapi_ticket__" + QW, "suite_jsapi_ticket__" + QW));
    }

    /** A doctor of the hospital (hospital_user) whose id is its WeCom user id. */
    protected void doctor(String wechatId) {
        // Delete then insert makes the doctor repeatable. The row's id and wechat_id are both the
        // WeCom user id.
        jdbc.update("DELETE FROM hospital_user WHERE id = ?", wechatId);
        jdbc.update("INSERT INTO hospital_user (id, wechat_id, name, hosp_id, status, user_id, create_time) VALUES (?, ?, ?, ?, '1', 0, NOW())",
                wechatId, wechatId, "Dr " + wechatId, HOSP);
    }

    /** The last thing the corp's members were sent through WeCom (application, welcome or confirmed mass message). */
    protected JsonNode lastSent(String corp) {
        // The corp's message list grows at the end, so the newest delivery is last.
        JsonNode sent = stubGet("/cgi-bin/stub/messages?corpid=" + corp).get("messages");
        return sent.get(sent.size() - 1);
    }
}
