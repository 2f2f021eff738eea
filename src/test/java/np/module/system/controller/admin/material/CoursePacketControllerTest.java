/*
 * Takes one course packet through save, edit, listing, picker page and deletion in a single test,
 * after clearing every packet of the signed-in hospital together with its article links. The
 * packet body is kept in a mutable map and resent with the id and a new article list. The edit is
 * expected to raise the version from 1 to 2 and to recount the articles from the new list.
 */
package np.module.system.controller.admin.material;

import com.fasterxml.jackson.databind.JsonNode;
import np.module.HospitalAdminTestBase;
import org.junit.jupiter.api.Test;

import java.util.*;

import static org.junit.jupiter.api.Assertions.*;

/** Course packets (ordered articles): a new version on each edit, listed and picked until deleted. */
class CoursePacketControllerTest extends HospitalAdminTestBase {

    private static final String BASE = "/api/web/system/content/course";

    /**
     * Builds one article entry of a packet; each entry gets sorted 1 and status 1.
     */
    private Map<String, Object> article(String id, String name) {
        return Map.of("articleId", id, "articleName", name, "sorted", 1, "status", 1);
    }

    @Test
    void packetIsVersionedListedPickedAndDeleted() {
        signInAs("tmodA-cp", 9126, "sys_admin");
        // Article links go first, found through the packets they belong to; once the packets were
        // deleted they could no longer be found.
        sql("DELETE FROM material_course_packet_article WHERE packet_id IN (SELECT id FROM material_course_packet WHERE hosp_id = ?)", hospId);
        sql("DELETE FROM material_course_packet WHERE hosp_id = ?", hospId);
        seedTeam("tmodA-cp-T", "Heart team");
        Map<String, Object> packet = new HashMap<>(Map.of("packetName", "tmodA Heart course", "teamId", "tmodA-cp-T", "status", "1",
                "version", 1, "articleList", List.of(article("tmodA-cp-A1", "Pulse"))));

        // The save answers only true, so the new id is read from the table, which works because
        // the hospital now has just this packet.
        assertTrue(post(BASE + "/saveOrUpdateCoursePacket", packet).asBoolean());
        String id = str("SELECT id FROM material_course_packet WHERE hosp_id = ?", hospId);
        // The packet link ends in the new id.
        assertEquals("https://tmoda-cp.example/pages/patients/CoursePacket?id=" + id,
                str("SELECT packet_url FROM material_course_packet WHERE id = ?", id));

        // Replaces the single article with two while sending version 1 again.
        packet.putAll(Map.of("id", id, "articleList", List.of(article("tmodA-cp-A2", "Diet"), article("tmodA-cp-A3", "Walk"))));
        post(BASE + "/saveOrUpdateCoursePacket", packet);
        JsonNode saved = get(BASE + "/getCoursePacketById?packetId=" + id);
        // The server sets version 2 itself, and courseNum follows the new list of two articles.
        assertEquals(2, saved.get("version").asInt());
        assertEquals(2, saved.get("courseNum").asInt());
        assertEquals(2, saved.get("articleList").size());

        JsonNode page = post(BASE + "/getCoursePacketList", Map.of("pageNo", 1, "pageSize", 10, "name", "tmodA Heart"));
        assertEquals(1, page.get("total").asInt());
        assertEquals("Heart team", page.get("list").get(0).get("teamName").asText());
        assertEquals("Doctor tmodA-cp", page.get("list").get(0).get("creator").asText());
        JsonNode picked = post(BASE + "/getSimpleCoursePacketPage", Map.of("pageNo", 1, "pageSize", 10, "name", "tmodA Heart"));
        // The picker page marks each entry with material type COURSE_PACKET.
        assertEquals("COURSE_PACKET", picked.get("list").get(0).get("materialType").asText());

        assertTrue(get(BASE + "/deleteCourseById?packetId=" + id).asBoolean());
        assertEquals(0, post(BASE + "/getCoursePacketList", Map.of("pageNo", 1, "pageSize", 10, "name", "tmodA Heart")).get("total").asInt());
    }
}
