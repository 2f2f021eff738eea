package np.wx.self.corp.controller;

import com.fasterxml.jackson.databind.JsonNode;
import np.wx.WxTestSupport;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class SelfCorpControllerTest extends WxTestSupport {

    @Test
    void searchFindsTheCorpsOfSelfBuiltApplicationsByName() {
        jdbc.update("DELETE FROM self_corp_info WHERE true_corp_id LIKE 'twx-sc-%'");
        jdbc.update("INSERT INTO self_corp_info (true_corp_id, name) VALUES ('twx-sc-1', 'twx North Hospital'),"
                + " ('twx-sc-2', 'twx South Clinic')");

        JsonNode found = rest.getForObject("/ctr/corp/search/twx North", JsonNode.class);

        assertEquals(1, found.size());
        assertEquals("twx-sc-1", found.get(0).get("corpId").asText());
        assertEquals("twx North Hospital", found.get(0).get("name").asText());
    }
}
