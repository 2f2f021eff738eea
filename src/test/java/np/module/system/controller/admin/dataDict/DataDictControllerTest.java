/*
 * Drives the data dictionary writes and reads. An entry is created, a duplicate code is refused,
 * and two meanings are added under the entry with one of them edited. The results are checked
 * through the flat query by parent and the paged query at depth 2. All codes carry the TMODA_
 * prefix, so the cleanup delete removes only the test's rows.
 */
package np.module.system.controller.admin.dataDict;

import com.fasterxml.jackson.databind.JsonNode;
import np.module.HospitalAdminTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/** The data dictionary: entries (depth 2) and their meanings (depth 3), queried flat and paged. */
class DataDictControllerTest extends HospitalAdminTestBase {

    private static final String BASE = "/api/web/system/data-dict";

    @Test
    void entryAndMeaningsAreSavedCountedAndQueried() {
        signInAs("tmodA-dd", 9113, "sys_admin");
        sql("DELETE FROM system_data_dict WHERE code LIKE 'TMODA_%'");

        post(BASE + "/write/insertOrUpdate/entry", Map.of("name", "血型", "code", "TMODA_BLOOD", "pinyin", "XX"));
        // The save endpoint returns nothing useful here, so the new entry's id is read back by its
        // code.
        String entryId = str("SELECT id FROM system_data_dict WHERE code = 'TMODA_BLOOD'");
        // Saving another entry with code TMODA_BLOOD is refused with this error code instead of
        // adding a second row.
        assertEquals(1_002_002_002, errorCode(HttpMethod.POST, BASE + "/write/insertOrUpdate/entry",
                Map.of("name", "again", "code", "TMODA_BLOOD", "pinyin", "A")));

        post(BASE + "/write/insertOrUpdate/meaning", Map.of("parentId", entryId, "name", "A型", "code", "TMODA_A", "pinyin", "AX"));
        post(BASE + "/write/insertOrUpdate/meaning", Map.of("parentId", entryId, "name", "B型", "code", "TMODA_B", "pinyin", "BX"));
        // child_num on the entry counts its meanings, so two inserts give 2.
        assertEquals(2, num("SELECT child_num FROM system_data_dict WHERE id = ?", entryId));
        String meaningB = str("SELECT id FROM system_data_dict WHERE code = 'TMODA_B'");
        // Sending the id makes this an update of meaning B, changing its name and setting sort 2.
        post(BASE + "/write/insertOrUpdate/meaning", Map.of("id", meaningB, "parentId", entryId, "name", "B+", "code", "TMODA_B", "sort", 2, "pinyin", "B"));

        JsonNode meanings = get(BASE + "/read/query?parentId=" + entryId);
        assertEquals(2, meanings.size());
        // Meaning A was saved without a sort and is expected to read 1 and come first. B follows
        // with its new name and the entry's name as parentName.
        assertEquals("TMODA_A", meanings.get(0).get("code").asText());
        assertEquals(1, meanings.get(0).get("sort").asInt());
        assertEquals("B+", meanings.get(1).get("name").asText());
        assertEquals("血型", meanings.get(1).get("parentName").asText());

        // The depth-2 page search by code matches only the one entry, not its meanings.
        JsonNode page = get(BASE + "/read/query/page?pageNum=1&pageSize=10&depth=2&keyword=TMODA_BLOOD");
        assertEquals(1, page.get("total").asInt());
        assertEquals(entryId, page.get("list").get(0).get("id").asText());
    }
}
