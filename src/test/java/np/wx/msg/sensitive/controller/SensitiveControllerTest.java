/*
 * Checks the text check, the image check and the plain word check for one member. seed clears the
 * corp's users and msg_ty_check rows, so the audit rows read back come only from the test. check
 * and checkPic rely on the COS stub, which is primed first with a blocked word or blocked image
 * bytes, while simpleCheck reads sensitive_words.
 */
package np.wx.msg.sensitive.controller;

import com.fasterxml.jackson.databind.JsonNode;
import np.wx.WxTestSupport;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class SensitiveControllerTest extends WxTestSupport {

    private static final String USER = "twx-sens-u";

    @BeforeEach
    void seed() {
        jdbc.update("DELETE FROM user_info WHERE corp_id = 'twx-sens'");
        jdbc.update("DELETE FROM msg_ty_check WHERE corp_id = 'twx-sens'");
        msgUser("twx-sens", USER, "NORMAL", false);
    }

    @Test
    void checkAuditsTheTextWithCosAndRecordsTheCheck() {
        // Primes the stub to report this word under the Illegal label; the first text contains it
        // and the second does not.
        rest.postForObject(COS + "/stub/words", Map.of("word", "twx-gamble", "label", "Illegal"), JsonNode.class);

        JsonNode hits = post("/msg/sensitive/check", Map.of("content", "join twx-gamble tonight"), USER).get("data");
        post("/msg/sensitive/check", Map.of("content", "flu shots on monday"), USER);

        assertEquals(1, hits.size());
        // Each hit is text whose part before the first colon is the label as the app shows it.
        assertEquals("违法", hits.get(0).asText().split(":")[0]);
        // One row per check in id order: the text with the word fails (false), the clean text
        // passes (true).
        assertEquals(List.of(false, true), jdbc.queryForList(
                "SELECT pass = 1 FROM msg_ty_check WHERE corp_id = 'twx-sens' ORDER BY id", Boolean.class));
    }

    @Test
    void checkPicAuditsEachImageAndNamesTheBlockedOnes() {
        byte[] clean = "clean-image-twx".getBytes(StandardCharsets.UTF_8);
        byte[] porn = "blocked-image-twx".getBytes(StandardCharsets.UTF_8);
        rest.postForObject(COS + "/stub/blocked-images?label=Porn&sub_label=SexyBehavior", porn, JsonNode.class);
        String cleanUrl = upload("/msg/file/upload", "a.png", clean, USER).get("data").get("url").asText();
        String pornUrl = upload("/msg/file/upload", "b.png", porn, USER).get("data").get("url").asText();

        JsonNode result = post("/msg/sensitive/checkPic", Map.of("urls", List.of(cleanUrl, pornUrl)), USER).get("data");

        assertEquals(1, result.size());
        // index counts from 1: the blocked image is the second URL, and the clean image gives no
        // entry at all.
        assertEquals(2, result.get(0).get("index").asInt());
        assertEquals("色情 SexyBehavior", result.get(0).get("keywords").asText());
        // queryForObject needs exactly one row, so the two images share a single audit row, failed
        // because one was blocked.
        assertFalse(jdbc.queryForObject("SELECT pass = 1 FROM msg_ty_check WHERE corp_id = 'twx-sens'", Boolean.class));
    }

    @Test
    void simpleCheckNamesTheEnabledSensitiveWordsInTheText() {
        jdbc.update("DELETE FROM sensitive_words WHERE word LIKE 'twx-%'");
        jdbc.update("INSERT INTO sensitive_words (word, status) VALUES ('twx-cure', 'ENABLE'), ('twx-free', 'DISABLE'), ('twx-none', 'ENABLE')");

        // twx-cure is enabled and present, twx-free is present but DISABLE, and twx-none is
        // enabled but absent, so exactly one word is named.
        JsonNode words = post("/msg/sensitive/simpleCheck", Map.of("content", "a twx-cure for free: twx-free"), USER).get("data");

        assertEquals(1, words.size());
        assertEquals("twx-cure", words.get(0).asText());
    }
}
