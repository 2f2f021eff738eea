/*
 * Covers the operator's warning endpoints: run times, watcher configs and warning detail. seed
 * clears both the own corp and twx-warn-x, so the cross-corp checks start from known rows. id()
 * runs any single-value SQL as an int and serves for both ids and counts.
 */
package np.wx.msg.warn.controller;

import com.fasterxml.jackson.databind.JsonNode;
import np.wx.WxTestSupport;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class WarnControllerTest extends WxTestSupport {

    private static final String CORP = "twx-warn";
    private static final String OP = "twx-warn-op";

    @BeforeEach
    void seed() {
        for (String t : List.of("user_info", "warn_run_time", "warn_task", "warn_task_user", "warn_deal", "warn_deal_attachment")) {
            jdbc.update("DELETE FROM " + t + " WHERE corp_id IN (?, 'twx-warn-x')", CORP);
        }
        // Cleared by create_by rather than corp, since the rows inserted below carry create_by but
        // no corp id.
        jdbc.update("DELETE FROM warn_deal_external_user WHERE create_by = ?", OP);
        msgUser(CORP, OP, "OPERATOR", true);
    }

    private int id(String sql) {
        return jdbc.queryForObject(sql, Integer.class);
    }

    @Test
    void warnTimeSetAddsOrMovesATimeOnceAndListAndDeleteKeepToTheOwnCorp() {
        // Setting 09:30 succeeds the first time and is refused with 500 the second, so a corp
        // holds each time once.
        assertEquals(200, post("/msg/warn/warnTime/set", Map.of("hour", "09", "minute", "30"), OP).get("code").asInt());
        assertEquals(500, post("/msg/warn/warnTime/set", Map.of("hour", "09", "minute", "30"), OP).get("code").asInt());
        int own = id("SELECT id FROM warn_run_time WHERE corp_id = 'twx-warn'");
        // Passing the existing id moves that row to 18:00 instead of adding one.
        post("/msg/warn/warnTime/set", Map.of("id", own, "hour", "18", "minute", "00"), OP);
        // A time for the other corp, inserted directly; it must neither show in the list nor be
        // deletable.
        jdbc.update("INSERT INTO warn_run_time (hour, minute, corp_id) VALUES ('20', '00', 'twx-warn-x')");
        int other = id("SELECT id FROM warn_run_time WHERE corp_id = 'twx-warn-x'");

        JsonNode list = get("/msg/warn/warnTime/list", OP).get("data");
        // One entry, the own row now at 18:00; the other corp's row is left out.
        assertEquals(1, list.size());
        assertEquals("18:00", list.get(0).get("hour").asText() + ":" + list.get(0).get("minute").asText());

        // Deleting the other corp's row fails with 500 and leaves it, as the final counts confirm.
        assertEquals(500, get("/msg/warn/warnTime/delete?id=" + other, OP).get("code").asInt());
        assertEquals(200, get("/msg/warn/warnTime/delete?id=" + own, OP).get("code").asInt());
        assertEquals(0, id("SELECT COUNT(*) FROM warn_run_time WHERE corp_id = 'twx-warn'"));
        assertEquals(1, id("SELECT COUNT(*) FROM warn_run_time WHERE corp_id = 'twx-warn-x'"));
    }

    @Test
    void configSetSavesTheWatcherAndWhatTheyWatchOncePerWatcher() {
        Map<String, Object> config = Map.of("userId", "twx-warn-boss",
                "spies", List.of(Map.of("spyType", "USER", "spyId", "twx-warn-a"), Map.of("spyType", "DEPART", "spyId", "2")));

        // Saving the same watcher twice: the second reply is code 301 carrying the id of the task
        // already saved. Only two spy rows exist for that task.
        assertEquals(200, post("/msg/warn/config/set", config, OP).get("code").asInt());
        JsonNode again = post("/msg/warn/config/set", config, OP);

        // Exactly one enabled task must exist for the corp, or queryForObject throws.
        int task = id("SELECT id FROM warn_task WHERE corp_id = 'twx-warn' AND status = 'ENABLE'");
        assertEquals(301, again.get("code").asInt());
        assertEquals(task, again.get("data").asInt());
        // Spies come back in insert order as type:id pairs, USER then DEPART.
        assertEquals(List.of("USER:twx-warn-a", "DEPART:2"), jdbc.queryForList(
                "SELECT CONCAT(spy_type, ':', spy_id) FROM warn_task_user WHERE task_id = ? ORDER BY id", String.class, task));
    }

    @Test
    void configPageDetailAndDeleteShowAndRemoveTheCorpsConfigs() {
        // One task per corp; the page must show only the own one.
        jdbc.update("INSERT INTO warn_task (user_id, status, corp_id) VALUES ('twx-warn-boss', 'ENABLE', ?), ('x', 'ENABLE', 'twx-warn-x')", CORP);
        int task = id("SELECT id FROM warn_task WHERE corp_id = 'twx-warn'");
        jdbc.update("INSERT INTO warn_task_user (task_id, spy_id, spy_type, corp_id) VALUES (?, '', 'ALL', ?)", task, CORP);

        JsonNode page = post("/msg/warn/config/page", Map.of(), OP).get("data");
        assertEquals(1, page.get("total").asInt());
        assertEquals("twx-warn-boss", page.get("records").get(0).get("userId").asText());
        assertEquals("ALL", get("/msg/warn/config/detail?id=" + task, OP).get("data").get("spies").get(0).get("spyType").asText());

        assertEquals(200, get("/msg/warn/config/delete?id=" + task, OP).get("code").asInt());
        // Both counts are summed, so 0 means delete removed the task and its spy rows together.
        assertEquals(0, id("SELECT (SELECT COUNT(*) FROM warn_task WHERE corp_id = 'twx-warn')"
                + " + (SELECT COUNT(*) FROM warn_task_user WHERE corp_id = 'twx-warn')"));
    }

    @Test
    void detailShowsTheWarningToItsAdviserWithMessageReceiversAndFiles() {
        // Removed by URL first because cos_file rows here are not keyed by corp.
        jdbc.update("DELETE FROM cos_file WHERE url = 'http://cos/twx-warn.pdf'");
        jdbc.update("INSERT INTO cos_file (url, file_name, size) VALUES ('http://cos/twx-warn.pdf', 'proof.pdf', 12)");
        // files holds the URL, which detail resolves through cos_file to proof.pdf.
        jdbc.update("INSERT INTO warn_deal (deal_user, status, corp_id, sender_id, advice_user, content, files)"
                + " VALUES ('twx-warn-d', 'APPOINT', ?, 'twx-warn-s', ?, 'buy now', 'http://cos/twx-warn.pdf')", CORP, OP);
        int warn = id("SELECT id FROM warn_deal WHERE corp_id = 'twx-warn'");
        // message_content is stored as JSON text; detail returns it parsed, so title reads as a
        // field.
        jdbc.update("INSERT INTO warn_deal_attachment (warn_id, msg_type, message_content, corp_id) VALUES (?, 'LINK', ?, ?)",
                warn, "{\"title\":\"shop\",\"value\":\"http://shop\"}", CORP);
        // One customer (USER) and one group (GROUP); detail splits them into externalUserIds and
        // externalGroupIds.
        jdbc.update("INSERT INTO warn_deal_external_user (warn_id, external_userid, external_name, user_type, create_by) VALUES"
                + " (?, 'wm1', 'Bob', 'USER', ?), (?, 'wr1', 'Ward', 'GROUP', ?)", warn, OP, warn, OP);
        msgUser(CORP, "twx-warn-y", "NORMAL", false);

        JsonNode detail = get("/msg/warn/detail?id=" + warn, OP).get("data");

        assertEquals("buy now", detail.get("content").asText());
        // current is true because the operator asking is the warning's advice_user.
        assertTrue(detail.get("current").asBoolean());
        assertEquals("shop", detail.get("attachments").get(0).get("messageContent").get("title").asText());
        assertEquals("Bob", detail.get("externalUserIds").get(0).get("name").asText());
        assertEquals("Ward", detail.get("externalGroupIds").get(0).get("name").asText());
        assertEquals("proof.pdf", detail.get("files").get(0).get("fileName").asText());
        // Another member of the same corp, neither adviser nor deal user, is refused with 500.
        assertEquals(500, get("/msg/warn/detail?id=" + warn, "twx-warn-y").get("code").asInt());
    }
}
