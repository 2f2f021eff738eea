/*
 * Tests the hospital staff endpoints with two users in one department. One is the signed-in admin,
 * moved by SQL into a Surgery department with a position title. The other is a disabled nurse
 * inserted directly. The tests cover the admin's description, the staff list split by status, the
 * department and user trees, and per-day and ranked work statistics read from the operate stats
 * table.
 */
package np.module.system.controller.admin.hospital;

import com.fasterxml.jackson.databind.JsonNode;
import np.module.HospitalAdminTestBase;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.*;

import static org.junit.jupiter.api.Assertions.*;

/** The hospital's staff: who is signed in, lists and tree of staff, their status, their work statistics. */
class HospitalUserControllerTest extends HospitalAdminTestBase {

    private static final String BASE = "/api/web/system/hospital/user";

    /**
     * Id of the second staff member, deleted first so that the insert in setup does not collide on
     * reruns.
     */
    private static final String OTHER = "tmodA-huU2";

    @BeforeEach
    void seed() {
        signInAs("tmodA-hu", 9116, "sys_admin");
        sql("DELETE FROM hospital_user WHERE id = ?", OTHER);
        sql("DELETE FROM hospital_dept WHERE hosp_id = ?", hospId);
        sql("INSERT INTO hospital_dept (id, wechat_id, name, parent_id, hosp_id) VALUES ('tmodA-hu-D', '7', 'Surgery', '0', ?)", hospId);
        // Gives the admin a department and position, so departmentName and getUserTitle have
        // something to return.
        sql("UPDATE hospital_user SET department = 'tmodA-hu-D', position = 'tmodA chief' WHERE id = ?", userUid);
        // Status '0' puts the nurse in the DISABLE group. Her wechat_id tmodA-huW2 pairs with the
        // admin's tmodA-huW in the uid lookup below.
        sql("INSERT INTO hospital_user (id, user_id, hosp_id, name, wechat_id, status, department) "
                + "VALUES (?, 91161, ?, 'Nurse tmodA', 'tmodA-huW2', '0', 'tmodA-hu-D')", OTHER, hospId);
    }

    @Test
    void signedInUserIsDescribedWithRoleRightsAndDepartment() {
        sql("DELETE FROM role_auth_relation WHERE id = 'tmodA-hu-RA'");
        // authList is expected to hold exactly this code, so the admin's role has to be tmodA-huR.
        sql("INSERT INTO role_auth_relation (id, role_id, auth_code) VALUES ('tmodA-hu-RA', 'tmodA-huR', 'menu:plan')");

        JsonNode info = get(BASE + "/queryUserInfo?id=" + userUid);
        assertEquals("sys_admin", info.get("role").asText());
        assertEquals("[\"menu:plan\"]", info.get("authList").toString());
        assertEquals("Surgery", info.get("departmentName").asText());
        // The uid lookup takes comma-separated wechat ids and returns both users.
        assertEquals(2, get(BASE + "/queryUserByUid?id=tmodA-huW,tmodA-huW2").size());
        // A sys_admin sign-in does not count as super admin.
        assertFalse(get(BASE + "/isLoginUserSuperAdmin").asBoolean());
        assertEquals("[\"tmodA chief\"]", get(BASE + "/getUserTitle?keywords=tmodA").toString());
    }

    @Test
    void staffListSplitsByStatusAndFollowsUpdates() {
        JsonNode list = get(BASE + "/getUserList?hospitalId=" + hospId);
        assertEquals(userUid, list.get("ENABLE").get(0).get("id").asText());
        assertEquals(OTHER, list.get("DISABLE").get(0).get("id").asText());

        get(BASE + "/changeUserStatus?id=" + OTHER + "&status=1");
        post(BASE + "/updateUser", Map.of("id", OTHER, "name", "Head nurse"));

        JsonNode after = get(BASE + "/getUserList?hospitalId=" + hospId + "&keyword=nurse");
        assertEquals("Head nurse", after.get("ENABLE").get(0).get("name").asText());
        assertEquals(0, after.get("DISABLE").size());
    }

    @Test
    void treeGroupsTeamMembersUnderTheirDepartment() {
        seedTeam("tmodA-hu-T", "Bone team");
        sql("DELETE FROM team_members WHERE team_id = 'tmodA-hu-T'");
        sql("INSERT INTO team_members (id, team_id, user_id) VALUES ('tmodA-hu-TM', 'tmodA-hu-T', ?)", OTHER);

        // With a teamId and type depart, only team members appear, grouped under their department.
        // The one member carries the team's name as a teamList label.
        JsonNode tree = get(BASE + "/userTree?hospId=" + hospId + "&teamId=tmodA-hu-T&type=depart&keyword=");
        assertEquals("Surgery", tree.get(0).get("departName").asText());
        assertEquals(1, tree.get(0).get("users").size());
        assertEquals("Bone team", tree.get(0).get("users").get(0).get("teamList").get(0).get("label").asText());
        // With type user and no team, the first node holds both staff members.
        assertEquals(2, get(BASE + "/userTree?hospId=" + hospId + "&teamId=&type=user&keyword=").get(0).get("users").size());
    }

    @Test
    void statisticsSumPerDayAndRankStaffByTodos() {
        sql("DELETE FROM hospital_user_operate_stats WHERE user_id IN (?, ?)", userUid, OTHER);
        // Both rows are stamped at the midnight that starts 05-01, so they count toward that day
        // only.
        String insert = "INSERT INTO hospital_user_operate_stats (id, user_id, todo_total_cnt, todo_execute_cnt, new_contact_cnt, "
                + "statistic_time) VALUES (?, ?, ?, ?, ?, '2025-05-01 00:00:00')";
        sql(insert, "tmodA-hu-S1", userUid, 4, 1, 3);
        sql(insert, "tmodA-hu-S2", OTHER, 2, 2, 1);
        List<String> users = List.of(userUid, OTHER);

        JsonNode days = post(BASE + "/userStats", Map.of("startTime", "2025-04-30", "endTime", "2025-05-01", "userIdList", users));
        assertEquals(2, days.size());
        assertEquals(0, days.get(0).get("todoTotalCnt").asInt()); // stamped at the midnight that starts 05-01: not in 04-30 as well
        // The day total adds both users: 4 + 2 = 6 to-dos and 3 + 1 = 4 new contacts.
        assertEquals(6, days.get(1).get("todoTotalCnt").asInt());
        assertEquals(4, days.get(1).get("newContactCnt").asInt());

        JsonNode ranks = post(BASE + "/getUserTodoStats", Map.of("startTime", "2025-05-01", "endTime", "2025-05-01", "userIdList", users));
        // Both users work in Surgery, so the top of the total-count ranking carries that
        // department.
        assertEquals("Surgery", ranks.get("toDoTotalCntList").get(0).get("deptName").asText());
        // The finish rate is executed over total: the nurse has 2 of 2 = 100% and the admin 1 of 4
        // = 25%, so the nurse ranks first.
        assertEquals(OTHER, ranks.get("todoFinishRateList").get(0).get("userId").asText());
        assertEquals(100.0, ranks.get("todoFinishRateList").get(0).get("todoFinishRate").asDouble());
    }
}
