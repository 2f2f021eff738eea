/*
 * Checks a hospital's tag library through the tag endpoints. seed signs in and deletes the test
 * hospital's tags and their options before each test. The tag helper builds a radio tag with
 * options A and B plus an empty option. The tests cover saving a tag and refusing a second one
 * with the same name, listing and switching off tags, adding and searching options, and the
 * pickers of classes, tags and options. Several assertions keep only this test's code, because the
 * shared classes may also hold other tags.
 */
package np.module.system.controller.admin.tag;

import com.fasterxml.jackson.databind.JsonNode;
import np.module.SignedInDbTestBase;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

/** The tag library of a hospital: tags with their options (contents), and the pickers that offer them. */
class TagControllerTest extends SignedInDbTestBase {

    private static final String G = "/api/web/system/tag/";

    @BeforeEach
    void seed() {
        signInAs("tB-tag", 9406, "sys_admin");
        // Options are deleted before tags, because the subquery finds their parent codes through
        // tag_lib.
        sql("DELETE FROM tag_lib_record WHERE parent_code IN (SELECT code FROM tag_lib WHERE hosp_id = 'tB-tagH')",
                "DELETE FROM tag_lib WHERE hosp_id = 'tB-tagH'");
    }

    /**
     * A radio tag of the hospital in the given class, with options A and B and one option whose
     * value is empty.
     */
    private Map<String, Object> tag(String name, String classCode) {
        return Map.of("name", name, "type", "RADIO", "attr", "HOSPITAL", "classCode", classCode, "status", "1", "hospId", hospId,
                "tagOptionVOList", List.of(Map.of("value", "A", "status", "1"), Map.of("value", "B", "status", "1"), Map.of("value", "")));
    }

    @Test
    void tagIsAddedOnceListedSwitchedOffAndDeleted() {
        // The first save answers the success message.
        assertEquals("操作成功", post(G + "addOrEditTag", tag("tB Blood", "GLBQ")).asText());
        // Saving the same name again answers another message and adds no tag, so the next line
        // finds a single code.
        assertEquals("标签已存在", post(G + "addOrEditTag", tag("tB Blood", "GLBQ")).asText());
        String code = str("SELECT code FROM tag_lib WHERE hosp_id = ?", hospId);
        // Only A and B are stored, in that order; the option with the empty value is dropped.
        assertEquals(List.of("A", "B"), jdbc.queryForList("SELECT value FROM tag_lib_record WHERE parent_code = ? ORDER BY sorted", String.class, code));

        JsonNode page = post(G + "getTagListPage", Map.of("hospId", hospId, "classCode", "GLBQ", "pageNo", 1, "pageSize", 10));
        // The page may hold other tags of the class, so only this code is kept before comparing.
        assertEquals(List.of(code), page.get("list").findValuesAsText("code").stream().filter(c -> c.equals(code)).toList());
        JsonNode detail = get(G + "getTagDetailByCode?code=" + code);
        // The stored status "1" is read back as ENABLE.
        assertEquals("ENABLE", detail.get("status").asText());
        // The detail lists the two stored options.
        assertEquals(2, detail.get("tagContent").size());

        get(G + "changeStatus?code=" + code + "&status=0");
        // Switching the tag off also sets both of its options to 0: three rows, all "0".
        assertEquals(List.of("0", "0", "0"), jdbc.queryForList("SELECT status FROM tag_lib WHERE code = ? UNION ALL "
                + "SELECT status FROM tag_lib_record WHERE parent_code = ?", String.class, code, code));
        get(G + "deleteTag?code=" + code);
        // Deleting the tag is soft: valid_flag becomes 0.
        assertEquals("0", str("SELECT valid_flag FROM tag_lib WHERE code = ?", code));
    }

    @Test
    void contentsAreAddedListedSwitchedAndRemoved() {
        post(G + "addOrEditTag", tag("tB Stage", "ZLBQ"));
        String code = str("SELECT code FROM tag_lib WHERE hosp_id = ?", hospId);
        // C is new, but A already exists.
        post(G + "addTagContent", Map.of("parentCode", code, "tagOptionVOList", List.of(Map.of("value", "C", "status", "1", "type", "RADIO"),
                Map.of("value", "A", "status", "1", "type", "RADIO")))); // A is there already
        String c = str("SELECT id FROM tag_lib_record WHERE parent_code = ? AND value = 'C'", code);
        // Three options: A and B from the save, and C. The second A was not added.
        assertEquals(3, count("SELECT COUNT(*) FROM tag_lib_record WHERE parent_code = ?", code));

        Map<String, Object> byCode = Map.of("hospId", hospId, "codes", List.of(code), "pageNo", 1, "pageSize", 10);
        assertEquals(3, post(G + "getTagContentList", byCode).get("total").asInt());
        // The search "C" matches only option C.
        JsonNode searched = post(G + "getAllTagContentList", Map.of("hospId", hospId, "codes", List.of(code), "search", "C"));
        assertEquals(List.of(c), searched.get(0).findValuesAsText("id"));
        // The tag comes back with all three of its options.
        assertEquals(3, post(G + "getTagLibContentList", byCode).get(0).get("tagLibRecordList").size());
        // Results are grouped under the tag's name, and each value holds the id of the option
        // found.
        assertEquals(c, post(G + "searchTag", Map.of("search", "C", "teamId", "none")).get("tB Stage").get(0).get("value").asText());

        get(G + "changeTagContentStatus?id=" + c + "&status=0");
        assertEquals("0", str("SELECT status FROM tag_lib_record WHERE id = ?", c));
        get(G + "deleteTagContent?id=" + c);
        assertEquals("0", str("SELECT valid_flag FROM tag_lib_record WHERE id = ?", c));
    }

    @Test
    void pickersOfferClassesTagsAndOptions() {
        post(G + "addOrEditTag", tag("tB Sex", "JCBQ"));
        String code = str("SELECT code FROM tag_lib WHERE hosp_id = ?", hospId);

        JsonNode classes = get(G + "getTagClass?hospId=" + hospId);
        // GLBQ is the first class offered.
        assertEquals("GLBQ", classes.get(0).get("code").asText());
        // The class QFZBQ is never offered by this picker.
        assertFalse(classes.findValuesAsText("code").contains("QFZBQ"));
        assertEquals(List.of(code), get(G + "queryTagLibByCode?hospId=" + hospId + "&code=JCBQ").findValuesAsText("code").stream()
                .filter(code::equals).toList());
        // The options come back as name fields, in order A then B.
        assertEquals(List.of("A", "B"), get(G + "queryTagLibRecordList?code=" + code).findValuesAsText("name"));
        assertEquals(List.of(code), get(G + "querySimpleTagList?hospId=" + hospId + "&classCode=JCBQ").findValuesAsText("code").stream()
                .filter(code::equals).toList());
        // The archive fields list tags by id, and the id is the tag code.
        assertEquals(List.of(code), post(G + "getFileField", Map.of("hospId", hospId)).findValuesAsText("id").stream()
                .filter(code::equals).toList());
    }
}
