package np.wx.self.user.controller;

import com.fasterxml.jackson.databind.JsonNode;
import np.wx.WxTestSupport;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/** The corp's own (self-built) application: its secret is kept and its members are read from WeCom. */
class SelfConfigControllerTest extends WxTestSupport {

    private static final String CORP = "twx-self";
    private static final String OP = "twx-self-op";

    @BeforeEach
    void seed() {
        jdbc.update("DELETE FROM user_info WHERE corp_id = ?", CORP);
        jdbc.update("DELETE FROM self_corp_info WHERE true_corp_id = ?", CORP);
        jdbc.update("DELETE FROM self_user_info WHERE true_corp_id = ?", CORP);
        msgUser(CORP, OP, "OPERATOR", true);
    }

    @Test
    void setKeepsTheSecretAndReadsTheMembersTheApplicationSees() throws InterruptedException {
        weComCorp(CORP, OP, "twx-self-nurse");
        installSuite(CORP);
        stub("/cgi-bin/stub/agent", Map.of("corpid", CORP, "agentid", "1000077"));
        stub("/cgi-bin/stub/provider", Map.of("corpid", "ww-np-corp", "provider_secret", "np-provider-secret"));
        redis.delete(List.of("provider_token", "self_corp_token_" + CORP));

        assertEquals(200, post("/msg/config/set", Map.of("corpId", CORP, "corpSecret", CORP + "-secret", "agentId", "1000077"), OP)
                .get("code").asInt());

        assertEquals("1000077", jdbc.queryForObject("SELECT agent_id FROM self_corp_info WHERE true_corp_id = ?", String.class, CORP));
        List<String> nurse = List.of();
        for (int i = 0; i < 50 && nurse.isEmpty(); i++) {
            Thread.sleep(200);
            nurse = jdbc.queryForList("SELECT CONCAT(name, '/', open_userid) FROM self_user_info WHERE true_corp_id = ?"
                    + " AND user_id = 'twx-self-nurse' AND open_userid IS NOT NULL", String.class, CORP);
        }
        assertEquals(List.of("name-twx-self-nurse/open-twx-self-nurse"), nurse);
    }

    @Test
    void getShowsTheSelfBuiltApplicationOfTheCorp() {
        jdbc.update("DELETE FROM corp_info WHERE corp_id = ?", CORP);
        jdbc.update("INSERT INTO corp_info (corp_id, true_corp_id, suite_id, create_time) VALUES (?, ?, ?, NOW())", CORP, CORP, SUITE);
        jdbc.update("INSERT INTO self_corp_info (true_corp_id, corp_secret, agent_id) VALUES (?, 's3cret', '1000078')", CORP);

        JsonNode data = get("/msg/config/get", OP).get("data");

        assertEquals(CORP + "/s3cret/1000078", data.get("corpId").asText() + "/" + data.get("corpSecret").asText() + "/"
                + data.get("agentId").asText());
    }
}
