/*
 * Checks the moment endpoints against the WeCom stub. Before each test, createMoment sets up corp
 * QW with DOC and Bob as DOC's customer. It then creates a moment for DOC and turns the returned
 * job id into a moment id through the job result. That id is kept in momentId, and each test calls
 * the moment endpoints with it. JUnit makes a new instance for every test, so every test gets its
 * own moment.
 */
package np.wx.controller.admin.message;

import com.fasterxml.jackson.databind.JsonNode;
import np.wx.WxTestSupport;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/** Moments (customer circle posts) the hospital asks its members to publish, followed in WeCom. */
class QwMomentControllerTest extends WxTestSupport {

    private static final String DOC = "twx-mom-doc";

    private String momentId;

    @BeforeEach
    void createMoment() {
        qwCorp(DOC);
        stub("/cgi-bin/stub/external_contact", Map.of("corpid", QW, "external_userid", "wm-twx-mom", "name", "Bob", "userid", DOC));
        // Only DOC is named as publisher, so exactly one publish task is expected later.
        JsonNode created = post("/api/web/wx/moment/createMoment",
                Map.of("hospId", HOSP, "publishUserListId", List.of(DOC), "content", "eat less salt"), null);
        String jobId = created.get("data").asText();
        // The moment id exists only in the job result, so this read must come after creation and
        // before any test uses momentId.
        JsonNode result = get("/api/web/wx/moment/getCreateMomentResult?jobId=" + jobId, null);
        momentId = result.get("data").get("momentId").asText();
    }

    @Test
    void createMomentMakesAPublishTaskForEachMember() {
        JsonNode tasks = get("/api/web/wx/moment/getMomentListResult?momentId=" + momentId, null).get("data").get("taskList");

        assertEquals(1, tasks.size());
        assertEquals(DOC, tasks.get(0).get("userId").asText());
        // The task stays at publishStatus 0 because this test never posts the member's publish
        // event.
        assertEquals(0, tasks.get(0).get("publishStatus").asInt());
    }

    @Test
    void getMomentInteractionDataReadsTheCommentsAndLikesOfTheMembersPost() {
        // DOC first publishes the moment, then Bob likes it. The interaction endpoint must report
        // Bob's like as an EXTERNAL user's.
        stub("/cgi-bin/stub/moment/publish", Map.of("corpid", QW, "moment_id", momentId, "userid", DOC));
        stub("/cgi-bin/stub/moment/comment", Map.of("corpid", QW, "moment_id", momentId, "userid", DOC,
                "external_userid", "wm-twx-mom", "type", "like"));

        JsonNode data = get("/api/web/wx/moment/getMomentInteractionData?momentId=" + momentId + "&userId=" + DOC, null).get("data");

        assertEquals("wm-twx-mom", data.get("likeList").get(0).get("externalUserId").asText());
        assertEquals("EXTERNAL", data.get("likeList").get(0).get("userType").asText());
    }

    @Test
    void cancelMomentStopsThePublishing() {
        assertEquals(0, get("/api/web/wx/moment/cancelMoment?momentId=" + momentId, null).get("code").asInt());

        // After cancelling, DOC's attempt to publish answers errcode 40058.
        assertEquals(40058, stub("/cgi-bin/stub/moment/publish", Map.of("corpid", QW, "moment_id", momentId, "userid", DOC))
                .get("errcode").asInt());
    }
}
