/*
 * Checks that /msg/role/set refuses a request with no token and, given a JWT issued by JwtConfig
 * to an operator, changes another user's role in user_info. The test corp's rows are deleted and
 * inserted again first, so the test can be repeated.
 */
package np.wx;

import com.fasterxml.jackson.databind.JsonNode;
import np.wx.core.config.JwtConfig;
import np.test.WxTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The wx service: its own context, its own sign-in (JWT of JwtConfig checked by TokenInterceptor), a real path.
 */
class WxServiceTest extends WxTestBase {



    @Autowired
    private JwtConfig jwtConfig;

    @Test
    void operatorSetsTheRoleOfAnotherUserOnceSignedIn() {
        jdbc.update("DELETE FROM user_info WHERE corp_id = 'wx-test-corp'");
        // wx-op is an enabled admin OPERATOR and wx-member an enabled NORMAL user, both in the
        // same corp.
        jdbc.update("INSERT INTO user_info (corp_id, user_id, open_user_id, suite_id, role, status, admin) VALUES"
                + " ('wx-test-corp', 'wx-op', 'open-op', 'suite', 'OPERATOR', 'ENABLE', 1),"
                + " ('wx-test-corp', 'wx-member', 'open-member', 'suite', 'NORMAL', 'ENABLE', 0)");
        Map<String, String> body = Map.of("userId", "wx-member", "role", "OPERATOR");

        // Without an Authorization header, the interceptor answers 401 before the role is touched.
        assertEquals(HttpStatus.UNAUTHORIZED, setRole(body, null).getStatusCode());

        // The token names the operator and its corp, the pair the service's own sign-in would
        // issue.
        String token = jwtConfig.createToken("wx-op", "wx-test-corp").getToken();
        ResponseEntity<JsonNode> signedIn = setRole(body, token);

        assertEquals(HttpStatus.OK, signedIn.getStatusCode());
        // The member's role is read back from the database, not from the response.
        assertEquals("OPERATOR", jdbc.queryForObject(
                "SELECT role FROM user_info WHERE corp_id = 'wx-test-corp' AND user_id = 'wx-member'", String.class));
    }

    /**
     * The bearer header is added only when a token is given, which lets the same call test the
     * signed-out case.
     */
    private ResponseEntity<JsonNode> setRole(Map<String, String> body, String token) {
        HttpHeaders headers = new HttpHeaders();
        if (token != null) {
            headers.setBearerAuth(token);
        }
        return rest.exchange("/msg/role/set", HttpMethod.POST, new HttpEntity<>(body, headers), JsonNode.class);
    }
}
