/*
 * Checks that the media upload endpoint fetches a file by its URL and stores it in WeCom as
 * temporary media. A fresh user of corp twx-media first uploads the bytes through the msg file
 * endpoint. The returned URL goes to the media endpoint, and WeCom's media get must return exactly
 * the original bytes.
 */
package np.wx.controller.admin.media;

import np.wx.WxTestSupport;
import org.junit.jupiter.api.Test;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class QwMediaControllerTest extends WxTestSupport {

    @Test
    void uploadPutsTheFileOfTheUrlIntoWeComAsTemporaryMedia() {
        qwCorp();
        // Clears earlier users of the corp so the user made next is its only one.
        jdbc.update("DELETE FROM user_info WHERE corp_id = 'twx-media'");
        msgUser("twx-media", "twx-media-u", "NORMAL", false);
        byte[] bytes = "twx poster".getBytes(StandardCharsets.UTF_8);
        String url = upload("/msg/file/upload", "poster.png", bytes, "twx-media-u").get("data").get("url").asText();

        String mediaId = post("/api/web/wx/media/upload", Map.of("url", url, "type", "image", "name", "poster.png"), null)
                .get("data").get("mediaId").asText();

        assertArrayEquals(bytes, rest.getForObject(np.test.Stubs.URL + "/cgi-bin/media/get?access_token={t}&media_id={m}",
                byte[].class, corpToken(QW), mediaId));
    }
}
