/*
 * Tests the caring endpoints end to end. Each test first trades a one-time code for a bearer token
 * at the oauth token endpoint, then calls a caring endpoint with that token. The
 * ExternalDataCenterApplication context is started in-process before all tests unless something
 * already listens on the port, and it is closed afterwards only if this class started it. Before
 * each test the api_info row and the client, patient, order and code rows passed to Hospital.hold
 * are laid down, so the token exchange and the calls find their data.
 */
package np.module.system.controller.app.mall;

import com.fasterxml.jackson.databind.JsonNode;
import np.edc.ExternalDataCenterApplication;
import np.edc.Hospital;
import np.test.ModuleTestBase;
import np.test.Stubs;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

import java.io.IOException;
import java.net.Socket;
import java.util.List;
import java.util.Map;

import static np.edc.Hospital.hold;
import static np.edc.Hospital.row;
import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * /api/app/system/caring: a user signed in at Caring (token through /api/app/system/root/oauth/token) reaches Caring
 * through edc, which runs beside on EDC_PORT (started here unless one answers there), and the hospital stand-in.
 */
class AppCaringControllerTest extends ModuleTestBase {

    private static final String P = "/api/app/system/caring/";
    private static final String APP_ID = "YOUR_CARING_APP_ID";

    /**
     * Set only when this class started the context; null means another process owns the port and
     * is left running.
     */
    private static ConfigurableApplicationContext edc;

    /**
     * Replaced before every test, since each test signs in again with a new code.
     */
    private String caringToken;

    @BeforeAll
    static void startEdc() {
        // A successful connect means a server already listens, and try-with-resources closes the
        // probe socket at once. EDC_PORT falls back to 48082 when unset.
        try (Socket ignored = new Socket("127.0.0.1", Integer.parseInt(System.getenv().getOrDefault("EDC_PORT", "48082")))) {
            // one runs already
        } catch (IOException notRunning) {
            // Reached only when nothing answered on the port; the context runs with the edc
            // profile until stopEdc closes it.
            edc = new SpringApplicationBuilder(ExternalDataCenterApplication.class).profiles("edc").run();
        }
    }

    @AfterAll
    static void stopEdc() {
        if (edc != null) {
            edc.close();
        }
    }

    @BeforeEach
    void signInAtCaring() {
        // Points the caring api type at the Stubs URL under /hospital/caring. Deleting first keeps
        // the app id to a single row.
        jdbc.update("DELETE FROM api_info WHERE app_id = ?", APP_ID);
        jdbc.update("INSERT INTO api_info (app_id, app_secret, api_type, api_base_url, api_name) VALUES (?, 'ti12h4-secret', 'caring', ?, 'Caring')",
                APP_ID, Stubs.URL + "/hospital/caring");
        hold("caringClients", row("client_id", APP_ID, "client_secret", "ti12h4-secret"));
        hold("caringPatients", row("user_id", "ti12h4-u1", "id", "1", "name", "Pat", "id_card", "ti12h4-id-1"),
                row("user_id", "ti12h4-u2", "id", "2", "name", "Other", "id_card", "ti12h4-id-2"));
        hold("caringOrders", row("order_no", "ti12h4-o1", "status", "2", "status_desc", "received"));
        // System.nanoTime makes each code distinct, so a code used by an earlier test is never
        // presented again.
        String code = "ti12h4-c-" + System.nanoTime();
        hold("caringCodes", row("code", code, "user_id", "ti12h4-u1", "redirect_uri", "https://app/cb"));
        // The code and redirect_uri sent match the held code row, and the reply's
        // data.access_token becomes the token used by every call.
        JsonNode token = rest.postForObject("/api/app/system/root/oauth/token", Map.of("code", code, "redirect_uri", "https://app/cb"), JsonNode.class);
        caringToken = token.get("data").get("access_token").asText();
    }

    /**
     * Sends the request with the bearer token, asserts code 0 using the full reply as the failure
     * message, and returns only the data node.
     */
    private JsonNode caring(HttpMethod method, String path, Object body) {
        HttpHeaders headers = new HttpHeaders();
        headers.setBearerAuth(caringToken);
        JsonNode reply = rest.exchange(P + path, method, new HttpEntity<>(body, headers), JsonNode.class).getBody();
        assertEquals(0, reply.get("code").asInt(), reply.toString());
        return reply.get("data");
    }

    @Test
    void patientsOfTheCaringAccount() {
        // Only the patient of ti12h4-u1, the user the code signed in, is returned; the other held
        // patient is not.
        assertEquals(List.of("Pat"), caring(HttpMethod.GET, "getPatientsByLogin", null).findValuesAsText("name"));
    }

    @Test
    void statusOfAnOrder() {
        assertEquals("received", caring(HttpMethod.POST, "queryPrivilegeUseStatus", Map.of("orderNo", "ti12h4-o1")).get("status_desc").asText());
    }

    @Test
    void messageToPatientsByIdCard() {
        // Calling hold for caringMessages with no rows before the send lets the read below expect
        // only this call's message.
        hold("caringMessages");
        caring(HttpMethod.POST, "sendPrivilegeMsg", Map.of("agentId", "a1", "idCards", List.of("ti12h4-id-1"), "title", "Visit", "content", "See you"));

        JsonNode sent = Hospital.rows("caringMessages");
        assertEquals(List.of("ti12h4-id-1"), sent.findValuesAsText("id_card"));
        assertEquals("Visit", sent.get(0).get("title").asText());
    }
}
