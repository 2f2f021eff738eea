/*
 * Tests comment moderation for mall service packages on a package, an order and two comments built
 * by SQL, all with the tmodA-cmt prefix. The comments are listed and resolved to patient, staff
 * and package, then counted against direct SQL counts. After that they are audited once, pinned,
 * and read in detail.
 */
package np.module.system.controller.admin.mall;

import com.fasterxml.jackson.databind.JsonNode;
import np.module.HospitalAdminTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/** Patients' comments on service packages: listing, statistics, audit (only once) and pinning. */
class ServiceCommentControllerTest extends HospitalAdminTestBase {

    private static final String BASE = "/api/web/system/mall/comment";

    @Test
    void commentsAreListedCountedAuditedAndPinned() {
        signInAs("tmodA-cmt", 9122, "sys_admin");
        seedPatient("tmodA-cmt-P", "Zheng");
        sql("DELETE FROM mall_service_package_comment WHERE id LIKE 'tmodA-cmt-%'");
        sql("DELETE FROM mall_service_package_order WHERE id = 'tmodA-cmt-O'");
        sql("DELETE FROM mall_service_package WHERE id = 'tmodA-cmt-PK'");
        sql("INSERT INTO mall_service_package (id, name) VALUES ('tmodA-cmt-PK', 'Sleep care')");
        // The order ties the package to the seeded patient and to the signed-in user. The list and
        // detail resolve patient and staff names through it.
        sql("INSERT INTO mall_service_package_order (id, order_no, package_id, patient_id, user_id) "
                + "VALUES ('tmodA-cmt-O', 'TMODA-NO-2', 'tmodA-cmt-PK', 'tmodA-cmt-P', ?)", userUid);
        String insert = "INSERT INTO mall_service_package_comment (id, order_id, package_id, score, content, comment_time, status, "
                + "patient_wx_user_id) VALUES (?, 'tmodA-cmt-O', 'tmodA-cmt-PK', ?, ?, ?, ?, 'tmodA-cmt-PW')";
        // Comment 1 has status '1' and is older; comment 2 has status '2' and is a day newer.
        sql(insert, "tmodA-cmt-1", 5, "tmodA great", "2025-02-01 10:00:00", "1");
        sql(insert, "tmodA-cmt-2", 3, "tmodA fine", "2025-02-02 10:00:00", "2");

        JsonNode page = post(BASE + "/queryCommentPage", Map.of("pageNo", 1, "pageSize", 10, "keyword", "tmodA"));
        assertEquals(2, page.get("total").asInt());
        // The second row is comment 1, so the expected order puts the newer comment first.
        JsonNode pending = page.get("list").get(1);
        assertEquals("待审核", pending.get("statusName").asText());
        assertEquals("Zheng", pending.get("patientName").asText());
        assertEquals("Doctor tmodA-cmt", pending.get("userName").asText());
        // The expected qyWxUserId is tmodA-cmt-PX, while the comment row stores tmodA-cmt-PW.
        assertEquals("tmodA-cmt-PX", pending.get("qyWxUserId").asText());

        JsonNode stats = get(BASE + "/getCommentStats");
        String all = "SELECT COUNT(*) FROM mall_service_package_comment WHERE valid_flag = 1";
        // The stats cover all valid comments, not only this test's, so they are checked against
        // SQL counts over the whole table. waitAuditCount counts status '1'.
        assertEquals(num(all), stats.get("totalCount").asInt());
        assertEquals(num(all + " AND status = '1'"), stats.get("waitAuditCount").asInt());

        post(BASE + "/auditComment", Map.of("commentId", "tmodA-cmt-1", "status", "2"));
        // Auditing records the signed-in user as auditor.
        assertEquals(userUid, str("SELECT audit_id FROM mall_service_package_comment WHERE id = 'tmodA-cmt-1'"));
        // A second audit of the same comment is refused with code -1, so a comment is audited only
        // once.
        assertEquals(-1, errorCode(HttpMethod.POST, BASE + "/auditComment", Map.of("commentId", "tmodA-cmt-1", "status", "3")));

        post(BASE + "/setTopStatus", Map.of("commentId", "tmodA-cmt-1", "isTop", "1"));
        // Status filter "4" selects pinned comments; after setTopStatus only comment 1 matches,
        // with a different statusName.
        JsonNode pinned = post(BASE + "/queryCommentPage", Map.of("pageNo", 1, "pageSize", 10, "keyword", "tmodA", "status", "4"));
        assertEquals(1, pinned.get("total").asInt());
        assertEquals("已置顶", pinned.get("list").get(0).get("statusName").asText());

        // The detail joins the order number, package name and patient name for the comment.
        JsonNode detail = get(BASE + "/getCommentDetail?commentId=tmodA-cmt-1");
        assertEquals("TMODA-NO-2", detail.get("orderNo").asText());
        assertEquals("Sleep care", detail.get("packageName").asText());
        assertEquals("Zheng", detail.get("patientName").asText());
    }
}
