/*
 * Tests which micro programs the mini program lists for a team. The seed links team tB-ampT to two
 * programs, one with a url and one without, and links a third program to another team. The app
 * list has to keep only the programs with a url. The backend list has to show both of the team's
 * programs with the team name, and nothing when no team is given.
 */
package np.module.system.controller.app.microProgram;

import com.fasterxml.jackson.databind.JsonNode;
import np.module.SignedInDbTestBase;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The micro programs a team has switched on, as the mini program lists them. */
class AppMicroProgramControllerTest extends SignedInDbTestBase {

    @BeforeEach
    void seed() {
        // seedTeam names the team "Heart", the name the backend list must carry.
        signInAs("tB-amp", 9441, "team_member");
        seedTeam("tB-ampT", "Heart");
        // Program B has a NULL url, and program C is linked only to team tB-ampX.
        sql("DELETE FROM micro_program_lib WHERE id LIKE 'tB-amp%'", "DELETE FROM micro_program_team WHERE id LIKE 'tB-amp%'",
                "INSERT INTO micro_program_lib (id, program_name, program_url, valid_flag) VALUES ('tB-ampA', 'Diet', 'https://a', 1), "
                        + "('tB-ampB', 'NoUrl', NULL, 1), ('tB-ampC', 'Other team', 'https://c', 1)",
                "INSERT INTO micro_program_team (id, team_id, micro_program_lib_id, valid_flag, create_time) VALUES "
                        + "('tB-ampTA', 'tB-ampT', 'tB-ampA', 1, NOW()), ('tB-ampTB', 'tB-ampT', 'tB-ampB', 1, NOW()), "
                        + "('tB-ampTC', 'tB-ampX', 'tB-ampC', 1, NOW())");
    }

    @Test
    void teamProgramsWithAnAddressAreListed() {
        JsonNode list = get("/api/app/system/mp/getMicroProgramByTeamId?teamId=tB-ampT");
        // B is linked to the team but left out because it has no url, and C is left out because it
        // belongs to another team.
        assertEquals(List.of("tB-ampA"), field(list, "id"));
    }

    @Test
    void backendListShowsTheTeamsProgramsWithTeamNameAndNothingWithoutTeam() {
        JsonNode list = post("/api/app/system/mp/getMicroProgramBackendList", java.util.Map.of("teamId", "tB-ampT"));
        // The ids are sorted before comparing, because the answer's order is not fixed.
        assertEquals(List.of("tB-ampA", "tB-ampB"), field(list, "id").stream().sorted().toList());
        assertEquals("Heart", list.get(0).path("teamName").asText());
        // With no teamId in the body, the list is empty instead of covering every team.
        assertEquals(0, post("/api/app/system/mp/getMicroProgramBackendList", java.util.Map.of()).size());
    }
}
