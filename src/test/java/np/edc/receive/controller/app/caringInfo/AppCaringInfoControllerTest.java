/*
 * Exercises the Caring endpoints against the Caring stub. Before each test the client is
 * registered in api_info with the stub's base URL, and the same id and secret are held as a stub
 * client. signIn holds a fresh authorisation code for user tcar-u1 and exchanges it through
 * getOAuthToken. The resulting Bearer value is then passed in the request body of each later call.
 */
package np.edc.receive.controller.app.caringInfo;

import com.fasterxml.jackson.databind.JsonNode;
import np.edc.Hospital;
import np.test.EdcTestBase;
import np.test.Stubs;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.ResponseEntity;

import java.util.List;
import java.util.Map;

import static np.edc.Hospital.hold;
import static np.edc.Hospital.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * /api/app/edc/caring: the Caring OAuth service reached with the client kept in api_info.
 */
class AppCaringInfoControllerTest extends EdcTestBase {

    private static final String PATH = "/api/app/edc/caring";
    private static final String APP_ID = "YOUR_CARING_APP_ID";

    @BeforeEach
    void caringClient() {
        jdbc.update("DELETE FROM api_info WHERE app_id = ?", APP_ID);
        // api_base_url points at the stub, so every outgoing Caring call lands there.
        jdbc.update("INSERT INTO api_info (app_id, app_secret, api_type, api_base_url, api_name) VALUES (?, 'tcar-secret', 'caring', ?,"
                + " 'Caring')", APP_ID, Stubs.URL + "/hospital/caring");
        // The stub client carries the same id and secret that api_info holds.
        hold("caringClients", row("client_id", APP_ID, "client_secret", "tcar-secret"));
        // The two patients belong to different users, and only tcar-u1's patient should come back.
        hold("caringPatients", row("user_id", "tcar-u1", "id", "7", "name", "Pat", "id_card", "tcar-id-1"),
                row("user_id", "tcar-u2", "id", "8", "name", "Other", "id_card", "tcar-id-2"));
        hold("caringOrders", row("order_no", "tcar-o1", "status", "2", "status_desc", "received"));
    }

    private ResponseEntity<JsonNode> tokenOf(String code) {
        // The redirect URI must match the one held with each code in caringCodes.
        return rest.postForEntity(PATH + "/getOAuthToken", Map.of("code", code, "redirectUri", "https://app/cb"), JsonNode.class);
    }

    /** A fresh authorisation code of user tcar-u1 exchanged for an access token. */
    private String signIn() {
        // nanoTime keeps each code distinct, because a code can be exchanged only once.
        String code = "tcar-c-" + System.nanoTime();
        hold("caringCodes", row("code", code, "user_id", "tcar-u1", "redirect_uri", "https://app/cb"));
        // The header value is "Bearer " followed by the access_token from the reply's data.
        return "Bearer " + tokenOf(code).getBody().get("data").get("access_token").asText();
    }

    @Test
    void anAuthorisationCodeIsExchangedOnceForAToken() {
        String code = "tcar-c-" + System.nanoTime();
        hold("caringCodes", row("code", code, "user_id", "tcar-u1", "redirect_uri", "https://app/cb"));

        ResponseEntity<JsonNode> first = tokenOf(code);
        ResponseEntity<JsonNode> again = tokenOf(code);

        assertEquals(0, first.getBody().get("code").asInt());
        assertEquals("bearer", first.getBody().get("data").get("token_type").asText());
        assertTrue(first.getBody().get("data").get("access_token").asText().length() > 10);
        // Exchanging the same code again surfaces as a 5xx status from the endpoint, not as an
        // error code in the body.
        assertTrue(again.getStatusCode().is5xxServerError());
    }

    @Test
    void patientsOfTheSignedInAccount() {
        JsonNode result = rest.postForObject(PATH + "/getPatients", Map.of("authorization", signIn()), JsonNode.class);

        // Only Pat, the patient of the signed-in user tcar-u1, is listed.
        assertEquals(List.of("Pat"), result.get("data").findValuesAsText("name"));
        assertEquals("tcar-id-1", result.get("data").get(0).get("id_card").asText());
    }

    @Test
    void statusOfAnOrder() {
        JsonNode result = rest.postForObject(PATH + "/queryPrivilegeUseStatus",
                Map.of("authorization", signIn(), "orderNo", "tcar-o1"), JsonNode.class);

        assertEquals("2", result.get("data").get("status").asText());
        assertEquals("received", result.get("data").get("status_desc").asText());
    }

    @Test
    void messageToPatientsByIdCard() {
        // Holding caringMessages with no rows means the size check below counts only what this
        // send adds.
        hold("caringMessages");

        JsonNode result = rest.postForObject(PATH + "/sendPrivilegeMsg", Map.of("authorization", signIn(), "agentId", "a1",
                "idCards", List.of("tcar-id-1"), "title", "Visit", "content", "See you"), JsonNode.class);

        assertEquals(0, result.get("code").asInt());
        // rows reads back what the stub recorded, so the fields are checked exactly as the stub
        // received them.
        JsonNode sent = Hospital.rows("caringMessages");
        assertEquals(1, sent.size());
        assertEquals("tcar-id-1", sent.get(0).get("id_card").asText());
        assertEquals("Visit", sent.get(0).get("title").asText());
    }
}
