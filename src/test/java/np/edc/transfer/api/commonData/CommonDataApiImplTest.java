package np.edc.transfer.api.commonData;

import com.fasterxml.jackson.databind.JsonNode;
import np.edc.enums.ErrorCodeConstants;
import np.test.EdcTestBase;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * /rpc-api/edc/common-data/call-json: a data type without an interface configuration is refused.
 */
class CommonDataApiImplTest extends EdcTestBase {

    @Test
    void aDataTypeWithoutConfigurationIsRefused() {
        JsonNode result = rest.postForObject("/rpc-api/edc/common-data/call-json", Map.of("synType", "tcd-none"), JsonNode.class);

        assertEquals(ErrorCodeConstants.CONFIG_ERROR.getCode(), result.get("code").asInt());
    }
}
