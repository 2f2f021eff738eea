/*
 * Drives the admin order endpoints of the service-package mall against one freshly seeded order.
 * The seed builds one category and one project, then a package that holds that project three
 * times, then an order for a seeded patient whose project count starts at three uses. It clears
 * the order's child rows before the order, and the package rows before the category and project
 * they point to, then inserts them in the reverse order. Each test calls the endpoints through the
 * base class helpers and checks the effect with direct SQL reads, so the tests depend on table and
 * column names as much as on JSON fields.
 */
package np.module.system.controller.admin.mall;

import com.fasterxml.jackson.databind.JsonNode;
import np.module.HospitalAdminTestBase;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

import java.util.*;

import static org.junit.jupiter.api.Assertions.*;

/** Orders of service packages: listing and details, use of their projects, finishing, invoicing and refunds. */
class ServiceOrderControllerTest extends HospitalAdminTestBase {

    private static final String BASE = "/api/web/system/mall/order";

    private static final String ORDER = "tmodA-ord-O";

    @BeforeEach
    void seed() {
        signInAs("tmodA-ord", 9121, "sys_admin");
        seedPatient("tmodA-ord-P", "Wu");
        // These three tables point at the order through order_id, so they are cleared by the fixed
        // order id before the order row itself.
        for (String table : new String[] {"mall_order_project_count", "mall_service_package_record", "mall_order_invoice"}) {
            sql("DELETE FROM " + table + " WHERE order_id = ?", ORDER);
        }
        sql("DELETE FROM mall_service_package_order WHERE id = ?", ORDER);
        sql("DELETE FROM mall_service_package_content WHERE id = 'tmodA-ord-CT'");
        sql("DELETE FROM mall_service_package WHERE id = 'tmodA-ord-PK'");
        sql("DELETE FROM mall_service_category WHERE id = 'tmodA-ord-C'");
        sql("DELETE FROM mall_project WHERE id = 'tmodA-ord-PR'");
        sql("INSERT INTO mall_service_category (id, name, status) VALUES ('tmodA-ord-C', 'Nursing', '1')");
        sql("INSERT INTO mall_project (id, name, type) VALUES ('tmodA-ord-PR', 'Dressing', 'HOME_VISIT')");
        sql("INSERT INTO mall_service_package (id, name, category_id, day_num) VALUES ('tmodA-ord-PK', 'Wound care', 'tmodA-ord-C', 30)");
        sql("INSERT INTO mall_service_package_content (id, package_id, project_id, count, unlimited) "
                + "VALUES ('tmodA-ord-CT', 'tmodA-ord-PK', 'tmodA-ord-PR', 3, '0')");
        // The order starts with status '2', which the listing shows with its in-service label;
        // finishing moves it to '3' and a refund to '4', as the last test checks.
        sql("INSERT INTO mall_service_package_order (id, order_no, package_id, category_id, patient_id, patient_wx_user_id, user_id, status) "
                + "VALUES (?, 'TMODA-NO-1', 'tmodA-ord-PK', 'tmodA-ord-C', 'tmodA-ord-P', 'tmodA-ord-PW', ?, '2')", ORDER, userUid);
        // The count row gives the order 3 uses of the project, the same as the package content.
        sql("INSERT INTO mall_order_project_count (id, order_id, project_id, total_count, unlimited) "
                + "VALUES ('tmodA-ord-PC', ?, 'tmodA-ord-PR', 3, '0')", ORDER);
    }

    @Test
    void orderIsListedAndDetailed() {
        // The keyword matches the order number, so the page holds just this order.
        JsonNode page = post(BASE + "/queryOrderPage", Map.of("pageNo", 1, "pageSize", 10, "keyword", "TMODA-NO-1"));
        assertEquals(1, page.get("total").asInt());
        JsonNode row = page.get("list").get(0);
        assertEquals("Wound care", row.get("packageName").asText());
        assertEquals("服务中", row.get("statusName").asText());
        // The order's user_id is the signed-in admin, whose display name is expected here.
        assertEquals("Doctor tmodA-ord", row.get("userName").asText());
        assertEquals("tmodA-ord-PX", row.get("patientQyWechatId").asText());

        JsonNode detail = get(BASE + "/getOrderDetailByOrderId?orderId=" + ORDER);
        assertEquals("Nursing", detail.get("categoryName").asText());
        assertEquals("Wu", detail.get("patientName").asText());
    }

    @Test
    void projectUsesAreCountedCappedAndCancelled() {
        // Asks for 2 more uses of the project; the same body is sent once to succeed and once more
        // to be refused.
        Map<String, Object> use = Map.of("orderId", ORDER, "detailList", List.of(Map.of("projectId", "tmodA-ord-PR", "addServiceCount", 2)));
        // the project twice in one batch: 2 + 2 uses are over its 3, and none is recorded
        assertEquals(-1, errorCode(HttpMethod.POST, BASE + "/updateBatchProjectCount", Map.of("orderId", ORDER,
                "detailList", List.of(Map.of("projectId", "tmodA-ord-PR", "addServiceCount", 2), Map.of("projectId", "tmodA-ord-PR", "addServiceCount", 2)))));
        // The rejected batch is all-or-nothing: no usage record is written, even though its first
        // entry alone would fit.
        assertEquals("0", str("SELECT COUNT(*) FROM mall_service_package_record WHERE order_id = ?", ORDER));
        assertTrue(post(BASE + "/updateBatchProjectCount", use).asBoolean());
        JsonNode item = get(BASE + "/getServiceDetailByOrderId?orderId=" + ORDER).get("serviceItems").get(0);
        assertEquals("Dressing", item.get("projectName").asText());
        // 3 total uses minus the 2 just recorded leaves 1.
        assertEquals(1, item.get("remainCount").asInt());
        // Sending the same request again asks for 2 uses when only 1 is left, so it fails with -1.
        assertEquals(-1, errorCode(HttpMethod.POST, BASE + "/updateBatchProjectCount", use));

        String record = str("SELECT id FROM mall_service_package_record WHERE order_id = ? LIMIT 1", ORDER);
        // Setting the usage record to status 0 cancels it and gives its 2 uses back, so remaining
        // goes from 1 to 2.
        assertTrue(ok(HttpMethod.POST, BASE + "/updatePackageRecordStatusById?recordId=" + record + "&status=0", null).asBoolean());
        assertEquals(2, get(BASE + "/getServiceDetailByOrderId?orderId=" + ORDER).get("serviceItems").get(0).get("remainCount").asInt());

        // An entry that has unlimited '1' and no count switches the project to unlimited; the
        // result is read from the table, not the response.
        post(BASE + "/updateBatchProjectCount", Map.of("orderId", ORDER, "detailList", List.of(Map.of("projectId", "tmodA-ord-PR", "unlimited", "1"))));
        assertEquals("1", str("SELECT unlimited FROM mall_order_project_count WHERE order_id = ?", ORDER));
    }

    @Test
    void finishedOrderIsInvoicedAndRefunded() {
        Map<String, Object> invoice = Map.of("orderId", ORDER, "invoiceType", "0", "invoiceContent", "care", "invoiceAmount", 100, "email", "a@b.c");
        // Invoicing is refused while the order is still in service.
        assertEquals(-1, errorCode(HttpMethod.POST, BASE + "/applyInvoice", invoice));

        // Setting a finish time finishes the order, status '3', and only then is the same invoice
        // request accepted.
        ok(HttpMethod.POST, BASE + "/updateServiceFinishTime?orderId=" + ORDER + "&finishTime=2025-01-01 00:00:00", null);
        assertEquals("3", str("SELECT status FROM mall_service_package_order WHERE id = ?", ORDER));
        // The response is the new invoice id; the order also gets has_invoice '1'.
        String invoiceId = post(BASE + "/applyInvoice", invoice).asText();
        assertEquals(ORDER, str("SELECT order_id FROM mall_order_invoice WHERE id = ?", invoiceId));
        assertEquals("1", str("SELECT has_invoice FROM mall_service_package_order WHERE id = ?", ORDER));

        // A refund whose order number differs from the stored one is refused.
        assertEquals(-1, errorCode(HttpMethod.POST, BASE + "/refundPackageOrder", Map.of("orderId", ORDER, "orderNo", "wrong")));
        // With the matching order number the refund goes through and the order reaches status '4'.
        post(BASE + "/refundPackageOrder", Map.of("orderId", ORDER, "orderNo", "TMODA-NO-1", "payAmount", 100));
        assertEquals("4", str("SELECT status FROM mall_service_package_order WHERE id = ?", ORDER));
    }
}
