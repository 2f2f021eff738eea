/*
 * Checks that the demo test-data endpoint answers the wardCode it was given as the id of its first
 * entry. The ward code travels only as a query parameter, with an empty body.
 */
package np.wx.controller.admin.demo;

import com.fasterxml.jackson.databind.JsonNode;
import np.wx.WxTestSupport;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class TestControllerTest extends WxTestSupport {

    @Test
    void getTestDataListEchoesTheWardCode() {
        JsonNode data = rest.postForObject("/api/web/wx/demo/test/getTestDataList?wardCode=twx-w1", null, JsonNode.class).get("data");

        assertEquals("twx-w1", data.get(0).get("id").asText());
    }
}
