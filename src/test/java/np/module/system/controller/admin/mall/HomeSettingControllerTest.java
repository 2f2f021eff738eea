/*
 * Tests the mall home-page settings through save, page query, status change and delete, reading
 * sort, status and valid_flag straight from mall_home_setting. Type 1 settings exercise ordering,
 * and type 2 settings exercise the enabled limit.
 */
package np.module.system.controller.admin.mall;

import com.fasterxml.jackson.databind.JsonNode;
import np.module.HospitalAdminTestBase;
import org.junit.jupiter.api.Test;

import java.util.*;

import static org.junit.jupiter.api.Assertions.*;

/** Banners and recommendations of the mall's home page: enabled ones keep a gapless order within their limit. */
class HomeSettingControllerTest extends HospitalAdminTestBase {

    private static final String BASE = "/api/web/system/mall/homepage";

    /**
     * Saves an enabled setting with a fixed image and returns the new id. sort is sent only when
     * given, so null leaves the placement to the service.
     */
    private String save(String title, String type, Integer sort) {
        Map<String, Object> setting = new HashMap<>(Map.of("title", title, "type", type, "status", "1", "imgUrl", "x.png"));
        if (sort != null) {
            setting.put("sort", sort);
        }
        return post(BASE + "/saveOrUpdateSetting", setting).asText();
    }

    /**
     * Reads one column of a setting row without converting its type, so the checks compare Integer
     * or String as the database returns them.
     */
    private Object row(String id, String column) {
        return jdbc.queryForObject("SELECT " + column + " FROM mall_home_setting WHERE id = ?", Object.class, id);
    }

    @Test
    void enabledSettingsKeepTheirOrderAndLimit() {
        signInAs("tmodA-home", 9117, "sys_admin");
        sql("DELETE FROM mall_home_setting WHERE title LIKE 'tmodA%'");

        String a = save("tmodA banner A", "1", null);
        // B asks for position 1, and A, saved before it, is expected to be moved to 2.
        String b = save("tmodA banner B", "1", 1);
        assertEquals(2, row(a, "sort"));
        assertEquals(1, row(b, "sort"));
        JsonNode page = post(BASE + "/querySettingPage", Map.of("pageNo", 1, "pageSize", 10, "type", "1", "title", "tmodA"));
        assertEquals(2, page.get("total").asInt());
        // enabledCount counts every enabled setting of the type, not just the test's, hence at
        // least 2.
        assertTrue(page.get("list").get(0).get("enabledCount").asInt() >= 2);

        assertTrue(get(BASE + "/changeSettingStatus?id=" + b + "&status=0").asBoolean());
        // Disabling B closes the gap, moving A back from 2 to 1.
        assertEquals(1, row(a, "sort"));
        assertEquals("0", row(b, "status"));
        assertTrue(get(BASE + "/deleteSettingById?id=" + a).asBoolean());
        // Deleting is soft: the row stays with valid_flag 0.
        assertEquals(0, row(a, "valid_flag"));

        String r1 = save("tmodA rec 1", "2", null);
        String r2 = save("tmodA rec 2", "2", null);
        // r3 takes position 1 and pushes r1 to 2. r2 is expected to end up disabled once the
        // type's enabled limit is reached.
        String r3 = save("tmodA rec 3", "2", 1);
        assertEquals(1, row(r3, "sort"));
        assertEquals(2, row(r1, "sort"));
        assertEquals("0", row(r2, "status"));
    }
}
