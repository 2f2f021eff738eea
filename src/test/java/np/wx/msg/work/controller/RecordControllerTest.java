/*
 * Checks one member's record page, which lists their work items under the title of the message or
 * warning each refers to. A message item takes its title from msg_message.title and a warning item
 * from warn_deal.content. param searches those titles, while workType and status filter the items.
 */
package np.wx.msg.work.controller;

import com.fasterxml.jackson.databind.JsonNode;
import np.wx.WxTestSupport;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class RecordControllerTest extends WxTestSupport {

    @Test
    void pageFindsTheUsersRecordsByTheTitleOfTheirMessageOrWarning() {
        jdbc.update("DELETE FROM user_info WHERE corp_id = 'twx-rec'");
        jdbc.update("DELETE FROM user_work WHERE corp_id = 'twx-rec'");
        jdbc.update("DELETE FROM msg_message WHERE corp_id = 'twx-rec'");
        jdbc.update("DELETE FROM warn_deal WHERE corp_id = 'twx-rec'");
        msgUser("twx-rec", "twx-rec-u", "NORMAL", false);
        jdbc.update("INSERT INTO msg_message (title, corp_id, status) VALUES ('flu vaccine notice', 'twx-rec', 'SEND')");
        jdbc.update("INSERT INTO warn_deal (content, corp_id, status) VALUES ('cheap pills', 'twx-rec', 'WAIT')");
        int msg = jdbc.queryForObject("SELECT id FROM msg_message WHERE corp_id = 'twx-rec'", Integer.class);
        int warn = jdbc.queryForObject("SELECT id FROM warn_deal WHERE corp_id = 'twx-rec'", Integer.class);
        jdbc.update("INSERT INTO user_work (user_id, work_type, corp_id, refer_id, orders, status, event_status) VALUES"
                + " ('twx-rec-u', 'MESSAGE', 'twx-rec', ?, 0, 'FINISH', 'SEND'), ('twx-rec-u', 'WARN', 'twx-rec', ?, -1, 'WAIT', 'APPOINT')",
                msg, warn);

        // "vaccine" appears only in the message title, so the search returns the message item
        // alone.
        JsonNode byTitle = post("/msg/record/page", Map.of("param", "vaccine"), "twx-rec-u").get("data");
        // The warning item alone has type WARN and status WAIT, so the filter returns it, titled
        // by its content.
        JsonNode warns = post("/msg/record/page", Map.of("workType", "WARN", "status", "WAIT"), "twx-rec-u").get("data");

        assertEquals(1, byTitle.get("total").asInt());
        assertEquals("flu vaccine notice", byTitle.get("records").get(0).get("title").asText());
        assertEquals(1, warns.get("total").asInt());
        assertEquals("cheap pills", warns.get("records").get(0).get("title").asText());
    }
}
