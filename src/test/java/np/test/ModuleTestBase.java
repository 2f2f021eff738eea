package np.test;

import np.module.SystemServerApplication;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

/**
 * system-server's own context on MariaDB (one, shared by its tests) on its own port, where its RPC clients call it,
 * with the stand-ins running.
 */
@SpringBootTest(classes = SystemServerApplication.class, webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT,
        properties = {"spring.profiles.active=module"})
public abstract class ModuleTestBase {

    static {
        Stubs.start();
    }

    @Autowired
    protected TestRestTemplate rest;

    @Autowired
    protected JdbcTemplate jdbc;

    /** An access token issued by system-server's sign-in RPC for the user. */
    protected String signIn(long userId, String userUid) {
        // The token comes from the RPC itself, as a client of system-server would get one, for
        // user type 2 and client "default".
        JsonNode created = rest.postForObject("/rpc-api/system/oauth2/token/create",
                Map.of("userId", userId, "userUid", userUid, "userType", 2, "clientId", "default"), JsonNode.class);
        // The token sits under data in the response envelope. A response without data ends in a
        // NullPointerException here.
        return created.get("data").get("accessToken").asText();
    }

    protected ResponseEntity<JsonNode> call(HttpMethod method, String path, Object body, String token) {
        HttpHeaders headers = new HttpHeaders();
        // A null token sends the call unsigned, so tests can check refusals.
        if (token != null) {
            headers.setBearerAuth(token);
        }
        // TestRestTemplate does not throw on error statuses, so callers can assert on the status
        // and body.
        return rest.exchange(path, method, new HttpEntity<>(body, headers), JsonNode.class);
    }
}
