package np.edc.transfer.api.commonData;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import np.edc.enums.ErrorCodeConstants;
import np.test.EdcTestBase;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static np.edc.Hospital.hold;
import static np.edc.Hospital.row;
import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * /rpc-api/edc/common-data/call-json: a data type's configured fields of the hospital's rows (the test data's DEPT
 * configuration, db/edc-test-interfaces.sql: data set thi-depts, clinical departments only); a data type without an
 * interface configuration is refused.
 */
class CommonDataApiImplTest extends EdcTestBase {

    @Test
    void aConfiguredDataTypeAnswersTheConfiguredFieldsOfTheRowsItsParameterSelects() throws Exception {
        // Only thi-d1 is a clinical department. The DEPT configuration leaves out the support row.
        hold("thi-depts", row("DEPT_CODE", "thi-d1", "DEPT_NAME", "Cardiology", "DEPT_TYPE", "clinic"),
                row("DEPT_CODE", "thi-d2", "DEPT_NAME", "Pharmacy", "DEPT_TYPE", "support"));

        String result = rest.postForObject("/rpc-api/edc/common-data/call-json", Map.of("synType", "DEPT"), String.class);

        // Compared as JSON trees, so spacing and key order do not matter. Only the configured
        // fields appear, and DEPT_TYPE is dropped.
        assertEquals(new ObjectMapper().readTree("[{\"deptCode\": \"thi-d1\", \"deptName\": \"Cardiology\"}]"),
                new ObjectMapper().readTree(result));
    }

    @Test
    void aDataTypeWithoutConfigurationIsRefused() {
        // tcd-none has no interface configuration. The refusal comes as CONFIG_ERROR in the body
        // code.
        JsonNode result = rest.postForObject("/rpc-api/edc/common-data/call-json", Map.of("synType", "tcd-none"), JsonNode.class);

        assertEquals(ErrorCodeConstants.CONFIG_ERROR.getCode(), result.get("code").asInt());
    }
}
