/*
 * Drives the admin team endpoints as a signed-in sys_admin against the database, checking both the
 * JSON replies and the rows written. The seed clears every row tied to the test hospital, then
 * inserts two doctors and a team_manager role, so each test starts from the same state whatever a
 * previous run left behind. The first test walks one team through its whole life in order, because
 * each later step uses the id that the add call returned. The second test seeds teams directly and
 * checks the lead-team list and the all-staff member list.
 */
package np.module.system.controller.admin.team;

import com.fasterxml.jackson.databind.JsonNode;
import np.module.SignedInDbTestBase;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Care teams of a hospital: kept by the admin, their leaders made team managers. */
class TeamControllerTest extends SignedInDbTestBase {

    private static final String T = "/api/web/system/team/";

    @BeforeEach
    void seed() {
        signInAs("tB-team", 9401, "sys_admin");
        // Deletes run before inserts, and child rows (team members, user roles) go before their
        // parents, so a rerun never meets duplicate keys. The team_manager role inserted last is
        // the one addTeam is expected to grant to a leader.
        sql("DELETE FROM team_members WHERE hosp_id = 'tB-teamH'", "DELETE FROM team WHERE hosp_id = 'tB-teamH'",
                "DELETE FROM hospital_user WHERE id IN ('tB-teamD1', 'tB-teamD2')",
                "DELETE FROM hospital_user_role WHERE user_id IN ('tB-teamD1', 'tB-teamD2')",
                "DELETE FROM role_dict WHERE id = 'tB-teamTM'",
                "INSERT INTO hospital_user (id, name, hosp_id) VALUES ('tB-teamD1', 'D1', 'tB-teamH'), ('tB-teamD2', 'D2', 'tB-teamH')",
                "INSERT INTO role_dict (id, role_type, hosp_id) VALUES ('tB-teamTM', 'team_manager', 'tB-teamH')");
    }

    @Test
    void teamIsAddedReadUpdatedDisabledAndDeleted() {
        String id = post(T + "addTeam", Map.of("name", "Heart", "hospId", hospId, "type", "1",
                "leaderIdList", List.of("tB-teamD1"), "teamMembers", List.of(Map.of("memberId", "tB-teamD1", "sorted", 1)))).asText();
        // Because tB-teamD1 is named in leaderIdList, its member row is flagged as leader and it
        // receives the seeded tB-teamTM role, which the next assertion reads.
        assertEquals("1", str("SELECT is_leader FROM team_members WHERE team_id = ? AND user_id = 'tB-teamD1'", id));
        assertEquals("tB-teamTM", str("SELECT role_id FROM hospital_user_role WHERE user_id = 'tB-teamD1'"));

        JsonNode detail = get(T + "getTeamDetail?id=" + id);
        assertEquals("Heart", detail.get("name").asText());
        assertEquals("tB-teamD1", detail.get("leaders").get(0).get("id").asText());
        assertEquals(id, post(T + "getTeamList", Map.of("hospitalId", hospId)).get(0).get("teamId").asText());
        JsonNode simple = get(T + "getSimpleTeamList?hospId=" + hospId);
        assertEquals("-1", simple.get(0).get("value").asText()); // the admin also sees the whole hospital
        assertEquals(id, simple.get(1).get("value").asText());

        // One update call both adds tB-teamD2 and removes tB-teamD1 through delMemberIds, so the
        // member list afterwards holds only D2.
        post(T + "updateTeam", Map.of("teamId", id, "name", "Heart 2", "hospId", hospId,
                "teamMembers", List.of(Map.of("memberId", "tB-teamD2", "sorted", 1)), "delMemberIds", List.of("tB-teamD1")));
        assertEquals("Heart 2", str("SELECT name FROM team WHERE id = ?", id));
        JsonNode members = get(T + "getTeamMemberList?id=" + id);
        assertEquals(1, members.size());
        assertEquals("tB-teamD2", members.get(0).get("memberId").asText());

        get(T + "changeStatus?id=" + id + "&status=DISABLE");
        // DISABLE is stored as status 0. The delete that follows is soft: it clears valid_flag on
        // the team and on each of its member rows instead of removing them.
        assertEquals("0", str("SELECT status FROM team WHERE id = ?", id));
        get(T + "deleteTeam?id=" + id);
        assertEquals("0", str("SELECT valid_flag FROM team WHERE id = ?", id));
        assertEquals(0, count("SELECT COUNT(*) FROM team_members WHERE team_id = ? AND valid_flag = 1", id));
    }

    @Test
    void signedInUserListsTheTeamsHeLeadsAndAllStaffIsTeamMinusOne() {
        // tB-teamU leads tB-teamT but is a plain member (is_leader 0) of tB-teamT2, so the
        // lead-team list must return exactly one entry.
        sql("INSERT INTO team (id, name, hosp_id, status) VALUES ('tB-teamT', 'Lead', 'tB-teamH', '1'), ('tB-teamT2', 'Other', 'tB-teamH', '1')",
                "INSERT INTO team_members (id, team_id, user_id, hosp_id, is_leader) VALUES "
                        + "('tB-teamM1', 'tB-teamT', 'tB-teamU', 'tB-teamH', '1'), ('tB-teamM2', 'tB-teamT2', 'tB-teamU', 'tB-teamH', '0')");

        JsonNode lead = get(T + "getLoginUserLeadTeamList");
        assertEquals(1, lead.size());
        assertEquals("tB-teamT", lead.get(0).get("value").asText());

        // Id -1 returns the hospital's whole staff rather than one team's members, so the
        // signed-in user and both seeded doctors all appear.
        JsonNode all = get(T + "getTeamMemberList?id=-1");
        assertEquals(true, all.findValuesAsText("memberId").containsAll(List.of("tB-teamU", "tB-teamD1", "tB-teamD2")));
    }
}
