/*
 * Takes one mall project through the admin project endpoints in a single test: a refused save,
 * creation and an edit of the same id, listing with its team and the labels derived from its type,
 * disabling, deletion, and finally the keyword search of project categories. The prefix cleanup at
 * the start keeps earlier runs' projects out of the listing totals.
 */
package np.module.system.controller.admin.mall;

import com.fasterxml.jackson.databind.JsonNode;
import np.module.HospitalAdminTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

import java.util.*;

import static org.junit.jupiter.api.Assertions.*;

/** Service projects of the mall (what a package contains) and their categories. */
class ServiceProjectControllerTest extends HospitalAdminTestBase {

    private static final String BASE = "/api/web/system/mall/project";

    @Test
    void projectIsSavedListedWithTeamAndTypeSwitchedAndDeleted() {
        signInAs("tmodA-proj", 9119, "sys_admin");
        sql("DELETE FROM mall_project WHERE name LIKE 'tmodA%'");
        seedTeam("tmodA-proj-T", "Care team");
        // The body is a mutable copy so it can be resent as an edit once the id and notes are
        // added.
        Map<String, Object> project = new HashMap<>(Map.of("name", "tmodA Visit", "type", "HOME_VISIT", "teamId", "tmodA-proj-T", "status", "1"));
        // A body with only a name and type OTHER is refused; any non-zero code passes.
        assertNotEquals(0, errorCode(HttpMethod.POST, BASE + "/saveOrUpdateProject", Map.of("name", "tmodA x", "type", "OTHER")));

        String id = post(BASE + "/saveOrUpdateProject", project).asText();
        project.putAll(Map.of("id", id, "notes", "twice a week"));
        // Resending with the id updates the same row instead of adding one, so the listing totals
        // 1.
        post(BASE + "/saveOrUpdateProject", project);

        JsonNode page = post(BASE + "/queryProjectPage", Map.of("pageNo", 1, "pageSize", 10, "name", "tmodA"));
        assertEquals(1, page.get("total").asInt());
        JsonNode row = page.get("list").get(0);
        // HOME_VISIT is shown with its home-visit label and falls under the offline-service
        // category.
        assertEquals("上门服务", row.get("typeName").asText());
        assertEquals("线下服务", row.get("typeCategory").asText());
        assertEquals("Care team", row.get("teamName").asText());
        assertEquals("twice a week", row.get("notes").asText());

        assertTrue(get(BASE + "/changeProjectStatus?id=" + id + "&status=0").asBoolean());
        // Status 0 disables the project, and the listing shows its disabled label.
        assertEquals("已停用", post(BASE + "/queryProjectPage", Map.of("pageNo", 1, "pageSize", 10, "name", "tmodA"))
                .get("list").get(0).get("statusName").asText());
        assertTrue(get(BASE + "/deleteProjectById?id=" + id).asBoolean());
        // After deletion the prefix search finds nothing.
        assertEquals(0, post(BASE + "/queryProjectPage", Map.of("pageNo", 1, "pageSize", 10, "name", "tmodA")).get("total").asInt());

        // Searching categories by the offline label returns three types, with REVISIT first in the
        // order the endpoint gives.
        JsonNode categories = get(BASE + "/getProjectCategory?keywords=线下");
        assertEquals(3, categories.size());
        assertEquals("REVISIT", categories.get(0).get("value").asText());
    }
}
