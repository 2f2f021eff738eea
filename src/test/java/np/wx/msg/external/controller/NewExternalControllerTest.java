/*
 * Checks the two customer-list endpoints against rows put straight into the tables for one corp.
 * seed builds a department tree where 3 sits under 2 and 4 is a sibling of 2, placing the lead in
 * 2, member a in 3 and member b in 4. Member a follows two live customers, one live group and one
 * deleted customer, and b follows one customer.
 */
package np.wx.msg.external.controller;

import com.fasterxml.jackson.databind.JsonNode;
import np.wx.WxTestSupport;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/** Customers and groups of members as the msg application keeps them (follow_external_user). */
class NewExternalControllerTest extends WxTestSupport {

    private static final String CORP = "twx-next";

    @BeforeEach
    void seed() {
        // Each table is cleared for this corp only, so reruns start from the same rows and other
        // tests' corps are left alone.
        for (String t : List.of("user_info", "department", "department_user", "follow_external_user")) {
            jdbc.update("DELETE FROM " + t + " WHERE corp_id = ?", CORP);
        }
        msgUser(CORP, "twx-next-lead", "NORMAL", false);
        msgUser(CORP, "twx-next-a", "NORMAL", false);
        msgUser(CORP, "twx-next-b", "NORMAL", false);
        jdbc.update("INSERT INTO department (department_id, parent_id, corp_id) VALUES (2, 1, ?), (3, 2, ?), (4, 1, ?)", CORP, CORP, CORP);
        jdbc.update("INSERT INTO department_user (department_id, open_user_id, corp_id, suite_id) VALUES (2, 'open-twx-next-lead', ?, ?),"
                + " (3, 'open-twx-next-a', ?, ?), (4, 'open-twx-next-b', ?, ?)", CORP, SUITE, CORP, SUITE, CORP, SUITE);
        jdbc.update("INSERT INTO follow_external_user (external_user_id, user_id, remark, user_type, del_flag, corp_id) VALUES"
                + " ('wm1', 'twx-next-a', 'Bob', 'USER', 0, ?), ('wm2', 'twx-next-a', NULL, 'USER', 0, ?),"
                + " ('wr1', 'twx-next-a', NULL, 'GROUP', 0, ?), ('wm3', 'twx-next-a', 'Gone', 'USER', 1, ?),"
                + " ('wm4', 'twx-next-b', 'Eve', 'USER', 0, ?)", CORP, CORP, CORP, CORP, CORP);
    }

    @Test
    void userListPagesTheSignedInMembersCustomersGroupsFirst() {
        JsonNode records = post("/msg/external/v2/userList", Map.of("userIds", List.of("twx-next-a")), "twx-next-a")
                .get("data").get("records");

        // Three records: wm1, wm2 and wr1, since wm3 has del_flag 1 and wm4 is b's. The group
        // comes first, then the named customer, then wm2, whose NULL remark is shown as a fixed
        // placeholder name.
        assertEquals(3, records.size());
        assertEquals("未命名群", records.get(0).get("name").asText());
        assertEquals("Bob", records.get(1).get("name").asText());
        assertEquals("未命名", records.get(2).get("name").asText());
        // another member's ids in the body change nothing: the list is the signed-in member's own
        assertEquals(3, post("/msg/external/v2/userList", Map.of("userIds", List.of("twx-next-b")), "twx-next-a").get("data").get("records").size());
    }

    @Test
    void listPagesTheCustomersOfTheMembersInTheUsersDepartmentsAndBelow() {
        // The lead is in department 2, which has 3 below it, so a's customers are in reach; the
        // name filter Bo matches only Bob (wm1).
        JsonNode page = post("/msg/external/v2/list", Map.of("userType", "USER", "name", "Bo"), "twx-next-lead").get("data");

        assertEquals(1, page.get("total").asInt());
        assertEquals("wm1", page.get("records").get(0).get("id").asText());
        // Eve is b's customer in department 4, outside the lead's department and the ones below
        // it, so the total is 0.
        assertEquals(0, post("/msg/external/v2/list", Map.of("name", "Eve"), "twx-next-lead").get("data").get("total").asInt());
    }
}
