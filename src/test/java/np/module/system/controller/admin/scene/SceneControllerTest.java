/*
 * Reads and changes scenes through the scene endpoints. Two scenes of the same team are inserted
 * straight into the database, one enabled and one disabled. The test then checks the list, the
 * detail, the picker, which offers only the enabled scene, a status switch and a delete.
 */
package np.module.system.controller.admin.scene;

import com.fasterxml.jackson.databind.JsonNode;
import np.module.SignedInDbTestBase;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Scenes (the places where a patient scans a code to join a team): listed, read, switched on and off, deleted. */
class SceneControllerTest extends SignedInDbTestBase {

    private static final String S = "/api/web/system/scene/";

    @Test
    void scenesAreListedReadSwitchedAndDeleted() {
        signInAs("tB-scene", 9407, "sys_admin");
        // tB-scene1 has status '1' and tB-scene2 has status '0'. Both name the same team and the
        // single user tB-sceneU.
        sql("DELETE FROM scene WHERE hospital_id = 'tB-sceneH'",
                "INSERT INTO scene (id, hospital_id, name, team_id, publish_type, user_ids, confirm_friends, status, create_time) VALUES "
                        + "('tB-scene1', 'tB-sceneH', 'Clinic', 'tB-sceneT', '1', 'tB-sceneU', '0', '1', NOW()), "
                        + "('tB-scene2', 'tB-sceneH', 'Ward', 'tB-sceneT', '1', 'tB-sceneU', '0', '0', NOW())");

        JsonNode list = post(S + "getSceneList", Map.of("hospId", hospId));
        // The list answers both scenes, scene1 first.
        assertEquals(List.of("tB-scene1", "tB-scene2"), list.findValuesAsText("id"));
        // In the list, userList holds text entries, while the detail's userList below holds
        // objects with an id.
        assertEquals("Doctor tB-scene", list.get(0).get("userList").get(0).asText());
        JsonNode detail = get(S + "getSceneDetail?id=tB-scene1");
        assertEquals("Clinic", detail.get("name").asText());
        assertEquals("tB-sceneU", detail.get("userList").get(0).get("id").asText());
        // only enabled scenes are offered
        assertEquals(List.of("tB-scene1"), get(S + "getSimpleSceneList?hospId=" + hospId + "&teamId=tB-sceneT").findValuesAsText("value"));

        get(S + "changeStatus?id=tB-scene2&status=ENABLE");
        // The status ENABLE passed to changeStatus is stored as '1'.
        assertEquals("1", str("SELECT status FROM scene WHERE id = 'tB-scene2'"));
        get(S + "deleteScene?id=tB-scene1");
        // The delete is soft: the row stays with valid_flag 0.
        assertEquals("0", str("SELECT valid_flag FROM scene WHERE id = 'tB-scene1'"));
    }
}
