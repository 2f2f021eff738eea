package np.wx.self.user.controller;

import np.wx.WxTestSupport;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** A rehearsal of the warning job for the corp and the time window it names: it reads WeCom and writes nothing. */
class TestWxControllerTest extends WxTestSupport {

    @Test
    void testReadsTheMassMessagesOfTheNamedCorpWithoutRaisingWarnings() {
        weComCorp("YOUR_CORP_ID");
        installSuite("YOUR_CORP_ID");
        jdbc.update("DELETE FROM warn_deal WHERE corp_id = 'YOUR_CORP_ID'");

        assertEquals(200, rest.getForObject("/test/test?id=1", com.fasterxml.jackson.databind.JsonNode.class).get("code").asInt());
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM warn_deal WHERE corp_id = 'YOUR_CORP_ID'", Integer.class));
    }
}
