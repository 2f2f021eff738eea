/*
 * Follows a staff-saved moment through MomentJob's scheduled steps against a stubbed WeCom API.
 * getMomentCreateResult fills in the WeCom moment id and sets status '2'. A publish recorded at
 * the stub, followed by updateMomentTaskResult, moves it to '3'. updateMomentInteractionData then
 * picks up likes. The job's methods are called directly in that order, because each step reads
 * what the previous one wrote. Moment rows of the hospital and the user are cleared before each
 * test.
 */
package np.module.system.job;

import np.module.WeComTestBase;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

/** Moments saved by staff are listed and follow their WeCom moment through MomentJob's runs: created, published, liked. */
class MomentJobTest extends WeComTestBase {

    /**
     * The job instance from the application context, so its runs use the same database and WeCom
     * stub as the endpoints.
     */
    @Autowired
    private MomentJob job;

    @BeforeEach
    void seed() {
        signInAs("tC-mj", 9452, "sys_admin");
        seedTeam("tC-mjT", "Sport");
        seedPatient("tC-mjP", "Bea");
        weComMember("tC-mjW", "tC-mjP");
        // Clearing moment_lib by hospital leaves exactly one moment after savedMoment, which its
        // select by hosp_id relies on.
        sql("DELETE FROM moment_interaction WHERE publish_user_id = 'tC-mjU'", "DELETE FROM moment_publish_record WHERE user_id = 'tC-mjU'",
                "DELETE FROM moment_lib WHERE hosp_id = 'tC-mjH'");
    }

    /** A moment the signed-in user saves for himself, after the job's run that reads WeCom's result of the creation. */
    private String savedMoment() {
        post("/api/web/system/moment/saveMoment", Map.of("hospId", hospId, "teamId", "tC-mjT", "sendMode", "PERSONAL",
                "content", "tC walk daily", "attachmentIds", List.of()));
        // Without this run the moment has no WeCom moment id yet.
        job.getMomentCreateResult();
        // The select by hospital finds a single row because the seed emptied that hospital's
        // moments.
        return str("SELECT id FROM moment_lib WHERE hosp_id = ?", hospId);
    }

    /**
     * Builds the stub payload for a moment published by WeCom member tC-mjW in the test corp.
     */
    private Map<String, Object> published(String wxMomentId) {
        return Map.of("corpid", CORP, "moment_id", wxMomentId, "userid", "tC-mjW");
    }

    @Test
    void savedMomentIsListedGetsItsWeComMomentFromTheJobAndIsCancelledThere() {
        String id = savedMoment();
        assertEquals(List.of(id), field(post("/api/web/system/moment/queryMomentPage", Map.of("pageNo", 1, "pageSize", 10, "teamId", "tC-mjT"))
                .get("list"), "id"));
        String wxMomentId = str("SELECT wx_moment_id FROM moment_lib WHERE id = ?", id);
        // The create-result run must have stored a WeCom moment id.
        assertNotNull(wxMomentId);
        // Status '2' is the state after the create result is read.
        assertEquals("2", str("SELECT status FROM moment_lib WHERE id = ?", id));

        get("/api/web/system/moment/cancelMoment?momentId=" + id);

        // Cancelling sets the row's status to '0'.
        assertEquals("0", str("SELECT status FROM moment_lib WHERE id = ?", id));
        // Publishing the cancelled moment at the stub is expected to return errcode 40058 instead
        // of success.
        assertEquals(40058, stub("/cgi-bin/stub/moment/publish", published(wxMomentId)).get("errcode").asInt());
    }

    @Test
    void likesOfThePublishedMomentAreCounted() {
        String id = savedMoment();
        String wxMomentId = str("SELECT wx_moment_id FROM moment_lib WHERE id = ?", id);
        // The publish is recorded at the stub before the task-result run reads it.
        stub("/cgi-bin/stub/moment/publish", published(wxMomentId));
        // This run must come before the interaction run; it moves the moment to status '3'.
        job.updateMomentTaskResult();
        Map<String, Object> like = new HashMap<>(published(wxMomentId));
        like.putAll(Map.of("external_userid", "tC-mjPX", "type", "like"));
        // One like from external user 'tC-mjPX' on the published moment.
        stub("/cgi-bin/stub/moment/comment", like);

        // Reads the interactions recorded at the stub for the published moment.
        job.updateMomentInteractionData();

        assertEquals("3", str("SELECT status FROM moment_lib WHERE id = ?", id));
        // The moment square reports one like for the team's moment.
        assertEquals(1, post("/api/app/system/moment/queryMomentSquarePage", Map.of("pageNo", 1, "pageSize", 10, "teamId", "tC-mjT"))
                .get("list").get(0).get("likeNum").asInt());
    }
}
