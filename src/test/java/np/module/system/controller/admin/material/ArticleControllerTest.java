/*
 * Tests education articles through the admin article endpoints, and each test starts with no
 * material or article rows for the signed-in hospital. An edit to a published article is not
 * applied in place. It creates a status '3' material copy, the published detail keeps the old
 * title until that copy is audited, and the audit then replaces the published content and leaves
 * one valid material. The second test reads the article types. It also starts a local JDK HTTP
 * server whose page has a title and checks that the title lookup still returns empty for that
 * loopback address.
 */
package np.module.system.controller.admin.material;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpServer;
import np.module.HospitalAdminTestBase;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

import java.net.InetSocketAddress;
import java.util.*;

import static org.junit.jupiter.api.Assertions.*;

/** Education articles: writing, listing, the audit of an edit to a published article, deletion; types and link titles. */
class ArticleControllerTest extends HospitalAdminTestBase {

    private static final String BASE = "/api/web/system/content/material/article";

    @BeforeEach
    void seed() {
        signInAs("tmodA-art", 9124, "sys_admin");
        sql("DELETE FROM material WHERE hosp_id = ?", hospId);
        sql("DELETE FROM material_article WHERE hosp_id = ?", hospId);
        seedTeam("tmodA-art-T", "Diet team");
    }

    /**
     * Builds a mutable article body with shared defaults; more holds key-value pairs that are
     * added or override a default, so it needs an even length.
     */
    private Map<String, Object> article(String title, String... more) {
        Map<String, Object> article = new HashMap<>(Map.of("title", title, "type", "Diet", "contentSource", "CUSTOM",
                "teamId", "tmodA-art-T", "hospId", hospId, "status", "1", "template", "0", "creator", userUid));
        // Steps two at a time: more[i] is the key and more[i + 1] its value, so an odd length
        // would fail on the last index.
        for (int i = 0; i < more.length; i += 2) {
            article.put(more[i], more[i + 1]);
        }
        return article;
    }

    @Test
    void publishedArticleIsListedEditedThroughAuditAndDeleted() {
        // The save answers with the material id, which also serves as the article id for the link
        // and the detail.
        String id = post(BASE + "/saveOrEditArticle", article("tmodA Salt")).get("materialId").asText();
        // The stored link ends in the new id, so it can only be built after the insert.
        assertEquals("https://tmoda-art.example/pages/material/ArticleDetail?id=" + id, str("SELECT link_url FROM material_article WHERE id = ?", id));
        JsonNode row = post(BASE + "/getArticleList", Map.of("pageNo", 1, "pageSize", 10, "hospId", hospId)).get("list").get(0);
        assertEquals("Diet team", row.get("teamName").asText());
        assertEquals("Doctor tmodA-art", row.get("creator").asText());

        // Editing a published article (oldStatus '1') with status '3' stores a pending copy
        // instead of changing the article.
        post(BASE + "/saveOrEditArticle", article("tmodA Less salt", "id", id, "oldStatus", "1", "status", "3"));
        // The audit must target the pending copy's material id, not the article id.
        String draft = str("SELECT material_id FROM material WHERE hosp_id = ? AND status = '3'", hospId);
        assertEquals("tmodA Salt", get(BASE + "/getArticleDetail?id=" + id).get("title").asText());

        // Auditing with oldStatus '3' applies the copy's title to the published article.
        post(BASE + "/auditArticle", article("tmodA Less salt", "id", draft, "materialId", draft, "oldStatus", "3"));
        JsonNode detail = get(BASE + "/getArticleDetail?id=" + id);
        assertEquals("tmodA Less salt", detail.get("title").asText());
        assertEquals("饮食指导", detail.get("typeName").asText());
        // After the audit, only one valid material remains for the hospital.
        assertEquals(1, num("SELECT COUNT(*) FROM material WHERE hosp_id = ? AND valid_flag = 1", hospId));

        get(BASE + "/deleteArticle?id=" + id + "&updater=" + userUid);
        // Once the article is deleted, its detail answers with this business error code.
        assertEquals(1_002_008_001, errorCode(HttpMethod.GET, BASE + "/getArticleDetail?id=" + id, null));
    }

    @Test
    void articleTypesAndTitlesOfPublicPagesOnly() throws Exception {
        // The fourth type has value Diet, the type the article helper uses.
        assertEquals("Diet", get(BASE + "/getArticleTypes").get(3).get("value").asText());
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        page.createContext("/a", exchange -> {
            byte[] html = "<html><head><title>Heart</title></head></html>".getBytes();
            exchange.sendResponseHeaders(200, html.length);
            exchange.getResponseBody().write(html);
            exchange.close();
        });
        page.start();
        try {
            // the page has a title, but a link to an internal address is not fetched
            assertEquals("", get(BASE + "/getArticleTitle?url=http://127.0.0.1:" + page.getAddress().getPort() + "/a").asText());
        } finally {
            // Stops the server at once, even when the assertion fails.
            page.stop(0);
        }
    }
}
