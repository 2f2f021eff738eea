/*
 * Exercises the admin package endpoints: drafts, complete packages with their project contents and
 * priced staff, the listing and option lists, and the popular-recommendation order as packages are
 * shelved, unshelved and deleted. The seed removes the signed-in user's package staff rows and
 * every package named with the test prefix. It then recreates the category, a project with team id
 * '-1', and a team. The save helper creates a complete package and returns its id, and column
 * reads one raw column of a package for the checks.
 */
package np.module.system.controller.admin.mall;

import com.fasterxml.jackson.databind.JsonNode;
import np.module.HospitalAdminTestBase;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

import java.util.*;

import static org.junit.jupiter.api.Assertions.*;

/** Service packages of the mall: drafts, complete packages with contents and staff, shelving and recommendation. */
class ServicePackageControllerTest extends HospitalAdminTestBase {

    private static final String BASE = "/api/web/system/mall/package";

    @BeforeEach
    void seed() {
        signInAs("tmodA-pkg", 9120, "sys_admin");
        // Staff rows are cleared by user, since the ids of packages saved in earlier runs come
        // from the server and aren't known here.
        sql("DELETE FROM mall_service_package_user WHERE user_id = ?", userUid);
        sql("DELETE FROM mall_service_package WHERE name LIKE 'tmodA-pkg%'");
        sql("DELETE FROM mall_service_category WHERE id = 'tmodA-pkg-C'");
        sql("DELETE FROM mall_project WHERE id = 'tmodA-pkg-PR'");
        sql("INSERT INTO mall_service_category (id, name, status) VALUES ('tmodA-pkg-C', 'Rehab', '1')");
        // With team id '-1', the package detail later shows this content row under the
        // whole-hospital label.
        sql("INSERT INTO mall_project (id, name, type, team_id) VALUES ('tmodA-pkg-PR', 'Massage', 'HOME_VISIT', '-1')");
        seedTeam("tmodA-pkg-T", "Rehab team");
    }

    /**
     * Saves a status '1' package with one content project and the signed-in user as its only staff
     * member at price 99.5, and returns the id the endpoint answers with.
     */
    private String save(String name) {
        return post(BASE + "/saveOrUpdatePackage", Map.of("name", name, "categoryId", "tmodA-pkg-C", "teamId", "tmodA-pkg-T",
                "dayNum", 30, "priceWay", "USER", "status", "1", "contentList", List.of(Map.of("projectId", "tmodA-pkg-PR")),
                "userList", List.of(Map.of("type", "1", "userId", userUid, "price", 99.5)))).asText();
    }

    /**
     * Returns the raw JDBC value, so callers compare strings for status flags and an Integer for
     * recommend_sort.
     */
    private Object column(String column, String id) {
        return jdbc.queryForObject("SELECT " + column + " FROM mall_service_package WHERE id = ?", Object.class, id);
    }

    @Test
    void draftAndCompletePackageAreSavedListedAndDetailed() {
        // A draft needs only a name and is stored with status '0'.
        String draft = post(BASE + "/saveAsDraft", Map.of("name", "tmodA-pkg draft")).asText();
        assertEquals("0", column("status", draft));
        // A complete save with no category, team or contents is refused with -1.
        assertEquals(-1, errorCode(HttpMethod.POST, BASE + "/saveOrUpdatePackage", Map.of("name", "tmodA-pkg bad", "status", "1")));

        String id = save("tmodA-pkg Knee care");
        JsonNode detail = get(BASE + "/getPackageDetail?id=" + id);
        assertEquals("Rehab", detail.get("categoryName").asText());
        assertEquals("Rehab team", detail.get("teamName").asText());
        assertEquals("全院", detail.get("contentList").get(0).get("teamName").asText());
        assertEquals("Doctor tmodA-pkg", detail.get("userList").get(0).get("userName").asText());

        JsonNode page = post(BASE + "/queryPackagePage", Map.of("pageNo", 1, "pageSize", 10, "name", "tmodA-pkg", "status", "1"));
        assertEquals(1, page.get("total").asInt());
        assertEquals(1, page.get("list").get(0).get("userCount").asInt());
        // Two options match the prefix: the draft and the complete package.
        assertEquals(2, get(BASE + "/getPackageOptionList?keywords=tmodA-pkg").size());
        // The package's service-user options carry user ids as values, and its only staff member
        // is the signed-in user.
        assertEquals(userUid, get(BASE + "/getServiceUserOptionList?packageId=" + id).get(0).get("value").asText());
    }

    @Test
    void recommendationFollowsShelvingAndDeletion() {
        String a = save("tmodA-pkg A");
        String b = save("tmodA-pkg B");
        get(BASE + "/saveMarketingConfig?id=" + a + "&popularRecommend=1");
        get(BASE + "/saveMarketingConfig?id=" + b + "&popularRecommend=1");
        // Each recommended package gets the next sort number, so b sits one above a.
        int sortA = (Integer) column("recommend_sort", a);
        assertEquals(sortA + 1, column("recommend_sort", b));

        get(BASE + "/changePackageStatus?id=" + a + "&status=2");
        // Unshelving a (status '2') takes it out of recommendation and closes the gap: b moves
        // down to a's old sort number.
        assertEquals("0", column("popular_recommend", a));
        assertEquals(sortA, column("recommend_sort", b));

        // The batch status change applies the same rule to each id, including a, which is already
        // unshelved.
        post(BASE + "/batchChangePackageStatus", Map.of("ids", List.of(a, b), "status", "2"));
        assertEquals("2", column("status", b));
        assertEquals("0", column("popular_recommend", b));

        // Deleting a also invalidates its staff rows, and the prefix listing keeps only b.
        assertTrue(get(BASE + "/deletePackageById?id=" + a).asBoolean());
        assertEquals(0, num("SELECT COUNT(*) FROM mall_service_package_user WHERE package_id = ? AND valid_flag = 1", a));
        assertEquals(1, post(BASE + "/queryPackagePage", Map.of("pageNo", 1, "pageSize", 10, "name", "tmodA-pkg")).get("total").asInt());
    }
}
