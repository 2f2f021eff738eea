/*
 * Checks which members' customers and groups each external endpoint reads from WeCom. Before each
 * test, seed installs corp CORP with U1 as operator admin and U2 as a normal member, both in
 * department 1. Each member has one customer and owns one group: U1 has Bob and Ward A, U2 has Eve
 * and Ward B. Every call is made as U1. userList and userGroupList cover only the chosen members.
 * list covers the members of U1's departments, and groupList the whole corp.
 */
package np.wx.msg.external.controller;

import com.fasterxml.jackson.databind.JsonNode;
import np.wx.WxTestSupport;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.jupiter.api.Assertions.*;

/** Customers and customer groups of members, read from WeCom. */
class ExternalControllerTest extends WxTestSupport {

    private static final String CORP = "twx-ext";
    private static final String U1 = "twx-ext-1";
    private static final String U2 = "twx-ext-2";

    @BeforeEach
    void seed() {
        weComCorp(CORP, U1, U2);
        installSuite(CORP);
        // Clears the corp's users, departments and links so the fixed ids inserted below cannot
        // collide with earlier runs.
        for (String t : List.of("user_info", "department", "department_user")) {
            jdbc.update("DELETE FROM " + t + " WHERE corp_id = ?", CORP);
        }
        msgUser(CORP, U1, "OPERATOR", true);
        msgUser(CORP, U2, "NORMAL", false);
        jdbc.update("INSERT INTO department (department_id, parent_id, corp_id) VALUES (1, 0, ?)", CORP);
        // Links both members, by their "open-" ids, to department 1 under SUITE. This is what puts
        // U2 inside U1's department.
        jdbc.update("INSERT INTO department_user (department_id, open_user_id, corp_id, suite_id) VALUES"
                + " (1, 'open-twx-ext-1', ?, ?), (1, 'open-twx-ext-2', ?, ?)", CORP, SUITE, CORP, SUITE);
        stub("/cgi-bin/stub/external_contact", Map.of("corpid", CORP, "external_userid", "wm-twx-bob", "name", "Bob", "userid", U1));
        stub("/cgi-bin/stub/external_contact", Map.of("corpid", CORP, "external_userid", "wm-twx-eve", "name", "Eve", "userid", U2));
        stub("/cgi-bin/stub/groupchat", Map.of("corpid", CORP, "chat_id", "wr-twx-a", "name", "Ward A", "owner", U1));
        stub("/cgi-bin/stub/groupchat", Map.of("corpid", CORP, "chat_id", "wr-twx-b", "name", "Ward B", "owner", U2));
    }

    /**
     * Collects one field of each node into a sorted set, so result order does not matter and
     * duplicates collapse.
     */
    private static Set<String> names(JsonNode list, String field) {
        Set<String> names = new TreeSet<>();
        list.forEach(n -> names.add(n.get(field).asText()));
        return names;
    }

    @Test
    void userListReadsTheCustomersOfTheChosenMembers() {
        // U1 asks for its own customers only, so Bob is the single entry.
        JsonNode users = post("/msg/external/userList", Map.of("userIds", List.of(U1)), U1).get("data").get("users");

        assertEquals(Set.of("Bob"), names(users, "name"));
        assertEquals("wm-twx-bob", users.get(0).get("userId").asText());
    }

    @Test
    void listReadsTheCustomersOfEveryMemberOfTheAdminsDepartments() {
        // U2 shares U1's department, so Eve appears next to Bob.
        JsonNode users = get("/msg/external/list", U1).get("data").get("users");

        assertEquals(Set.of("Bob", "Eve"), names(users, "name"));
    }

    @Test
    void userGroupListReadsTheGroupsTheChosenMembersOwn() {
        // U1 asks for U2's groups, so only Ward B, which U2 owns, comes back.
        JsonNode groups = post("/msg/external/userGroupList", Map.of("userIds", List.of(U2)), U1).get("data").get("groups");

        assertEquals(Set.of("Ward B"), names(groups, "chatName"));
    }

    @Test
    void groupListReadsTheGroupsOfEveryMemberOfTheCorp() {
        JsonNode groups = get("/msg/external/groupList", U1).get("data").get("groups");

        assertEquals(Set.of("Ward A", "Ward B"), names(groups, "chatName"));
    }
}
