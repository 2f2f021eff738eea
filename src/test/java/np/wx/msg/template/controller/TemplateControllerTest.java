/*
 * Tests the approval template endpoints for an operator in one corp. seed clears the templates of
 * this corp and of twx-tpl-x, then inserts an enabled and a disabled template for the own corp and
 * an enabled one for the other. id() maps a template_id to its row id for the endpoints that take
 * ids.
 */
package np.wx.msg.template.controller;

import com.fasterxml.jackson.databind.JsonNode;
import np.wx.WxTestSupport;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class TemplateControllerTest extends WxTestSupport {

    private static final String CORP = "twx-tpl";
    private static final String OP = "twx-tpl-op";

    @BeforeEach
    void seed() {
        jdbc.update("DELETE FROM user_info WHERE corp_id = ?", CORP);
        jdbc.update("DELETE FROM template WHERE corp_id IN (?, 'twx-tpl-x')", CORP);
        msgUser(CORP, OP, "OPERATOR", true);
        jdbc.update("INSERT INTO template (template_id, template_name, corp_id, status) VALUES"
                + " ('t1', 'one', ?, 'ENABLE'), ('t2', 'gone', ?, 'DISABLE'), ('t3', 'other', 'twx-tpl-x', 'ENABLE')", CORP, CORP);
    }

    private int id(String templateId) {
        // queryForObject needs exactly one row, so each template_id must be unique among the
        // seeded rows.
        return jdbc.queryForObject("SELECT id FROM template WHERE template_id = ?", Integer.class, templateId);
    }

    @Test
    void saveCopiesTheOpenApprovalTemplateIntoTheCorp() {
        weComCorp(CORP);
        installSuite(CORP);
        // Gives the stub an open template for save to copy.
        stub("/cgi-bin/stub/approval_template", Map.of("template_id", "twx-open-tpl", "name", "群发审批"));

        assertEquals(200, post("/msg/template/save", Map.of("templateId", "twx-open-tpl", "templateName", "审批"), OP).get("code").asInt());

        // real_template holds the id of the copy made in the corp, and the stub's detail call
        // resolves that copy back to the original name.
        String copy = jdbc.queryForObject("SELECT real_template FROM template WHERE template_id = 'twx-open-tpl'", String.class);
        JsonNode detail = stub("/cgi-bin/oa/gettemplatedetail?access_token=" + corpToken(CORP), Map.of("template_id", copy));
        assertEquals("群发审批", detail.get("template_names").get(0).get("text").asText());
    }

    @Test
    void pageAndDetailShowTheCorpsEnabledTemplates() {
        JsonNode page = post("/msg/template/page", Map.of(), OP).get("data");

        // Only t1 counts: t2 is disabled and t3 belongs to another corp.
        assertEquals(1, page.get("total").asInt());
        assertEquals("one", page.get("records").get(0).get("templateName").asText());
        assertEquals("t1", get("/msg/template/detail?id=" + id("t1"), OP).get("data").get("templateId").asText());
        // t3 is in twx-tpl-x, so detail answers 500.
        assertEquals(500, get("/msg/template/detail?id=" + id("t3"), OP).get("code").asInt());
    }

    @Test
    void deleteDisablesTheTemplateOfTheOwnCorpOnly() {
        assertEquals(200, get("/msg/template/delete?id=" + id("t1"), OP).get("code").asInt());
        assertEquals(500, get("/msg/template/delete?id=" + id("t3"), OP).get("code").asInt());

        // GROUP_CONCAT orders by template_id, so the string reads t1 then t3: t1 became DISABLE
        // and t3 stayed ENABLE.
        assertEquals("DISABLE/ENABLE", jdbc.queryForObject("SELECT GROUP_CONCAT(status ORDER BY template_id) FROM template"
                + " WHERE template_id IN ('t1', 't3')", String.class).replace(',', '/'));
        assertTrue(get("/msg/template/detail?id=" + id("t1"), OP).get("message").asText().contains("删除"));
    }
}
