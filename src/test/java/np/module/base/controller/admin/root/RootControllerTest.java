/*
 * Seeds an api_info row and two switch settings, then checks that the web and app rootInfo
 * endpoints both return the switches and the api entry without a token. A second test checks that
 * the captcha endpoint stores its code in Redis under the key it returns.
 */
package np.module.base.controller.admin.root;

import com.fasterxml.jackson.databind.JsonNode;
import np.test.ModuleTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;

import static org.junit.jupiter.api.Assertions.*;

/** Sign-in page settings and captcha, served without a token to the admin (/api/web) and the mini program (/api/app). */
class RootControllerTest extends ModuleTestBase {

    @Autowired
    private StringRedisTemplate redis;

    @Test
    void rootInfoGivesSwitchesAndApiInfosToBothClients() {
        jdbc.update("DELETE FROM api_info WHERE app_id = 'tmodA-root'");
        jdbc.update("INSERT INTO api_info (app_id, api_type, api_base_url, api_name) "
                + "VALUES ('tmodA-root', 'HIS', 'http://his.example', 'his api')");
        jdbc.update("DELETE FROM system_config_dict WHERE code = 'VERIFY_CODE_SWITCH'");
        jdbc.update("INSERT INTO system_config_dict (code, depth, name, value) VALUES ('VERIFY_CODE_SWITCH', 2, 'v', '1')");
        jdbc.update("DELETE FROM system_config_dict WHERE code = 'STRENGTH_PASSWORD_SWITCH'");
        jdbc.update("INSERT INTO system_config_dict (code, depth, name, value) VALUES ('STRENGTH_PASSWORD_SWITCH', 2, 's', '0')");

        // Both client paths must give the same data, so one loop checks each path and names it in
        // any failure message.
        for (String path : new String[] {"/api/web/system/root/get/rootInfo", "/api/app/system/root/get/rootInfo"}) {
            JsonNode data = rest.getForObject(path, JsonNode.class).get("data");
            assertEquals("1", data.get("sysConfigs").get("VERIFY_CODE_SWITCH").asText(), path);
            boolean found = false;
            for (JsonNode api : data.get("apiInfos")) {
                // Other api_info rows may exist, so the seeded one is looked for among all
                // entries, matching both appId and base URL.
                found |= "tmodA-root".equals(api.get("appId").asText()) && "http://his.example".equals(api.get("apiBaseUrl").asText());
            }
            assertTrue(found, path + " " + data);
        }
    }

    @Test
    void captchaCodeIsKeptUnderItsKey() {
        JsonNode data = rest.getForObject("/api/web/system/root/picVerCode", JsonNode.class).get("data");

        // The code is read from Redis using the returned verKey as the key. A 5-character code
        // with no upper-case letters and a PNG data URI image are expected.
        String code = redis.opsForValue().get(data.get("verKey").asText());
        assertEquals(5, code.length());
        assertEquals(code.toLowerCase(), code);
        assertTrue(data.get("image").asText().startsWith("data:image/png;base64,"));
    }
}
