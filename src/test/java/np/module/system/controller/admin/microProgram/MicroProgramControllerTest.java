/*
 * Covers the micro-program library and teams' use of programs through the admin management
 * endpoints. Each test starts with no program named with the test prefix and none of their team
 * links. saveProgram creates a program and looks up its id by name, since the save response isn't
 * used. One test edits and deletes a program; the other turns a team's use on with status 1 and
 * off with status 0 and checks that the backend lists follow.
 */
package np.module.system.controller.admin.microProgram;

import com.fasterxml.jackson.databind.JsonNode;
import np.module.HospitalAdminTestBase;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.*;

import static org.junit.jupiter.api.Assertions.*;

/** The library of micro programs and their use by teams. */
class MicroProgramControllerTest extends HospitalAdminTestBase {

    private static final String BASE = "/api/web/system/mp/management";

    @BeforeEach
    void seed() {
        signInAs("tmodA-mp", 9129, "sys_admin");
        // Team links go first, found through the programs they point at.
        sql("DELETE FROM micro_program_team WHERE micro_program_lib_id IN (SELECT id FROM micro_program_lib WHERE program_name LIKE 'tmodA%')");
        sql("DELETE FROM micro_program_lib WHERE program_name LIKE 'tmodA%'");
        seedTeam("tmodA-mp-T", "Ward team");
    }

    /**
     * The lookup by name relies on names being unique among prefix programs, which the seed's
     * cleanup ensures.
     */
    private String saveProgram(String name) {
        post(BASE + "/saveOrEditMicroProgram", Map.of("programName", name, "programServiceType", "1", "programUrl",
                "https://mp.example/x", "userId", userUid));
        return str("SELECT id FROM micro_program_lib WHERE program_name = ?", name);
    }

    @Test
    void programIsSavedListedEditedAndDeleted() {
        String id = saveProgram("tmodA Diet app");
        // The userId sent on save is stored as creator.
        assertEquals(userUid, str("SELECT creator FROM micro_program_lib WHERE id = ?", id));

        JsonNode page = post(BASE + "/queryPageList", Map.of("pageNo", 1, "pageSize", 10, "name", "tmodA Diet"));
        assertEquals(1, page.get("total").asInt());
        // The edit sends only id, name and user, and the rename is checked through the detail.
        Map<String, Object> edit = new HashMap<>(Map.of("id", id, "programName", "tmodA Diet app 2", "userId", userUid));
        assertTrue(post(BASE + "/saveOrEditMicroProgram", edit).asBoolean());
        assertEquals("tmodA Diet app 2", get(BASE + "/getMicroProgramById?id=" + id).get("programName").asText());

        assertTrue(get(BASE + "/deleteProgramById?id=" + id).asBoolean());
        assertEquals(0, post(BASE + "/queryPageList", Map.of("pageNo", 1, "pageSize", 10, "name", "tmodA Diet")).get("total").asInt());
    }

    @Test
    void teamStartsAndStopsUsingAProgram() {
        String id = saveProgram("tmodA Ward app");
        // The status is appended on each call: 1 starts use and 0 stops it.
        String use = BASE + "/startOrStopUsingMicroProgram?programId=" + id + "&teamId=tmodA-mp-T&status=";

        assertTrue(get(use + "1").asBoolean());
        // The program's team options use the team name as label.
        assertEquals("Ward team", get(BASE + "/getMicroProgramTeamById?id=" + id).get("teamList").get(0).get("label").asText());
        JsonNode page = post(BASE + "/getMicroProgramBackendList", Map.of("pageNo", 1, "pageSize", 10, "teamId", "tmodA-mp-T"));
        assertEquals(1, page.get("total").asInt());
        assertEquals("tmodA Ward app", page.get("list").get(0).get("programName").asText());
        JsonNode all = post(BASE + "/getAllMicroProgramBackendList", Map.of("teamId", "tmodA-mp-T"));
        assertEquals("Ward team", all.get(0).get("teamName").asText());

        assertTrue(get(use + "0").asBoolean());
        // Once use is stopped, the team's full list is empty.
        assertEquals(0, post(BASE + "/getAllMicroProgramBackendList", Map.of("teamId", "tmodA-mp-T")).size());
    }
}
