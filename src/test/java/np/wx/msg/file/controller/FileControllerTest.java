/*
 * Exercises file upload, data-URI upload and the URL-detail guard for one member. seed removes
 * that corp's users and the member's cos_file rows, then re-creates the member, so each row read
 * back comes from this test.
 */
package np.wx.msg.file.controller;

import com.fasterxml.jackson.databind.JsonNode;
import np.wx.WxTestSupport;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class FileControllerTest extends WxTestSupport {

    private static final String USER = "twx-file-u";

    @BeforeEach
    void seed() {
        jdbc.update("DELETE FROM user_info WHERE corp_id = 'twx-file'");
        jdbc.update("DELETE FROM cos_file WHERE create_by = ?", USER);
        msgUser("twx-file", USER, "NORMAL", false);
    }

    @Test
    void uploadStoresTheFileInCosAndRecordsIt() {
        byte[] bytes = "%PDF-1.4 twx".getBytes(StandardCharsets.UTF_8);

        JsonNode data = upload("/msg/file/upload", "leaflet.pdf", bytes, USER).get("data");

        String url = data.get("url").asText();
        // Fetching the returned URL proves the stored object equals the sent bytes, and the
        // cos_file row links that URL to the uploader and the file name.
        assertArrayEquals(bytes, rest.getForObject(url, byte[].class));
        assertEquals("leaflet.pdf", jdbc.queryForObject("SELECT file_name FROM cos_file WHERE url = ? AND create_by = ?",
                String.class, url, USER));
    }

    @Test
    void uploadStrStoresTheDecodedDataUri() {
        byte[] bytes = "hello twx".getBytes(StandardCharsets.UTF_8);
        // The nine bytes of "hello twx" as Base64 after a data URI prefix; a size of 9 shows the
        // prefix was dropped and the rest decoded.
        String str = "data:text/plain;base64," + Base64.getEncoder().encodeToString(bytes);

        JsonNode data = post("/msg/file/uploadStr", Map.of("str", str, "fileName", "note.txt"), USER).get("data");

        assertEquals(9, data.get("size").asInt());
        assertArrayEquals(bytes, rest.getForObject(data.get("url").asText(), byte[].class));
        assertEquals(9L, jdbc.queryForObject("SELECT size FROM cos_file WHERE file_name = 'note.txt' AND create_by = ?", Long.class, USER));
    }

    @Test
    void getUrlDetailRefusesAddressesOfTheLocalNetwork() {
        // The URL points under COS, the local storage base used by these tests, so the request is
        // refused with code 500 and null data.
        JsonNode reply = get("/msg/file/getUrlDetail?url=" + COS + "/twx", USER);

        assertEquals(500, reply.get("code").asInt());
        assertTrue(reply.get("data").isNull());
    }
}
