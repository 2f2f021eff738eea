/*
 * Checks MIME type detection from file bytes, from bytes with a name, and from a name alone.
 */
package np.framework.minio.util;

import org.junit.jupiter.api.Test;

import java.util.Base64;

import static org.junit.jupiter.api.Assertions.assertEquals;

class FileTypeUtilsTest {

    /** A 1x1 PNG. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    @Test
    void detectsTypeFromContentBeforeName() {
        assertEquals("image/png", FileTypeUtils.getMineType(PNG));
        // The .bin name does not override the PNG signature in the bytes.
        assertEquals("image/png", FileTypeUtils.getMineType(PNG, "upload.bin"));
        // There are no bytes here, so the extension decides.
        assertEquals("application/pdf", FileTypeUtils.getMineType("report.pdf"));
    }
}
