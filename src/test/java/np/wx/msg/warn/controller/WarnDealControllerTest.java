/*
 * Walks one warning through appoint, deal and watch, reading warn_deal and user_work rows between
 * calls. seed clears the corp's users, warnings and work items, makes the adviser and handler
 * members and WeCom users, and inserts one warning in APPOINT. work() adds a WAIT item for a user
 * at a given order, and status() and warnStatus() read the outcome back.
 */
package np.wx.msg.warn.controller;

import np.wx.WxTestSupport;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/** A warning goes from its adviser to a handler (appoint), back to the adviser (deal) who closes it (watch). */
class WarnDealControllerTest extends WxTestSupport {

    private static final String CORP = "twx-wd";
    private static final String ADVISER = "twx-wd-adv";
    private static final String HANDLER = "twx-wd-h";

    private int warn;

    @BeforeEach
    void seed() {
        for (String t : List.of("user_info", "warn_deal", "user_work")) {
            jdbc.update("DELETE FROM " + t + " WHERE corp_id = ?", CORP);
        }
        msgUser(CORP, ADVISER, "NORMAL", false);
        msgUser(CORP, HANDLER, "NORMAL", false);
        weComCorp(CORP, ADVISER, HANDLER);
        installSuite(CORP);
        jdbc.update("INSERT INTO warn_deal (status, corp_id, sender_id, advice_user, deal_user) VALUES ('APPOINT', ?, 's', ?, ?)",
                CORP, ADVISER, HANDLER);
        warn = jdbc.queryForObject("SELECT id FROM warn_deal WHERE corp_id = ?", Integer.class, CORP);
    }

    /**
     * orders tells the steps apart: -1 is the adviser's appoint item, -2 the handler's deal item,
     * -3 the adviser's watch item.
     */
    private void work(String user, int order) {
        jdbc.update("INSERT INTO user_work (user_id, work_type, corp_id, refer_id, orders, status) VALUES (?, 'WARN', ?, ?, ?, 'WAIT')",
                user, CORP, warn, order);
    }

    private String status(String user, int order) {
        // Looks up by corp, user and order so that each step's item is read on its own; more than
        // one match would throw.
        return jdbc.queryForObject("SELECT status FROM user_work WHERE corp_id = ? AND user_id = ? AND orders = ?", String.class, CORP, user, order);
    }

    private String warnStatus() {
        return jdbc.queryForObject("SELECT status FROM warn_deal WHERE id = ?", String.class, warn);
    }

    @Test
    void appointHandsTheWarningToTheHandlerAndTellsThem() {
        work(ADVISER, -1);

        // The first call, made by the handler and without advice, is refused; the adviser's call
        // with advice succeeds.
        assertEquals(500, post("/msg/warn/deal/appoint", Map.of("id", warn, "userId", HANDLER), HANDLER).get("code").asInt());
        assertEquals(200, post("/msg/warn/deal/appoint", Map.of("id", warn, "userId", HANDLER, "advice", "call"), ADVISER).get("code").asInt());

        // Appointing moves the warning to WAIT, closes the adviser's -1 item, opens a -2 item for
        // the handler and sends the handler a note carrying the warning id.
        assertEquals("WAIT", warnStatus());
        assertEquals("FINISH", status(ADVISER, -1));
        assertEquals("WAIT", status(HANDLER, -2));
        assertNotNull(jdbc.queryForObject("SELECT create_time FROM user_work WHERE user_id = ?", Object.class, HANDLER));
        assertEquals(HANDLER, lastSent(CORP).get("touser").get(0).asText());
        assertTrue(lastSent(CORP).get("text").get("content").asText().contains(warn + "&type=WARN"));
    }

    @Test
    void dealRecordsTheAnswerAndReturnsTheWarningToTheAdviser() {
        jdbc.update("UPDATE warn_deal SET status = 'WAIT' WHERE id = ?", warn);
        work(HANDLER, -2);

        // The two file URLs are stored comma-joined as u1,u2, with the answer kept in callback.
        post("/msg/warn/deal/deal", Map.of("id", warn, "content", "called", "files", List.of(Map.of("url", "u1"), Map.of("url", "u2"))), HANDLER);

        assertEquals("WATCH/called/u1,u2", jdbc.queryForObject("SELECT CONCAT(status, '/', callback, '/', files) FROM warn_deal WHERE id = ?",
                String.class, warn));
        assertEquals("FINISH", status(HANDLER, -2));
        // The warning returns to the adviser as a -3 item to watch, and the adviser is the one
        // notified.
        assertEquals("WAIT", status(ADVISER, -3));
        assertEquals(ADVISER, lastSent(CORP).get("touser").get(0).asText());
    }

    @Test
    void watchClosesTheWarningForTheAdviser() {
        work(ADVISER, -3);

        // Only the adviser may close the warning; the handler is refused with 500.
        assertEquals(500, get("/msg/warn/deal/watch?id=" + warn, HANDLER).get("code").asInt());
        assertEquals(200, get("/msg/warn/deal/watch?id=" + warn, ADVISER).get("code").asInt());

        assertEquals("FINISH", warnStatus());
        assertEquals("FINISH", status(ADVISER, -3));
    }
}
