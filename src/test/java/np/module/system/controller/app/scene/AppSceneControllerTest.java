/*
 * Checks that a scene's archive form lists the tags named in its file_field JSON, in the order of
 * that array, each with its type. A choice tag's options come back ordered by their sorted column
 * rather than by insertion.
 */
package np.module.system.controller.app.scene;

import com.fasterxml.jackson.databind.JsonNode;
import np.module.SignedInDbTestBase;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The archive form of a scene: the tags it asks for, with the options of choice tags. */
class AppSceneControllerTest extends SignedInDbTestBase {

    @Test
    void archiveFormListsTheScenesFieldsWithTheirOptions() {
        signInAs("tB-ascene", 9422, "team_member");
        // Sex is a RADIO tag with two options; Age is a TEXT tag with none. The scene's file_field
        // names Sex first, then Age.
        sql("DELETE FROM scene WHERE id = 'tB-asceneS'", "DELETE FROM tag_lib WHERE code IN ('tB-asceneSex', 'tB-asceneAge')",
                "DELETE FROM tag_lib_record WHERE parent_code = 'tB-asceneSex'",
                "INSERT INTO tag_lib (code, name, type, attr, class_code, status, hosp_id, create_time) VALUES "
                        + "('tB-asceneSex', 'Sex', 'RADIO', 'HOSPITAL', 'JCBQ', '1', 'tB-asceneH', NOW()), "
                        + "('tB-asceneAge', 'Age', 'TEXT', 'HOSPITAL', 'JCBQ', '1', 'tB-asceneH', NOW())",
                "INSERT INTO tag_lib_record (id, parent_code, value, status, sorted) VALUES ('tB-asceneF', 'tB-asceneSex', 'F', '1', 1), "
                        + "('tB-asceneM', 'tB-asceneSex', 'M', '1', 0)",
                "INSERT INTO scene (id, hospital_id, name, status, file_field) VALUES ('tB-asceneS', 'tB-asceneH', 'Clinic', '1', "
                        + "'[{\"id\":\"tB-asceneSex\"},{\"id\":\"tB-asceneAge\"}]')");

        JsonNode fields = get("/api/app/system/scene/queryArchiveTagList?sceneId=tB-asceneS");
        // Field order follows the JSON array in file_field.
        assertEquals(List.of("tB-asceneSex", "tB-asceneAge"), field(fields, "id"));
        assertEquals(List.of("RADIO", "TEXT"), field(fields, "type"));
        // F was inserted first but has sorted 1, while M has sorted 0, so the options come back as
        // M then F.
        assertEquals(List.of("M", "F"), field(fields.get(0).get("tagLibRecordList"), "value"));
    }
}
