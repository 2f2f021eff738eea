/*
 * Issues a token pair for user 9102, checks the access token and refreshes it with the refresh
 * token. The old access token is then rejected and the new one passes. An unknown refresh token is
 * turned down.
 */
package np.module.base.api.oauth2;

import com.fasterxml.jackson.databind.JsonNode;
import np.test.ModuleTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

/** The token RPC the other services sign in through: check an access token, refresh it. */
class OAuth2TokenApiImplTest extends ModuleTestBase {

    private static final String PREFIX = "/rpc-api/system/oauth2/token";

    @Test
    void checkTellsTheUserAndRefreshReplacesTheAccessToken() {
        JsonNode created = rest.postForObject(PREFIX + "/create",
                Map.of("userId", 9102, "userType", 2, "clientId", "default"), JsonNode.class).get("data");
        String access = created.get("accessToken").asText();

        // The check is a GET that takes the token as a query parameter and answers with the user
        // and client it belongs to.
        JsonNode checked = rest.getForObject(PREFIX + "/check?accessToken=" + access, JsonNode.class).get("data");
        assertEquals(9102, checked.get("userId").asLong());
        assertEquals("default", checked.get("clientId").asText());

        // Refresh is a PUT with the client id and refresh token in the query, and its reply also
        // names the user.
        JsonNode refreshed = rest.exchange(PREFIX + "/refresh?clientId=default&refreshToken=" + created.get("refreshToken").asText(),
                HttpMethod.PUT, null, JsonNode.class).getBody().get("data");
        String renewed = refreshed.get("accessToken").asText();
        assertNotEquals(access, renewed);
        assertEquals(9102, refreshed.get("userId").asLong());
        // The code is read from the reply body, where a rejected token gives code 401.
        assertEquals(401, rest.getForObject(PREFIX + "/check?accessToken=" + access, JsonNode.class).get("code").asInt());
        assertEquals(0, rest.getForObject(PREFIX + "/check?accessToken=" + renewed, JsonNode.class).get("code").asInt());

        JsonNode unknown = rest.exchange(PREFIX + "/refresh?clientId=default&refreshToken=none", HttpMethod.PUT, null,
                JsonNode.class).getBody();
        assertEquals(400, unknown.get("code").asInt());
    }
}
