/*
 * Seeds three categories (enabled and recommended, enabled and not recommended with sort 3,
 * disabled and recommended) and checks paging, the option list and the recommend list against
 * them.
 */
package np.module.system.controller.app.mall;

import com.fasterxml.jackson.databind.JsonNode;
import np.module.SignedInDbTestBase;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Service categories in the mini program: the page, the options (enabled only) and the recommended ones. */
class AppServiceCategoryControllerTest extends SignedInDbTestBase {

    private static final String BASE = "/api/app/system/mall/category/";

    @BeforeEach
    void seed() {
        signInAs("tappA-cat", 9602, "team_member");
        sql("DELETE FROM mall_service_category WHERE id LIKE 'tappA-cat%'",
                "INSERT INTO mall_service_category (id, name, status, is_recommend, recommend_sort) VALUES "
                        + "('tappA-cat1', 'tappA Rehab', '1', '1', 0), ('tappA-cat2', 'tappA Diet', '1', '0', 3), "
                        + "('tappA-cat3', 'tappA Old', '0', '1', 0)");
    }

    @Test
    void categoriesArePagedOfferedAndRecommended() {
        // The name and status 1 filters keep 2 of the 3 seeded rows, because tappA-cat3 is
        // disabled.
        JsonNode page = post(BASE + "queryCategoryPage", Map.of("pageNo", 1, "pageSize", 10, "name", "tappA", "status", "1"));
        assertEquals(2, page.get("total").asInt());
        for (JsonNode row : page.get("list")) {
            // a category that is not recommended shows no recommendation order
            assertEquals(row.get("id").asText().equals("tappA-cat2"), row.get("recommendSort").isNull());
        }
        // The option values are sorted before comparing, since the endpoint's own order is not
        // what is checked.
        assertEquals(List.of("tappA-cat1", "tappA-cat2"), field(get(BASE + "getCategoryOptionList?keyword=tappA"), "value").stream().sorted().toList());
        List<String> recommended = field(get(BASE + "getRecommendList"), "id");
        assertTrue(recommended.contains("tappA-cat1"));
        // tappA-cat2 is not recommended and tappA-cat3 is disabled, so neither may appear; other
        // rows may exist, which is why contains is used.
        assertFalse(recommended.contains("tappA-cat2") || recommended.contains("tappA-cat3"));
    }
}
