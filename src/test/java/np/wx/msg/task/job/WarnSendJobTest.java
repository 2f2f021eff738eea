/*
 * Runs warnSend once with a warning time one minute in the past, a watcher whose task covers the
 * whole corp, and a mass message in the stub from the sender to Bob with a link attachment. The
 * warning rows are written asynchronously, so the test polls for them before checking the content,
 * attachment, external user and the note sent to the watcher.
 */
package np.wx.msg.task.job;

import np.wx.WxTestSupport;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.time.LocalTime;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/** At a corp's warning time, each mass message its members sent raises a warning to the watchers of the corp. */
class WarnSendJobTest extends WxTestSupport {

    private static final String CORP = "twx-wsj";
    private static final String SENDER = "twx-wsj-s";
    private static final String WATCHER = "twx-wsj-w";

    @Autowired
    private WarnSendJob warnSendJob;

    @Test
    void warnSendRaisesAWarningForEachMassMessageOfTheCorp() throws InterruptedException {
        weComCorp(CORP, SENDER, WATCHER);
        installSuite(CORP);
        stub("/cgi-bin/stub/external_contact", Map.of("corpid", CORP, "external_userid", "wm-twx-wsj", "name", "Bob", "userid", SENDER));
        String msgId = stub("/cgi-bin/externalcontact/add_msg_template?access_token=" + corpToken(CORP), Map.of("sender", SENDER,
                "external_userid", List.of("wm-twx-wsj"), "text", Map.of("content", "cheap pills"),
                "attachments", List.of(Map.of("msgtype", "link", "link", Map.of("title", "shop", "url", "http://shop"))))).get("msgid").asText();
        for (String t : List.of("user_info", "warn_run_time", "warn_task", "warn_task_user", "warn_deal", "user_work")) {
            jdbc.update("DELETE FROM " + t + " WHERE corp_id = ?", CORP);
        }
        msgUser(CORP, SENDER, "NORMAL", false);
        msgUser(CORP, WATCHER, "NORMAL", false);
        // One minute before now, so the corp's warning time has already passed when the job runs.
        LocalTime at = LocalTime.now().minusMinutes(1);
        // Hour and minute are stored as two-digit text, so 9:05 becomes "09" and "05".
        jdbc.update("INSERT INTO warn_run_time (hour, minute, corp_id) VALUES (?, ?, ?)",
                String.format("%02d", at.getHour()), String.format("%02d", at.getMinute()), CORP);
        jdbc.update("INSERT INTO warn_task (user_id, status, corp_id) VALUES (?, 'ENABLE', ?)", WATCHER, CORP);
        // Takes the task id and corp from the task just inserted; spy type ALL with an empty spy
        // id covers every member.
        jdbc.update("INSERT INTO warn_task_user (task_id, spy_id, spy_type, corp_id) SELECT id, '', 'ALL', corp_id FROM warn_task WHERE corp_id = ?", CORP);
        // Removes any Redis entry for this msg id and corp left by an earlier run, so it cannot
        // alter what the job does.
        redis.delete("warn_msg_" + msgId + "_" + CORP);

        warnSendJob.warnSend();

        List<Map<String, Object>> deals = List.of();
        // Polls up to 50 times at 200 ms, about 10 seconds, until a warning with its WARN work
        // item appears.
        for (int i = 0; i < 50 && deals.isEmpty(); i++) {
            Thread.sleep(200);
            deals = jdbc.queryForList("SELECT w.* FROM warn_deal w JOIN user_work u ON u.refer_id = w.id AND u.work_type = 'WARN'"
                    + " WHERE w.corp_id = ? AND w.msg_id = ?", CORP, msgId);
        }
        assertEquals(1, deals.size());
        Object warn = deals.get(0).get("id");
        // The warning copies the message text, names the watcher as adviser and starts in APPOINT.
        assertEquals("cheap pills/" + WATCHER + "/APPOINT", deals.get(0).get("content") + "/" + deals.get(0).get("advice_user") + "/"
                + deals.get(0).get("status"));
        assertEquals("LINK", jdbc.queryForObject("SELECT msg_type FROM warn_deal_attachment WHERE warn_id = ?", String.class, warn));
        assertEquals("Bob", jdbc.queryForObject("SELECT external_name FROM warn_deal_external_user WHERE warn_id = ?", String.class, warn));
        // Waits a further half second because the note to the watcher may go out after the rows
        // are written.
        Thread.sleep(500);
        assertEquals(WATCHER, lastSent(CORP).get("touser").get(0).asText());
        assertTrue(lastSent(CORP).get("text").get("content").asText().contains(warn + "&type=WARN"));
    }
}
