/*
 * Checks that tag options fetched by a comma-separated id list come back with their values and the
 * code of the tag they belong to.
 */
package np.module.system.controller.app.tag;

import com.fasterxml.jackson.databind.JsonNode;
import np.module.SignedInDbTestBase;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Tag options read by their ids in the mini program, with the tag they belong to. */
class AppTagControllerTest extends SignedInDbTestBase {

    @Test
    void optionsAreReadByIdWithTheirTag() {
        signInAs("tB-atag", 9423, "team_member");
        sql("DELETE FROM tag_lib WHERE code = 'tB-atagL'", "DELETE FROM tag_lib_record WHERE parent_code = 'tB-atagL'",
                "INSERT INTO tag_lib (code, name, type, attr, class_code, status, hosp_id, create_time) VALUES ('tB-atagL', 'Blood', 'RADIO', 'HOSPITAL', 'GLBQ', '1', 'tB-atagH', NOW())",
                "INSERT INTO tag_lib_record (id, parent_code, value, status, sorted) VALUES ('tB-atagA', 'tB-atagL', 'A', '1', 0), "
                        + "('tB-atagB', 'tB-atagL', 'B', '1', 1)");

        // The ids are requested in the order B, A.
        JsonNode options = get("/api/app/system/tag/getTagLibRecordList?ids=tB-atagB,tB-atagA");
        // Values are sorted before comparing, so the test does not depend on the order of the
        // reply.
        assertEquals(List.of("A", "B"), field(options, "value").stream().sorted().toList());
        // Both options carry the same parent code, so the order of this list cannot matter.
        assertEquals(List.of("tB-atagL", "tB-atagL"), field(options, "parentCode"));
    }
}
