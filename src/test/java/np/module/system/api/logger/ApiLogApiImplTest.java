/*
 * Sends one access log and one error log through the logging RPCs under a shared trace id, then
 * reads the stored rows. The access log's long result message is cut, and the error log starts
 * unprocessed.
 */
package np.module.system.api.logger;

import com.fasterxml.jackson.databind.JsonNode;
import np.test.ModuleTestBase;
import org.junit.jupiter.api.Test;

import java.util.*;

import static org.junit.jupiter.api.Assertions.*;

/** Access and error logs the services send to system-server. */
class ApiLogApiImplTest extends ModuleTestBase {

    /**
     * Copies the fields common to both logs into a HashMap, because Map.of gives an immutable map
     * and each caller adds its own fields.
     */
    private Map<String, Object> request() {
        Map<String, Object> log = new HashMap<>(Map.of("traceId", "tmodA-trace", "applicationName", "tmodA-app",
                "requestMethod", "GET", "requestUrl", "/x", "requestParams", "a=1", "userIp", "127.0.0.1", "userAgent", "junit"));
        log.put("userId", 9105);
        return log;
    }

    @Test
    void accessAndErrorLogsAreStored() {
        jdbc.update("DELETE FROM system_api_access_log WHERE trace_id = 'tmodA-trace'");
        jdbc.update("DELETE FROM system_api_error_log WHERE trace_id = 'tmodA-trace'");
        Map<String, Object> access = request();
        // The result message has 600 characters, more than the 512 the stored row keeps.
        access.putAll(Map.of("beginTime", "2025-01-01T10:00:00", "endTime", "2025-01-01T10:00:01", "duration", 1000,
                "resultCode", 0, "resultMsg", "x".repeat(600)));
        Map<String, Object> error = request();
        error.putAll(Map.of("exceptionTime", "2025-01-01T10:00:00", "exceptionName", "E", "exceptionClassName", "C",
                "exceptionFileName", "C.java", "exceptionMethodName", "m", "exceptionLineNumber", 3,
                "exceptionStackTrace", "trace", "exceptionRootCauseMessage", "root", "exceptionMessage", "msg"));

        JsonNode a = rest.postForObject("/rpc-api/system/api-access-log/create", access, JsonNode.class);
        JsonNode e = rest.postForObject("/rpc-api/system/api-error-log/create", error, JsonNode.class);

        assertEquals(0, a.get("code").asInt(), a.toString());
        assertEquals(0, e.get("code").asInt(), e.toString());
        String resultMsg = jdbc.queryForObject("SELECT result_msg FROM system_api_access_log WHERE trace_id = 'tmodA-trace'", String.class);
        // The 600 'x' characters come back as the first 512 followed by '...', 515 characters in
        // all.
        assertEquals("x".repeat(512) + "...", resultMsg);
        // A new error log is stored with process_status 0.
        assertEquals(0, jdbc.queryForObject("SELECT process_status FROM system_api_error_log WHERE trace_id = 'tmodA-trace'", Integer.class));
    }
}
