/*
 * Drives the admin customer endpoints end to end and checks what they did by reading state back
 * from the WeCom stub rather than trusting the API's reply. Before each test, seed sets up corp QW
 * with DOC and registers one external contact, Bob, who follows DOC. A contact way is followed
 * through add, update and delete. Customer counts are summed over daily rows. The batch list runs
 * in the configured corp with a stale cached token. A remark edit is read back through WeCom's
 * externalcontact get call.
 */
package np.wx.controller.admin.customer;

import com.fasterxml.jackson.databind.JsonNode;
import np.wx.WxTestSupport;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/** Contact ways and customers of the hospital's members in WeCom. */
class QwCustomerControllerTest extends WxTestSupport {

    private static final String DOC = "twx-cu-doc";

    /**
     * The batch test works in this configured corp, not QW, because its hospital_corp_account row
     * is written with this id.
     */
    @Value("${qywx.corpId}")
    private String corpId;

    @BeforeEach
    void seed() {
        qwCorp(DOC);
        stub("/cgi-bin/stub/external_contact", Map.of("corpid", QW, "external_userid", "wm-twx-cu", "name", "Bob", "userid", DOC));
    }

    /**
     * Reads a contact way by config id directly from the stub, so each assertion sees what WeCom
     * holds after the call.
     */
    private JsonNode way(String configId) {
        return stubGet("/cgi-bin/stub/contact_way/" + configId);
    }

    @Test
    void contactWayIsAddedChangedAndDeletedInWeCom() {
        JsonNode added = post("/api/web/wx/customer/addContactWay",
                Map.of("type", 1, "scene", 2, "user", List.of(DOC), "state", "twx-ward"), null).get("data");
        String configId = added.get("configId").asText();
        // The returned QR code must end with the config id, which ties the code to the way just
        // created.
        assertTrue(added.get("qrCode").asText().endsWith(configId));
        assertEquals("twx-ward", way(configId).get("contact_way").get("state").asText());

        assertTrue(post("/api/web/wx/customer/updateContactWay", Map.of("config_id", configId, "remark", "ward 3"), null).get("data").asBoolean());
        assertEquals("ward 3", way(configId).get("contact_way").get("remark").asText());

        assertTrue(post("/api/web/wx/customer/delContactWay", Map.of("config_id", configId), null).get("data").asBoolean());
        // Once the way is deleted, reading it answers errcode 40058 instead of a contact_way.
        assertEquals(40058, way(configId).get("errcode").asInt());
    }

    @Test
    void getCustomerCountReadsTheMembersDailyBehaviour() {
        // Start and end are both today, so only Bob, added in seed, can count. He gives a sum of 1
        // however many daily rows come back.
        String today = LocalDate.now().toString();

        JsonNode days = post("/api/web/wx/customer/getCustomerCount",
                Map.of("userWeChatIdList", List.of(DOC), "startTime", today, "endTime", today), null).get("data");

        int contacts = 0;
        for (JsonNode day : days) {
            contacts += day.get("newContactCnt").asInt();
        }
        assertEquals(1, contacts);
    }

    @Test
    void batchUpdateCustomerListRenewsAStaleTokenAndReadsTheCustomersOfTheMembersInTheConfiguredCorp() {
        weComCorp(corpId, DOC, "twx-cu-nurse");
        stub("/cgi-bin/stub/external_contact", Map.of("corpid", corpId, "external_userid", "wm-twx-cu", "name", "Bob", "userid", DOC));
        stub("/cgi-bin/stub/external_contact", Map.of("corpid", corpId, "external_userid", "wm-twx-cu2", "name", "Eve", "userid", "twx-cu-nurse"));
        // The row id is fixed, so it is deleted before the insert to keep the test repeatable.
        jdbc.update("DELETE FROM hospital_corp_account WHERE id = 'twx-cu-conf'");
        jdbc.update("INSERT INTO hospital_corp_account (id, corp_id, corp_secret, create_time) VALUES ('twx-cu-conf', ?, ?, NOW())",
                corpId, corpId + "-secret");
        // a stale token (WeCom answers 40014) is renewed
        redis.opsForValue().set("qw_access_token:" + corpId, "\"twx-cu-stale\"");

        // Two comma-separated members, each followed by one customer, so two entries are expected.
        JsonNode list = get("/api/web/wx/customer/batchUpdateCustomerList?wechatIds=" + DOC + ",twx-cu-nurse", null).get("data");

        assertEquals(2, list.size());
        // The names are checked in the order the members were requested: DOC's Bob, then the
        // nurse's Eve.
        assertEquals(List.of("Bob", "Eve"), List.of(list.get(0).get("externalContact").get("name").asText(),
                list.get(1).get("externalContact").get("name").asText()));
    }

    @Test
    void editCustomerRemarkChangesTheMembersRemarkInWeCom() {
        assertTrue(post("/api/web/wx/customer/editCustomerRemark",
                Map.of("userid", DOC, "external_userid", "wm-twx-cu", "remark", "Bob (diabetes)"), null).get("data").asBoolean());

        // Reads the contact through the same get call WeCom clients use, with QW's corp token, so
        // the remark is checked at WeCom itself.
        JsonNode contact = stubGet("/cgi-bin/externalcontact/get?access_token=" + corpToken(QW) + "&external_userid=wm-twx-cu");
        assertEquals("Bob (diabetes)", contact.get("follow_user").get(0).get("remark").asText());
    }
}
