/*
 * Tests the mall service categories: save, paged and option queries, status change, recommended
 * list and delete. Checks on recommend_sort are made relative to the highest rank that other
 * enabled, recommended categories already hold.
 */
package np.module.system.controller.admin.mall;

import com.fasterxml.jackson.databind.JsonNode;
import np.module.HospitalAdminTestBase;
import org.junit.jupiter.api.Test;

import java.util.*;

import static org.junit.jupiter.api.Assertions.*;

/** Service categories of the mall: recommended ones are ranked, disabling or deleting takes them out of the ranking. */
class ServiceCategoryControllerTest extends HospitalAdminTestBase {

    private static final String BASE = "/api/web/system/mall/category";

    private String save(String name, String recommend, Integer sort) {
        Map<String, Object> category = new HashMap<>(Map.of("name", name, "isRecommend", recommend, "status", "1"));
        if (sort != null) {
            category.put("recommendSort", sort);
        }
        return post(BASE + "/saveOrUpdateCategory", category).asText();
    }

    /**
     * Reads recommend_sort straight from the table, null for a category without a rank.
     */
    private Integer rank(String id) {
        return num("SELECT recommend_sort FROM mall_service_category WHERE id = ?", id);
    }

    @Test
    void recommendedCategoriesAreRankedListedAndDropped() {
        signInAs("tmodA-cat", 9118, "sys_admin");
        sql("DELETE FROM mall_service_category WHERE name LIKE 'tmodA%'");
        // Other recommended categories may exist, so base is their current top rank, or 0 if none.
        // New recommended saves then take base + 1 and base + 2.
        Integer top = num("SELECT MAX(recommend_sort) FROM mall_service_category WHERE status = '1' "
                + "AND is_recommend = '1' AND valid_flag = 1");
        int base = top == null ? 0 : top;

        String a = save("tmodA Rehab", "1", null);
        String b = save("tmodA Nursing", "1", null);
        // C is not recommended, so it gets no rank check. It still counts in the listings below.
        String c = save("tmodA Diet", "0", null);
        assertEquals(base + 1, rank(a));
        assertEquals(base + 2, rank(b));

        JsonNode page = post(BASE + "/queryCategoryPage", Map.of("pageNo", 1, "pageSize", 10, "name", "tmodA"));
        assertEquals(3, page.get("total").asInt());
        JsonNode options = get(BASE + "/getCategoryOptionList?keyword=tmodA");
        assertEquals(3, options.size());

        // Disabling A takes it out of the ranking: B moves up from base + 2 to base + 1, and A's
        // is_recommend becomes '0'.
        assertTrue(get(BASE + "/changeCategoryStatus?id=" + a + "&status=0").asBoolean());
        assertEquals(base + 1, rank(b));
        assertEquals("0", str("SELECT is_recommend FROM mall_service_category WHERE id = ?", a));
        JsonNode recommended = get(BASE + "/getRecommendList");
        // B holds the highest rank after the shift, so it is expected last in the recommended
        // list.
        assertEquals(b, recommended.get(recommended.size() - 1).get("id").asText());

        // After C is deleted the page total drops from 3 to 2.
        assertTrue(get(BASE + "/deleteCategoryById?id=" + c).asBoolean());
        assertEquals(2, post(BASE + "/queryCategoryPage", Map.of("pageNo", 1, "pageSize", 10, "name", "tmodA")).get("total").asInt());
    }
}
