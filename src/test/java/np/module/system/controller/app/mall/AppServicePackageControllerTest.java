/*
 * Tests the mini program's service package endpoints against a real database while signed in as a
 * team member. Before each test, rows with ids under the tappA-pkg prefix are deleted and then
 * seeded again. The tests call the endpoints through the base class helpers and check both the
 * JSON answers and the rows the calls leave behind. The seed holds one shelf package with two
 * per-user prices and one upgrade package that names the first in its upgrade id list. It also
 * holds a category, a project with notes, a commenter and three comments in mixed states. The
 * comment test inserts its own order and checks what evaluating it writes.
 */
package np.module.system.controller.app.mall;

import com.fasterxml.jackson.databind.JsonNode;
import np.module.SignedInDbTestBase;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Service packages in the mini program: shelf, recommendations, detail, upgrades, project notes and comments. */
class AppServicePackageControllerTest extends SignedInDbTestBase {

    /**
     * Each endpoint name is appended directly to this prefix, so the prefix has to keep its
     * trailing slash.
     */
    private static final String BASE = "/api/app/system/mall/package/";

    /**
     * Deletes run before inserts, so leftover rows from an earlier failed run do not collide with
     * the fixed ids.
     */
    @BeforeEach
    void seed() {
        signInAs("tappA-pkg", 9603, "team_member");
        // Package 2 gets its upgrade ids from a separate UPDATE. The list 'x,tappA-pkg1' puts an
        // unrelated entry first, so the upgrade lookup has to match an entry inside the comma
        // list, not the whole value. The two user prices, 50 and 30, fix the expected minimum at
        // 30. Comment M3 has status '1', unlike the '2' of M1 and M2. M2 is older than M1 but has
        // is_top '1'.
        sql("DELETE FROM mall_service_package WHERE id LIKE 'tappA-pkg%'", "DELETE FROM mall_service_package_user WHERE id LIKE 'tappA-pkg%'",
                "DELETE FROM mall_service_category WHERE id = 'tappA-pkgC'", "DELETE FROM mall_project WHERE id = 'tappA-pkgPR'",
                "DELETE FROM mall_service_package_comment WHERE package_id = 'tappA-pkg1'",
                "DELETE FROM mall_service_package_order WHERE id = 'tappA-pkgO'", "DELETE FROM patients_wx_users WHERE id = 'tappA-pkgW'",
                "INSERT INTO patients_wx_users (id, wx_user_id, name, avatar) VALUES ('tappA-pkgW', 'tappA-pkgX', 'Ann', 'a.png')",
                "INSERT INTO mall_service_category (id, name, status) VALUES ('tappA-pkgC', 'Rehab', '1')",
                "INSERT INTO mall_project (id, name, notes) VALUES ('tappA-pkgPR', 'Massage', 'Bring a towel')",
                "INSERT INTO mall_service_package (id, name, category_id, status, is_upgrade, popular_recommend, recommend_sort) VALUES "
                        + "('tappA-pkg1', 'tappA Knee', 'tappA-pkgC', '1', '0', '1', 0), "
                        + "('tappA-pkg2', 'tappA Knee plus', 'tappA-pkgC', '1', '1', '0', NULL)",
                "UPDATE mall_service_package SET upgrade_package_ids = 'x,tappA-pkg1' WHERE id = 'tappA-pkg2'",
                "INSERT INTO mall_service_package_user (id, package_id, user_id, type, price) VALUES "
                        + "('tappA-pkgU1', 'tappA-pkg1', 'a', '1', 50), ('tappA-pkgU2', 'tappA-pkg1', 'b', '1', 30)",
                "INSERT INTO mall_service_package_comment (id, package_id, patient_wx_user_id, content, status, is_top, comment_time) VALUES "
                        + "('tappA-pkgM1', 'tappA-pkg1', 'tappA-pkgW', 'good', '2', '0', NOW()), "
                        + "('tappA-pkgM2', 'tappA-pkg1', 'tappA-pkgW', 'top', '2', '1', '2020-01-01'), "
                        + "('tappA-pkgM3', 'tappA-pkg1', 'tappA-pkgW', 'unaudited', '1', '0', NOW())");
    }

    @Test
    void shelfShowsPackagesWithTheirLowestPrice() {
        // The name filter 'tappA Knee' matches both seeded names, so getting back only package 1
        // shows that something other than the name drops the upgrade package.
        JsonNode page = post(BASE + "queryPackagePage", Map.of("pageNo", 1, "pageSize", 10, "name", "tappA Knee"));
        // upgrade packages are not on the shelf
        assertEquals(List.of("tappA-pkg1"), field(page.get("list"), "id"));
        // The recommended list can hold other packages, so the loop keeps the last entry whose id
        // is package 1. If none matches, mine stays null and the next line fails with a
        // NullPointerException.
        JsonNode recommended = get(BASE + "getRecommendPackageList");
        JsonNode mine = null;
        for (JsonNode p : recommended) {
            mine = "tappA-pkg1".equals(p.get("id").asText()) ? p : mine;
        }
        // Expects the lower of the two seeded user prices: min(50, 30) = 30.
        assertEquals(30, mine.get("minPrice").asInt());
        assertEquals("Rehab", get(BASE + "getPackageDetailById?packageId=tappA-pkg1").get("categoryName").asText());
        // Package 2 counts as an upgrade of package 1 only because its comma list contains package
        // 1 after the 'x' entry.
        assertEquals(List.of("tappA-pkg2"), field(get(BASE + "getUpgradePackageById?packageId=tappA-pkg1"), "id"));
        assertEquals("Bring a towel", get(BASE + "getProjectNotesByProjectId?projectId=tappA-pkgPR").asText());
    }

    @Test
    void auditedCommentsAreListedTopFirstAndAnOrderIsEvaluatedOnce() {
        JsonNode comments = get(BASE + "getCommentListByPackageId?packageId=tappA-pkg1");
        // M2 comes before the newer M1 because it is pinned. M3, the comment with status '1', does
        // not appear at all.
        assertEquals(List.of("tappA-pkgM2", "tappA-pkgM1"), field(comments, "id"));
        // The commenter name is not stored on the comment. It comes from the patients_wx_users row
        // whose id the comment carries.
        assertEquals("Ann", comments.get(0).get("commenterName").asText());

        // The order is inserted here rather than in the seed, but the seed deletes it by id so
        // every run starts without it.
        sql("INSERT INTO mall_service_package_order (id, package_id, patient_wx_user_id, status) VALUES ('tappA-pkgO', 'tappA-pkg1', 'tappA-pkgW', '3')");
        // The userId is not the order's patient. The count stays at the three seeded comments, so
        // the call writes nothing.
        post(BASE + "evaluationServicePackage", Map.of("orderId", "tappA-pkgO", "userId", "someone-else", "score", 5, "content", "x"));
        assertEquals(3, count("SELECT COUNT(*) FROM mall_service_package_comment WHERE package_id = 'tappA-pkg1'"));
        // When the order's own patient evaluates, one comment is stored with status '1', the same
        // status that kept M3 out of the listing above.
        post(BASE + "evaluationServicePackage", Map.of("orderId", "tappA-pkgO", "userId", "tappA-pkgW", "score", 5, "content", "fine"));
        assertEquals("1", str("SELECT status FROM mall_service_package_comment WHERE order_id = 'tappA-pkgO' AND content = 'fine'"));
        assertEquals("1", str("SELECT has_comment FROM mall_service_package_order WHERE id = 'tappA-pkgO'"));
        // Checks that only one comment row is tied to the order, so the refused call above left no
        // row behind.
        assertTrue(count("SELECT COUNT(*) FROM mall_service_package_comment WHERE order_id = 'tappA-pkgO'") == 1);
    }
}
