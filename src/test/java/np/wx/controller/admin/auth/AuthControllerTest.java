package np.wx.controller.admin.auth;

import com.fasterxml.jackson.databind.JsonNode;
import np.wx.WxTestSupport;
import np.wx.core.utils.SHA1;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** JS-SDK configuration of the hospital's WeCom pages: signatures over the corp's and the agent's jsapi tickets. */
class AuthControllerTest extends WxTestSupport {

    private static final String PAGE = "https://twx.example/page";

    @BeforeEach
    void seed() {
        qwCorp();
    }

    /**
     * api carries its own "?" or trailing "&", so appending access_token gives, for example,
     * /cgi-bin/get_jsapi_ticket?access_token=….
     */
    private String ticket(String api) {
        return stubGet("/cgi-bin/" + api + "access_token=" + corpToken(QW)).get("ticket").asText();
    }

    private static String signed(JsonNode config, String ticket) throws Exception {
        // The signature depends on the answered nonce and timestamp, so those are reused rather
        // than made up here.
        return SHA1.sign(PAGE, config.get("nonceStr").asText(), config.get("timestamp").asLong(), ticket);
    }

    @Test
    void getCorpTicketAndGetAgentConfigSignatureSignThePageWithTheirTickets() throws Exception {
        // corpId is passed explicitly here, whereas getQwCorpInfo takes none and must find QW
        // itself.
        JsonNode corp = get("/api/web/wx/auth/getCorpTicket?url=" + PAGE + "&corpId=" + QW, null).get("data");
        JsonNode agent = get("/api/web/wx/auth/getAgentConfigSignature?url=" + PAGE + "&corpId=" + QW, null).get("data");

        assertEquals(signed(corp, ticket("get_jsapi_ticket?")), corp.get("signature").asText());
        assertEquals(signed(agent, ticket("ticket/get?type=agent_config&")), agent.get("signature").asText());
    }

    @Test
    void getWcRedirectLeadsToTheWeChatSignInOfTheCorpsAgent() {
        String url = get("/api/web/wx/auth/getWcRedirect?redirectUrl=https://twx.example/back", null).get("data").asText();

        // The expected URL is built from QW as appid, the URL-encoded redirect and the agent id
        // 1000001 that qwCorp registered.
        assertEquals("https://open.weixin.qq.com/connect/oauth2/authorize?appid=twx-qw&redirect_uri=https%3A%2F%2Ftwx.example%2Fback"
                + "&response_type=code&scope=snsapi_userinfo&state=adl-h-pom&agentid=1000001#wechat_redirect", url);
    }

    @Test
    void getQwCorpInfoAnswersTheCorpWithBothPageSignatures() throws Exception {
        JsonNode data = get("/api/web/wx/auth/getQwCorpInfo?url=" + PAGE, null).get("data");

        assertEquals(QW, data.get("corpId").asText());
        assertEquals("twx-mp", data.get("wxAppId").asText());
        // Both signatures answered together must match their own tickets: the corp ticket for
        // configResultDTO and the agent_config ticket for the agent DTO.
        assertEquals(signed(data.get("configResultDTO"), ticket("get_jsapi_ticket?")), data.get("configResultDTO").get("signature").asText());
        assertEquals(signed(data.get("agentConfigResultDTO"), ticket("ticket/get?type=agent_config&")),
                data.get("agentConfigResultDTO").get("signature").asText());
    }
}
