/*
 * Exercises the mall order endpoints over an order's life as a signed-in team_member: placing,
 * cancelling, paying, using and cancelling a service, soft deletion, invoicing and the materials
 * sent under the order's plan. The seed clears every row tied to orders of one WeChat user. It
 * then recreates a package with one project allowed twice and a price of 88 for the signed-in
 * user. Each test places its own order through place and reads columns of it through order, so
 * tests share nothing beyond the seed.
 */
package np.module.system.controller.app.mall;

import com.fasterxml.jackson.databind.JsonNode;
import np.module.SignedInDbTestBase;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** A patient's orders in the mini program: placing, paying, cancelling, using services, materials sent, listing, deleting, invoicing. */
class AppServiceOrderControllerTest extends SignedInDbTestBase {

    private static final String BASE = "/api/app/system/mall/order/";

    /**
     * The patient's WeChat user id: every order here is placed for it, and the seed deletes by it.
     */
    private static final String WX = "tappA-ordPW";

    @BeforeEach
    void seed() {
        signInAs("tappA-ord", 9604, "team_member");
        seedPatient("tappA-ordP", "Li");
        // Rows that reference orders are deleted before the orders themselves, and they are found
        // through a subquery on this WeChat user.
        sql("DELETE FROM mall_service_package_record WHERE order_id IN (SELECT id FROM mall_service_package_order WHERE patient_wx_user_id = '" + WX + "')",
                "DELETE FROM mall_order_project_count WHERE order_id IN (SELECT id FROM mall_service_package_order WHERE patient_wx_user_id = '" + WX + "')",
                "DELETE FROM mall_order_invoice WHERE order_id IN (SELECT id FROM mall_service_package_order WHERE patient_wx_user_id = '" + WX + "')",
                "DELETE FROM mall_service_package_order WHERE patient_wx_user_id = '" + WX + "'",
                "DELETE FROM mall_service_package WHERE id = 'tappA-ordK'", "DELETE FROM mall_service_package_user WHERE id = 'tappA-ordKU'",
                "DELETE FROM mall_service_package_content WHERE id = 'tappA-ordKC'", "DELETE FROM mall_project WHERE id = 'tappA-ordPR'",
                "INSERT INTO mall_project (id, name, type) VALUES ('tappA-ordPR', 'Visit', 'HOME_VISIT')",
                "INSERT INTO mall_service_package (id, name, status, day_num, is_upgrade) VALUES ('tappA-ordK', 'tappA Home care', '1', 30, '0')",
                "INSERT INTO mall_service_package_content (id, package_id, project_id, count, unlimited) VALUES ('tappA-ordKC', 'tappA-ordK', 'tappA-ordPR', 2, '0')");
        // Binds userUid as a parameter; this price row is what lets the signed-in user order the
        // package, at 88.
        jdbc.update("INSERT INTO mall_service_package_user (id, package_id, user_id, type, price) VALUES ('tappA-ordKU', 'tappA-ordK', ?, '1', 88)", userUid);
    }

    /**
     * Places an order for the seeded package and patient on behalf of the signed-in user and
     * returns the order id from the reply.
     */
    private String place() {
        return post(BASE + "placeOrder", Map.of("packageId", "tappA-ordK", "patientId", "tappA-ordP", "userId", userUid, "patientWxUserId", WX)).asText();
    }

    /**
     * column is spliced into the SQL text while the id is bound, so only the fixed column names
     * used in these tests are passed in.
     */
    private String order(String column, String id) {
        return str("SELECT " + column + " FROM mall_service_package_order WHERE id = ?", id);
    }

    @Test
    void orderIsPlacedOnceAndOnlyAPendingOneIsCancelled() {
        // A user with no price row for the package cannot order, which gives error -1.
        assertEquals(-1, errorCode(HttpMethod.POST, BASE + "placeOrder",
                Map.of("packageId", "tappA-ordK", "patientId", "tappA-ordP", "userId", "nobody", "patientWxUserId", WX)));
        String id = place();
        // Placing again for the same patient and package returns the existing pending order
        // instead of creating a second one.
        assertEquals(id, place());
        assertEquals("1", order("status", id));
        assertEquals(88, Double.valueOf(order("price", id)).intValue());
        get(BASE + "cancelOrder?orderId=" + id);
        // Cancelling moves status from 1 to 6, and a second cancel of the same order is refused
        // with -1.
        assertEquals("6", order("status", id));
        assertEquals(-1, errorCode(HttpMethod.GET, BASE + "cancelOrder?orderId=" + id, null));
    }

    @Test
    void paidOrderStartsTheServiceWhoseUsesAreRecordedAndCancelled() {
        String id = place();
        // Payment moves status from 1 to 2, stores the order number and creates the project count
        // from the package content, with a total of 2.
        post(BASE + "paySuccess", Map.of("orderId", id, "orderNo", "TAPPA-1", "payAmount", 88, "payType", "WX"));
        assertEquals("2", order("status", id));
        assertEquals("TAPPA-1", order("order_no", id));
        // Reporting payment again for an order that is already paid returns -1.
        assertEquals(-1, errorCode(HttpMethod.POST, BASE + "paySuccess", Map.of("orderId", id, "orderNo", "TAPPA-1")));
        assertEquals("2", str("SELECT total_count FROM mall_order_project_count WHERE order_id = ?", id));

        // One use of the project writes one service record with status 1 and leaves 2 - 1 = 1
        // remaining.
        post(BASE + "redemptionService", Map.of("orderId", id, "projectId", "tappA-ordPR", "userId", userUid, "content", "done"));
        JsonNode records = get(BASE + "getServiceRecordsByOrderId?orderId=" + id);
        assertEquals(1, records.size());
        String recordId = records.get(0).get("id").asText();
        assertEquals("1", str("SELECT status FROM mall_service_package_record WHERE id = ?", recordId));
        JsonNode detail = get(BASE + "getServiceDetailByOrderId?orderId=" + id);
        assertEquals("Li", detail.get("patientName").asText());
        assertEquals(1, detail.get("serviceItems").get(0).get("remainCount").asInt());
        assertEquals("tappA Home care", get(BASE + "getOrderDetailByOrderId?orderId=" + id).get("packageName").asText());
        // The WeChat user's order list holds just this order.
        assertEquals(List.of(id), field(get(BASE + "getWxUserOrderList?userId=" + WX), "orderId"));

        get(BASE + "cancelService?id=" + recordId);
        // Cancelling the use sets the record to status 0, which also drops it from the record
        // list.
        assertEquals("0", str("SELECT status FROM mall_service_package_record WHERE id = ?", recordId));
        assertEquals(0, get(BASE + "getServiceRecordsByOrderId?orderId=" + id).size());
    }

    @Test
    void userDeletedOrdersLeaveTheListAndFinishedOnesAreInvoiced() {
        String id = place();
        JsonNode page = post(BASE + "queryOrderPage", Map.of("pageNo", 1, "pageSize", 10, "wxUserId", WX));
        assertEquals(1, page.get("total").asInt());
        get(BASE + "deleteOrderById?orderId=" + id);
        assertEquals("0", order("user_valid_flag", id));
        assertEquals(0, post(BASE + "queryOrderPage", Map.of("pageNo", 1, "pageSize", 10, "wxUserId", WX)).get("total").asInt());

        // pay_amount is set directly so that the invoice preview has an amount to report, here 88.
        jdbc.update("UPDATE mall_service_package_order SET pay_amount = 88 WHERE id = ?", id);
        assertEquals(88, get(BASE + "getOrderInvoiceByOrderId?orderId=" + id).get("invoiceAmount").asInt());
        Map<String, Object> invoice = Map.of("orderId", id, "invoiceType", "0", "invoiceContent", "care", "invoiceAmount", 88, "email", "a@b.c");
        // The invoice is refused while the order is at status 1. After status is set to 3 the same
        // request succeeds, sets has_invoice to 1, and the preview then returns the new invoice's
        // id.
        assertEquals(-1, errorCode(HttpMethod.POST, BASE + "applyOrderInvoice", invoice));
        jdbc.update("UPDATE mall_service_package_order SET status = '3' WHERE id = ?", id);
        String invoiceId = post(BASE + "applyOrderInvoice", invoice).asText();
        assertEquals(invoiceId, get(BASE + "getOrderInvoiceByOrderId?orderId=" + id).get("id").asText());
        assertTrue("1".equals(order("has_invoice", id)));
    }

    @Test
    void materialsSentByTheOrdersPlanArePaged() {
        String id = place();
        Map<String, Object> query = Map.of("orderId", id, "materialType", "COURSE_PACKET", "pageNo", 1, "pageSize", 10);
        // Before the order has a plan, the material page is empty.
        assertEquals(0, post(BASE + "getMaterialsByOrderIdAndType", query).get("total").asInt());
        // Task tappA-ordX1 is executed (status 1) and tappA-ordX2 is not. Of the three sends,
        // tappA-ordS2 has type ARTICLE and tappA-ordS3 belongs to the task that was not executed,
        // so only tappA-ordS1 qualifies.
        sql("DELETE FROM plan_task_execute_record WHERE plan_id = 'tappA-ordPL'", "DELETE FROM material_send_record WHERE event_id LIKE 'tappA-ordE%'",
                "DELETE FROM material WHERE id = 'tappA-ordMT'",
                "INSERT INTO plan_task_execute_record (id, plan_id, message_id, status) VALUES ('tappA-ordX1', 'tappA-ordPL', 'tappA-ordE1', '1'), "
                        + "('tappA-ordX2', 'tappA-ordPL', 'tappA-ordE2', '0')",
                "INSERT INTO material (id, material_title) VALUES ('tappA-ordMT', 'Diet course')",
                "INSERT INTO material_send_record (id, material_id, material_type, event_id, send_date) VALUES "
                        + "('tappA-ordS1', 'tappA-ordMT', 'COURSE_PACKET', 'tappA-ordE1', NOW()), ('tappA-ordS2', 'tappA-ordMT', 'ARTICLE', 'tappA-ordE1', NOW()), "
                        + "('tappA-ordS3', 'tappA-ordMT', 'COURSE_PACKET', 'tappA-ordE2', NOW())");
        // Linking the plan to the order is what lets the query reach these sends.
        jdbc.update("UPDATE mall_service_package_order SET plan_id = 'tappA-ordPL' WHERE id = ?", id);
        JsonNode page = post(BASE + "getMaterialsByOrderIdAndType", query);
        // only course packets sent by the plan's executed tasks
        assertEquals(List.of("tappA-ordS1"), field(page.get("list"), "id"));
        // The title is joined in from the material row.
        assertEquals("Diet course", page.get("list").get(0).get("materialTitle").asText());
    }
}
