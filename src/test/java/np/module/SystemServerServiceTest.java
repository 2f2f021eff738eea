/*
 * Runs system-server requests over HTTP. An admin endpoint is refused without a token, accepted
 * with one issued through the token RPC, and refused again once that token is removed. A public
 * endpoint answers with no token at all.
 */
package np.module;

import com.fasterxml.jackson.databind.JsonNode;
import np.test.ModuleTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * system-server on MariaDB: its own context on its own port (its RPC clients call it there), through the real paths.
 */
class SystemServerServiceTest extends ModuleTestBase {

    private static final String CONFIG_DICT = "/api/web/system/config-dict/read/queryConfigDict";

    @Test
    void adminEndpointsNeedAnAccessTokenThatSignInIssued() {
        // No Authorization header is sent, since post adds one only for a non-null token.
        ResponseEntity<JsonNode> anonymous = post(CONFIG_DICT, null);
        assertEquals(HttpStatus.UNAUTHORIZED, anonymous.getStatusCode());

        // The token RPC itself needs no sign-in: user 7, of type 2 on the default client, gets a
        // fresh access token.
        JsonNode created = rest.postForObject("/rpc-api/system/oauth2/token/create",
                Map.of("userId", 7, "userType", 2, "clientId", "default"), JsonNode.class);
        assertEquals(0, created.get("code").asInt());
        String token = created.get("data").get("accessToken").asText();

        ResponseEntity<JsonNode> signedIn = post(CONFIG_DICT, token);
        assertEquals(HttpStatus.OK, signedIn.getStatusCode());
        assertEquals(0, signedIn.getBody().get("code").asInt());

        // After removal, the very token that worked above is refused, so the check sees removed
        // tokens.
        rest.exchange("/rpc-api/system/oauth2/token/remove?accessToken=" + token, HttpMethod.DELETE, null, JsonNode.class);
        assertEquals(HttpStatus.UNAUTHORIZED, post(CONFIG_DICT, token).getStatusCode());
    }

    @Test
    void permitAllEndpointsAnswerWithoutToken() {
        JsonNode time = rest.getForObject("/api/web/system/root/serverTime", JsonNode.class);

        assertEquals(0, time.get("code").asInt());
        assertEquals("serverTime", time.get("data").get("key").asText());
    }

    /**
     * Posts a first-page request for ten rows, which the config-dict query takes as its body.
     */
    private ResponseEntity<JsonNode> post(String path, String token) {
        HttpHeaders headers = new HttpHeaders();
        if (token != null) {
            headers.setBearerAuth(token);
        }
        return rest.exchange(path, HttpMethod.POST, new HttpEntity<>(Map.of("pageNo", 1, "pageSize", 10), headers),
                JsonNode.class);
    }
}
