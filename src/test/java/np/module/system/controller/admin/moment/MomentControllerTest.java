/*
 * Seeds a moment and reads it back three ways: the team's paged list, the single-moment detail and
 * the page of members asked to post it. The moment's attachments column holds a material id, which
 * the endpoints are expected to expand into a title and url from the material table, and its
 * creator column holds the signed-in member's id, shown by display name. Child rows are deleted
 * before their parents so leftovers from an earlier run do not break the inserts.
 */
package np.module.system.controller.admin.moment;

import com.fasterxml.jackson.databind.JsonNode;
import np.module.HospitalAdminTestBase;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/** Moments (WeCom posts) published by staff: the team's list, a moment's detail and who was asked to post it. */
class MomentControllerTest extends HospitalAdminTestBase {

    private static final String BASE = "/api/web/system/moment";

    @Test
    void momentsAreListedDetailedWithAttachmentsAndPublishers() {
        signInAs("tmodA-mo", 9131, "sys_admin");
        seedTeam("tmodA-mo-T", "Sport team");
        sql("DELETE FROM moment_publish_record WHERE moment_id = 'tmodA-mo-M'");
        sql("DELETE FROM moment_lib WHERE id = 'tmodA-mo-M'");
        sql("DELETE FROM material WHERE id = 'tmodA-mo-MA'");
        sql("INSERT INTO material (id, material_type, material_title, material_url, hosp_id, status) "
                + "VALUES ('tmodA-mo-MA', 'LINK', 'Route map', 'https://map.example', ?, '1')", hospId);
        sql("INSERT INTO moment_lib (id, team_id, send_mode, content, attachments, hosp_id, status, is_forward, creator, "
                + "create_time) VALUES ('tmodA-mo-M', 'tmodA-mo-T', 'NOTICE', 'tmodA spring walk', 'tmodA-mo-MA', ?, '2', '0', ?, NOW())",
                hospId, userUid);
        sql("INSERT INTO moment_publish_record (id, moment_id, user_id, status) VALUES ('tmodA-mo-R', 'tmodA-mo-M', ?, '1')", userUid);

        // isAttachDetail true asks the page to expand attachments into attachmentList; the team
        // name comes from the seeded team.
        JsonNode page = post(BASE + "/queryMomentPage", Map.of("pageNo", 1, "pageSize", 10, "teamId", "tmodA-mo-T",
                "hospId", hospId, "isAttachDetail", true));
        assertEquals(1, page.get("total").asInt());
        JsonNode row = page.get("list").get(0);
        assertEquals("Sport team", row.get("teamName").asText());
        assertEquals("Doctor tmodA-mo", row.get("creator").asText());
        assertEquals("Route map", row.get("attachmentList").get(0).get("title").asText());

        JsonNode detail = get(BASE + "/getMomentDetailById?momentId=tmodA-mo-M");
        assertEquals("tmodA spring walk", detail.get("content").asText());
        assertEquals("https://map.example", detail.get("attachments").get(0).get("url").asText());

        JsonNode users = post(BASE + "/queryMomentUsersPage", Map.of("pageNo", 1, "pageSize", 10, "momentId", "tmodA-mo-M",
                "type", "notice", "hospId", hospId));
        // The publish record ties the signed-in member to the moment with status '1', which the
        // users page of type notice returns with the member's display name.
        assertEquals("Doctor tmodA-mo", users.get("list").get(0).get("name").asText());
        assertEquals("1", users.get("list").get(0).get("status").asText());
    }
}
