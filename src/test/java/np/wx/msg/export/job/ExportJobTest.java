/*
 * Checks the export job by calling send directly and reading the spreadsheet it writes. The test
 * installs a corp with two msg users and two messages. It then finds that corp's row by its id in
 * the third column and checks two of its count columns.
 */
package np.wx.msg.export.job;

import com.alibaba.excel.EasyExcel;
import np.wx.WxTestSupport;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/** Twice a day every installed corp and its use of the msg application is exported to a spreadsheet. */
class ExportJobTest extends WxTestSupport {

    private static final String CORP = "twx-exp";

    @Autowired
    private ExportJob exportJob;

    @Value("${export.path}")
    private String exportPath;

    @Test
    void sendWritesOneRowPerInstalledCorpWithItsCounts() {
        weComCorp(CORP);
        installSuite(CORP);
        jdbc.update("DELETE FROM user_info WHERE corp_id = ?", CORP);
        jdbc.update("DELETE FROM msg_message WHERE corp_id = ?", CORP);
        msgUser(CORP, "twx-exp-a", "NORMAL", false);
        msgUser(CORP, "twx-exp-b", "NORMAL", false);
        jdbc.update("INSERT INTO msg_message (title, status, corp_id) VALUES ('a', 'SEND', ?), ('b', 'CHECKED', ?)", CORP, CORP);
        // Removes the export_all key from Redis before the job runs.
        redis.delete("export_all");
        // The file name holds the current hour (yyyyMMddHH), so it matches the job's file only
        // when both are named within the same hour. Deleting it first keeps an old file from
        // passing the check.
        File file = new File(exportPath, "群发管理客户使用明细清单-" + new SimpleDateFormat("yyyyMMddHH").format(new Date()) + ".xlsx");
        file.delete();

        exportJob.send();

        assertTrue(file.isFile());
        // The sheet has two header rows. Column 2 holds the corp id, column 7 must show the 2
        // users, and column 11 must show 1 of the two messages.
        List<Map<Integer, String>> rows = EasyExcel.read(file).sheet().headRowNumber(2).doReadSync();
        Map<Integer, String> row = rows.stream().filter(r -> CORP.equals(r.get(2))).findFirst().orElseThrow();
        assertEquals("2", row.get(7));
        assertEquals("1", row.get(11));
    }
}
