/*
 * Checks the system dictionary endpoints: types are stored at depth 2 and records under them at
 * depth 3. seed signs in and removes the test codes, the children of tB-sdHZ and any SYS_HZJD row.
 * Writes go through the write helper, which requires HTTP 200 and returns the body, so that a test
 * can read the business code. The tests cover saving, duplicate rejection, child counts, sort
 * order, pinyin derivation, and the archive fields read from the SYS_HZJD records.
 */
package np.module.system.controller.admin.systemDict;

import com.fasterxml.jackson.databind.JsonNode;
import np.module.SignedInDbTestBase;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

/** The system dictionary: types (depth 2) and their records (depth 3), and the archive fields of SYS_HZJD. */
class SystemDictControllerTest extends SignedInDbTestBase {

    private static final String D = "/api/web/system/dict/";

    @BeforeEach
    void seed() {
        signInAs("tB-sdict", 9408, "sys_admin");
        // Removes the SYS_HZJD type too, so the archive test can insert its own with the id
        // tB-sdHZ.
        sql("DELETE FROM system_dict WHERE code LIKE 'TB_SD%' OR parent_id = 'tB-sdHZ' OR code = 'SYS_HZJD'");
    }

    /** The writes answer a success result. */
    private JsonNode write(String kind, Map<String, Object> body) {
        // Posts to the type or record write endpoint with the signed-in token and keeps the whole
        // response, so the HTTP status can be checked.
        ResponseEntity<JsonNode> reply = call(HttpMethod.POST, D + "write/insertOrUpdate/" + kind, body, token);
        // HTTP stays 200 even when the write is refused; the refusal shows only in the body's code
        // field.
        assertEquals(200, reply.getStatusCode().value());
        return reply.getBody();
    }

    @Test
    void typeAndRecordsAreSavedSortedCountedAndQueried() {
        write("type", Map.of("code", "TB_SD_TYPE", "name", "Type", "pinyin", "T"));
        // The type just written is found at depth 2, and its id becomes the parent of the records.
        String type = str("SELECT id FROM system_dict WHERE code = 'TB_SD_TYPE' AND depth = 2");
        write("record", Map.of("code", "TB_SD_1", "name", "One", "parentId", type, "pinyin", "O"));
        // code 0 marks a successful write.
        assertEquals(0, write("record", Map.of("code", "TB_SD_2", "name", "Two", "parentId", type, "pinyin", "T")).get("code").asInt());
        // A second record with the code TB_SD_1 under the same type is refused with a non-zero
        // code.
        assertNotEquals(0, write("record", Map.of("code", "TB_SD_1", "name", "Again", "parentId", type, "pinyin", "A"))
                .get("code").asInt()); // code taken

        // child_num counts the two saved records; the refused duplicate is not counted.
        assertEquals("2", str("SELECT child_num FROM system_dict WHERE id = ?", type));
        JsonNode records = get(D + "read/query?parentCode=TB_SD_TYPE");
        assertEquals(List.of("TB_SD_1", "TB_SD_2"), records.findValuesAsText("code"));
        // Sort numbers follow the order of insertion: TB_SD_1 is 1 and TB_SD_2 is 2.
        assertEquals(List.of("1", "2"), records.findValuesAsText("sort"));
        // Each record carries the name of its parent type.
        assertEquals("Type", records.get(0).get("parentName").asText());
    }

    @Test
    void pinyinIsDerivedFromTheName() {
        // No pinyin is given, so the service must derive it.
        write("type", Map.of("code", "TB_SD_PY", "name", "心内科"));
        // The derived pinyin is the capital first letter of each character's pinyin, which gives
        // XNK for this three-character name.
        assertEquals("XNK", str("SELECT pinyin FROM system_dict WHERE code = 'TB_SD_PY'"));
    }

    @Test
    void archiveFieldsAreTheRecordsOfSysHzjd() {
        // Weight, with sort 2, is inserted before Height, with sort 1.
        sql("INSERT INTO system_dict (id, code, depth, name, valid_flag) VALUES ('tB-sdHZ', 'SYS_HZJD', 2, 'archive', 1)",
                "INSERT INTO system_dict (id, code, depth, parent_id, name, sort, valid_flag) VALUES "
                        + "('tB-sdF2', 'TB_SD_F2', 3, 'tB-sdHZ', 'Weight', 2, 1), ('tB-sdF1', 'TB_SD_F1', 3, 'tB-sdHZ', 'Height', 1, 1)");

        // The fields come back by sort, Height then Weight, not in the order they were inserted.
        assertEquals(List.of("Height", "Weight"), get(D + "getFileField").findValuesAsText("name"));
    }
}
