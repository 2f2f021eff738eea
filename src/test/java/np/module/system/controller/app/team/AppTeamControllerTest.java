/*
 * Runs the team endpoints of the mini program over a fixture in hospital tB-ateamH. There are two
 * teams, but only Heart has a member (tB-ateamU) and a scene. Patient Ida, reached through WeChat
 * user tB-ateamW, is linked to Heart alone. Every check therefore expects only Heart to appear,
 * whether teams are looked up by member, by WeChat user or by id.
 */
package np.module.system.controller.app.team;

import com.fasterxml.jackson.databind.JsonNode;
import np.module.SignedInDbTestBase;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The mini program's view of care teams: a patient's teams, a member's teams with their scenes, a team's detail. */
class AppTeamControllerTest extends SignedInDbTestBase {

    /**
     * Common path prefix for the team endpoints.
     */
    private static final String T = "/api/app/system/team/";

    @BeforeEach
    void seed() {
        signInAs("tB-ateam", 9421, "team_member");
        // Lung, 'tB-ateamT2', has no member, scene or patient. It is there so that a query that
        // did not filter by member or patient would return it too.
        sql("DELETE FROM team WHERE hosp_id = 'tB-ateamH'", "DELETE FROM team_members WHERE hosp_id = 'tB-ateamH'",
                "DELETE FROM scene WHERE hospital_id = 'tB-ateamH'", "DELETE FROM patients WHERE id = 'tB-ateamP'",
                "DELETE FROM patients_team WHERE patient_id = 'tB-ateamP'", "DELETE FROM patients_wx_users WHERE id = 'tB-ateamW'",
                "INSERT INTO patients_wx_users (id, name, hosp_id) VALUES ('tB-ateamW', 'Wx', 'tB-ateamH')",
                "INSERT INTO team (id, name, hosp_id, status, create_time) VALUES ('tB-ateamT', 'Heart', 'tB-ateamH', '1', NOW()), "
                        + "('tB-ateamT2', 'Lung', 'tB-ateamH', '1', NOW())",
                "INSERT INTO team_members (id, team_id, user_id, hosp_id, is_leader, sorted) VALUES ('tB-ateamM', 'tB-ateamT', 'tB-ateamU', 'tB-ateamH', '1', 1)",
                "INSERT INTO scene (id, hospital_id, name, team_id, status) VALUES ('tB-ateamS', 'tB-ateamH', 'Clinic', 'tB-ateamT', '1')",
                "INSERT INTO patients (id, wx_user_id, name, hosp_id, archive_time) VALUES ('tB-ateamP', 'tB-ateamW', 'Ida', 'tB-ateamH', NOW())",
                "INSERT INTO patients_team (patient_id, team_id, create_time) VALUES ('tB-ateamP', 'tB-ateamT', NOW())");
    }

    @Test
    void membersTeamsComeWithTheirScenes() {
        // The member's teams are read for the signed-in user's hospital id.
        JsonNode teams = post(T + "getTeamSceneList", Map.of("memberId", "tB-ateamU", "hospitalId", hospId));
        assertEquals(List.of("tB-ateamT"), field(teams, "teamId"));
        // Each team carries its scenes; Heart's only scene is Clinic.
        assertEquals("Clinic", teams.get(0).get("sceneList").get(0).get("name").asText());
        // a team member sees only his own teams
        JsonNode simple = get(T + "getSimpleTeamList?hospId=" + hospId + "&userId=tB-ateamU");
        // In this list the team id is returned under "value".
        assertEquals(List.of("tB-ateamT"), field(simple, "value"));
        // isSelf is compared as the text "true".
        assertEquals("true", simple.get(0).get("isSelf").asText());
    }

    @Test
    void patientSeesHisTeamsAndATeamsMembers() {
        // The WeChat user's only patient is in Heart, so only Heart is listed.
        assertEquals(List.of("tB-ateamT"), field(post(T + "queryTeamList", Map.of("wxUserId", "tB-ateamW")), "teamId"));
        JsonNode detail = get(T + "getTeamDetail?id=tB-ateamT&wxUserId=tB-ateamW");
        assertEquals("Heart", detail.get("name").asText());
        // The detail lists the team's members by member id.
        assertEquals(List.of("tB-ateamU"), field(detail.get("teamMembers"), "memberId"));
    }
}
