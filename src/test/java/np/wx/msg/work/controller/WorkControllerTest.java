package np.wx.msg.work.controller;

import com.fasterxml.jackson.databind.JsonNode;
import np.wx.WxTestSupport;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class WorkControllerTest extends WxTestSupport {

    @Test
    void listPagesTheWaitingWorkOfTheSignedInUser() {
        jdbc.update("DELETE FROM user_info WHERE corp_id = 'twx-work'");
        jdbc.update("DELETE FROM user_work WHERE corp_id = 'twx-work'");
        msgUser("twx-work", "twx-work-u", "NORMAL", false);
        jdbc.update("INSERT INTO user_work (user_id, work_type, corp_id, refer_id, orders, status, event_status, from_user) VALUES"
                + " ('twx-work-u', 'WARN', 'twx-work', 7, -1, 'WAIT', 'APPOINT', 'boss'),"
                + " ('twx-work-u', 'WARN', 'twx-work', 8, -1, 'FINISH', 'APPOINT', 'boss'),"
                + " ('twx-work-v', 'WARN', 'twx-work', 9, -1, 'WAIT', 'APPOINT', 'boss')");

        JsonNode page = post("/msg/work/list", Map.of(), "twx-work-u").get("data");

        assertEquals(1, page.get("total").asInt());
        assertEquals(7, page.get("records").get(0).get("referId").asInt());
        assertEquals("APPOINT", page.get("records").get(0).get("eventStatus").asText());
    }
}
