/*
 * Tests the moments square and forwarding a moment while signed in as a team member. Each test
 * starts from two moments: one for team tB-amoT with a forward count of 2, and one for another
 * team. The square page has to show only the team's moment with the team and creator names filled
 * in. A forward has to create a personal moment, add a publish record for the signed-in user and
 * raise the source moment's forward count.
 */
package np.module.system.controller.app.moment;

import com.fasterxml.jackson.databind.JsonNode;
import np.module.SignedInDbTestBase;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The moments square of the mini program and forwarding a moment (saveMoment needs the wx service: left out). */
class AppMomentControllerTest extends SignedInDbTestBase {

    @BeforeEach
    void seed() {
        signInAs("tB-amo", 9442, "team_member");
        seedTeam("tB-amoT", "Heart");
        // Both the copies made by forwarding and their publish records are deleted by
        // forward_moment_id, so forwards from earlier runs do not pile up.
        sql("DELETE FROM moment_lib WHERE id LIKE 'tB-amo%' OR forward_moment_id LIKE 'tB-amo%'",
                "DELETE FROM moment_publish_record WHERE forward_moment_id LIKE 'tB-amo%'",
                "INSERT INTO moment_lib (id, team_id, send_mode, content, hosp_id, status, creator, square_forward_num, create_time) VALUES "
                        + "('tB-amoA', 'tB-amoT', 'NOTICE', 'Walk daily', 'tB-amoH', '3', 'tB-amoU', 2, NOW()), "
                        + "('tB-amoB', 'tB-amoX', 'NOTICE', 'Other team', 'tB-amoH', '3', 'tB-amoU', 0, NOW())");
    }

    @Test
    void squareListsTheTeamsMomentsWithTeamAndCreatorNames() {
        // The filter is by team and hospital, and both seeded moments share the hospital, so only
        // the team filter separates them.
        JsonNode page = post("/api/app/system/moment/queryMomentSquarePage",
                Map.of("teamId", "tB-amoT", "hospId", "tB-amoH", "pageNo", 1, "pageSize", 10));
        assertEquals(List.of("tB-amoA"), field(page.get("list"), "id"));
        assertEquals("Heart", page.get("list").get(0).path("teamName").asText());
        // The creator column holds tB-amoU, but the answer shows a display name, expected here as
        // "Doctor tB-amo".
        assertEquals("Doctor tB-amo", page.get("list").get(0).path("creator").asText());
    }

    @Test
    void forwardingSavesAPersonalMomentAndCountsTheForward() {
        // Only the source id, content and team are sent. The signed-in user supplies everything
        // else.
        post("/api/app/system/moment/forwardMoment", Map.of("forwardMomentId", "tB-amoA", "content", "Fwd", "teamId", "tB-amoT"));
        assertEquals("1", str("SELECT is_forward FROM moment_lib WHERE forward_moment_id = 'tB-amoA'"));
        assertEquals("PERSONAL", str("SELECT send_mode FROM moment_lib WHERE forward_moment_id = 'tB-amoA'"));
        // The publish record carries tB-amoW as the signed-in user's wx id.
        assertEquals("tB-amoW", str("SELECT wx_user_id FROM moment_publish_record WHERE forward_moment_id = 'tB-amoA' AND user_id = 'tB-amoU'"));
        // The forward count goes from the seeded 2 to 3.
        assertEquals("3", str("SELECT square_forward_num FROM moment_lib WHERE id = 'tB-amoA'"));
    }
}
