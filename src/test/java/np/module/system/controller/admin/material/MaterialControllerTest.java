/*
 * Checks the content centre's material endpoints for non-article materials. A mini-program page
 * and a link are saved for the signed-in hospital, then listed by type, found in the source
 * picker, read, and soft-deleted. The seed removes all material of the hospital before each test,
 * so totals count only what the test saved. A second test checks that an ARTICLE material saved
 * through the same endpoint keeps status '0'.
 */
package np.module.system.controller.admin.material;

import com.fasterxml.jackson.databind.JsonNode;
import np.module.HospitalAdminTestBase;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/** The content centre's other materials (links, mini-program pages ...): saved, listed, picked, read and deleted. */
class MaterialControllerTest extends HospitalAdminTestBase {

    private static final String BASE = "/api/web/system/content/material";

    @BeforeEach
    void seed() {
        signInAs("tmodA-mat", 9125, "sys_admin");
        sql("DELETE FROM material WHERE hosp_id = ?", hospId);
        seedTeam("tmodA-mat-T", "Eye team");
    }

    @Test
    void materialIsSavedListedPickedReadAndDeleted() {
        // The MP material carries an app id beside its page path; the LINK below has none.
        post(BASE + "/saveOrUpdateMaterial", Map.of("materialType", "MP", "materialTitle", "tmodA booking", "materialUrl",
                "pages/book", "appId", "wxApp1", "teamId", "tmodA-mat-T", "hospId", hospId));
        post(BASE + "/saveOrUpdateMaterial", Map.of("materialType", "LINK", "materialTitle", "tmodA guide", "materialUrl",
                "https://guide.example", "teamId", "tmodA-mat-T", "hospId", hospId));
        // The save responses aren't used, so the MP id is read from the table by type.
        String mp = str("SELECT id FROM material WHERE hosp_id = ? AND material_type = 'MP'", hospId);

        JsonNode list = post(BASE + "/getMaterialList", Map.of("pageNo", 1, "pageSize", 10, "hospId", hospId, "materialType", "MP"));
        assertEquals(1, list.get("total").asInt());
        assertEquals("Eye team", list.get("list").get(0).get("teamName").asText());
        assertEquals("Doctor tmodA-mat", list.get("list").get(0).get("creator").asText());

        // The source picker with the keyword finds both saved materials across types.
        JsonNode picked = post(BASE + "/getSimpleMaterialPage", Map.of("type", "source", "pageNo", 1, "pageSize", 10,
                "hospId", hospId, "keyword", "tmodA"));
        assertEquals(2, picked.get("total").asInt());
        // Type other, with no hospital or keyword, finds nothing.
        assertEquals(0, post(BASE + "/getSimpleMaterialPage", Map.of("type", "other", "pageNo", 1, "pageSize", 10)).get("total").asInt());

        JsonNode detail = get(BASE + "/getMaterialDetail?materialId=" + mp);
        assertEquals("tmodA booking", detail.get("title").asText());
        assertEquals("wxApp1", detail.get("appId").asText());

        get(BASE + "/delMaterial?materialId=" + mp + "&updater=" + userUid);
        // Deletion only clears valid_flag and leaves the row in place, and the picker count drops
        // from 2 to 1.
        assertEquals(0, num("SELECT valid_flag FROM material WHERE id = ?", mp));
        assertEquals(1, post(BASE + "/getSimpleMaterialPage", Map.of("type", "source", "pageNo", 1, "pageSize", 10,
                "hospId", hospId, "keyword", "tmodA")).get("total").asInt());
    }

    @Test
    void anArticleKeepsTheStatusItIsSavedWithUntilItIsAudited() {
        post(BASE + "/saveOrUpdateMaterial", Map.of("materialType", "ARTICLE", "materialTitle", "tmodA news", "status", "0",
                "teamId", "tmodA-mat-T", "hospId", hospId));
        // The material keeps the '0' it was sent with and is not published on save.
        assertEquals("0", str("SELECT status FROM material WHERE hosp_id = ? AND material_type = 'ARTICLE'", hospId));
    }
}
