/*
 * Checks the resource upload, update and delete endpoints against both the system_resource table
 * and the MinIO object store. The upload helper posts Base64 content that each test reads back
 * through MinioTool to compare bytes. Tests chain calls: upload first, then update or delete by
 * the returned id, checking that filePath and stored content follow.
 */
package np.module.system.controller.app.systemResource;

import com.fasterxml.jackson.databind.JsonNode;
import np.framework.minio.util.MinioTool;
import np.module.SignedInDbTestBase;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

import java.util.Base64;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/** Resource files of the mini program: stored in MinIO (s3rver) with their system_resource row. */
class AppResourceControllerTest extends SignedInDbTestBase {

    /**
     * Base64 of a short text, so reading the stored object back gives that text for comparison.
     */
    private static final String PNG = Base64.getEncoder().encodeToString("png-bytes".getBytes());

    @BeforeEach
    void signIn() {
        signInAs("tB-ares", 9453, "team_member");
    }

    private JsonNode upload(String name) {
        // fileSize "9" equals the nine bytes of "png-bytes".
        return post("/api/app/system/resource/upload", Map.of("fileName", name, "fileFormat", "png", "fileContent", PNG, "fileSize", "9"));
    }

    @Test
    void uploadStoresTheFileAndItsRow() throws Exception {
        JsonNode created = upload("tB-ares.png");
        String id = created.path("id").asText();
        // The filePath in the reply must match the row stored under the returned id.
        assertEquals(created.path("filePath").asText(), str("SELECT file_path FROM system_resource WHERE id = ?", id));
        // Reading the object at that path must give back the decoded bytes.
        assertEquals("png-bytes", MinioTool.getInst().getContent(created.path("filePath").asText()));
    }

    @Test
    void unsupportedFormatIsTurnedDown() {
        // An "exe" format must be refused with a non-zero error code.
        assertNotEquals(0, errorCode(HttpMethod.POST, "/api/app/system/resource/upload",
                Map.of("fileName", "tB-ares.exe", "fileFormat", "exe", "fileContent", PNG)));
    }

    @Test
    void updateKeepsTheFileUnlessNewContentIsSent() {
        JsonNode created = upload("tB-aresU.png");
        String id = created.path("id").asText();
        // No fileContent is sent; only metadata and a remark change.
        JsonNode updated = post("/api/app/system/resource/update", Map.of("id", id, "fileName", "tB-aresU.png", "fileFormat", "png", "fileSize", "9", "remark", "tB-note"));
        // With no new content, the file path is unchanged.
        assertEquals(created.path("filePath").asText(), updated.path("filePath").asText());
        assertEquals("tB-note", str("SELECT remark FROM system_resource WHERE id = ?", id));
        // Updating an id with no row must fail with a non-zero error code.
        assertNotEquals(0, errorCode(HttpMethod.POST, "/api/app/system/resource/update", Map.of("id", "tB-aresNone", "fileName", "x.png", "fileFormat", "png", "fileSize", "9")));
    }

    @Test
    void updateWithANewFileOfTheSameNameKeepsTheNewFile() throws Exception {
        String id = upload("tB-aresN.png").path("id").asText();
        // Same name, new content; fileSize "11" is the length of "png-bytes-2".
        JsonNode updated = post("/api/app/system/resource/update", Map.of("id", id, "fileName", "tB-aresN.png", "fileFormat", "png",
                "fileContent", Base64.getEncoder().encodeToString("png-bytes-2".getBytes()), "fileSize", "11"));
        // The object at the returned path holds the new bytes, so the old content is not what
        // remains under that name.
        assertEquals("png-bytes-2", MinioTool.getInst().getContent(updated.path("filePath").asText()));
    }

    @Test
    void deleteListRemovesTheRowsAndFiles() {
        JsonNode created = upload("tB-aresD.png");
        String id = created.path("id").asText();
        post("/api/app/system/resource/deleteList", Map.of("idList", List.of(id)));
        // The row is kept with valid_flag "0" rather than removed.
        assertEquals("0", str("SELECT valid_flag FROM system_resource WHERE id = ?", id));
        // The stored object is gone, so reading it must throw.
        assertThrows(Exception.class, () -> MinioTool.getInst().getContent(created.path("filePath").asText()));
    }
}
