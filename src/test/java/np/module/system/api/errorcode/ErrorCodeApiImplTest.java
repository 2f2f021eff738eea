/*
 * Seeds two codes of one application, one of type 1 and one of type 2, then registers three codes
 * through auto-generate. The new code is added, the type-1 message is replaced, and the type-2
 * message is kept.
 */
package np.module.system.api.errorcode;

import com.fasterxml.jackson.databind.JsonNode;
import np.test.ModuleTestBase;
import org.junit.jupiter.api.Test;

import java.util.*;

import static org.junit.jupiter.api.Assertions.*;

/** Error codes the services register at start and read back: new ones are added, generated ones follow, edited ones stay. */
class ErrorCodeApiImplTest extends ModuleTestBase {

    @Test
    void autoGenerateAddsAndUpdatesButKeepsManualCodes() {
        // Deleting by application and by code clears rows left by earlier runs, whichever
        // application they were stored under.
        jdbc.update("DELETE FROM system_error_code WHERE application_name = 'tmodA-app' OR code IN (991001, 991002, 991003)");
        jdbc.update("INSERT INTO system_error_code (id, type, application_name, code, message) VALUES (9910020, 1, 'tmodA-app', 991002, 'old')");
        jdbc.update("INSERT INTO system_error_code (id, type, application_name, code, message) VALUES (9910030, 2, 'tmodA-app', 991003, 'edited')");

        JsonNode reply = rest.postForObject("/rpc-api/system/error-code/auto-generate", List.of(
                Map.of("applicationName", "tmodA-app", "code", 991001, "message", "added"),
                Map.of("applicationName", "tmodA-app", "code", 991002, "message", "changed"),
                Map.of("applicationName", "tmodA-app", "code", 991003, "message", "generated")), JsonNode.class);
        assertEquals(0, reply.get("code").asInt());

        JsonNode list = rest.getForObject("/rpc-api/system/error-code/list?applicationName=tmodA-app", JsonNode.class).get("data");
        // The application's list holds exactly three rows: the two seeded ones plus the added one.
        assertEquals(3, list.size());
        assertEquals("added", jdbc.queryForObject("SELECT message FROM system_error_code WHERE code = 991001", String.class));
        assertEquals("changed", jdbc.queryForObject("SELECT message FROM system_error_code WHERE code = 991002", String.class));
        // Code 991003 had type 2, so its 'edited' message survives the 'generated' one sent.
        assertEquals("edited", jdbc.queryForObject("SELECT message FROM system_error_code WHERE code = 991003", String.class));
    }
}
