/*
 * Seeds a module row (depth 1) and one setting under it (depth 2, with module set to the module
 * code). Lists them through the admin query, modifies the value, and reads it back both from the
 * table and through the get-value RPC.
 */
package np.module.base.controller.admin.configDict;

import com.fasterxml.jackson.databind.JsonNode;
import np.module.HospitalAdminTestBase;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/** System settings: modules with their settings, a changed value read back through the RPC of the other services. */
class ConfigDictControllerTest extends HospitalAdminTestBase {

    @Test
    void modulesListTheirSettingsAndModifiedValueReachesRpc() {
        signInAs("tmodA-cfg", 9101, "sys_admin");
        // Clearing both codes first lets the inserts succeed on a rerun.
        sql("DELETE FROM system_config_dict WHERE code IN ('TMODA_MOD', 'TMODA_KEY')");
        sql("INSERT INTO system_config_dict (code, depth, name, sort) VALUES ('TMODA_MOD', 1, 'module', 1)");
        sql("INSERT INTO system_config_dict (code, depth, name, value, module, sort) "
                + "VALUES ('TMODA_KEY', 2, 'key', 'old', 'TMODA_MOD', 1)");
        // The get-value RPC answers with the bare value as text, not a code/data wrapper.
        assertEquals("old", rest.getForObject("/rpc-api/system/config-dict/get-value?code=TMODA_KEY", String.class));

        JsonNode modules = post("/api/web/system/config-dict/read/queryModule", Map.of("module", "TMODA_MOD", "isWithDict", true));
        assertEquals(1, modules.size());
        assertEquals("TMODA_MOD", modules.get(0).get("moduleCode").asText());
        assertEquals("TMODA_KEY", modules.get(0).get("configDictList").get(0).get("code").asText());

        post("/api/web/system/config-dict/write/modify", Map.of("code", "TMODA_KEY", "value", "new"));

        assertEquals("new", str("SELECT value FROM system_config_dict WHERE code = 'TMODA_KEY'"));
        // The RPC returns the new value right after the change, so no stale copy is served.
        assertEquals("new", rest.getForObject("/rpc-api/system/config-dict/get-value?code=TMODA_KEY", String.class));
    }
}
