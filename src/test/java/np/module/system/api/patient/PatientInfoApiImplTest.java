/*
 * Posts health statuses to the tag RPC for one seeded patient. An unknown status is answered with
 * a text, while 偏瘦 is stored and then shown as the only tag value in the admin tag list.
 */
package np.module.system.api.patient;

import com.fasterxml.jackson.databind.JsonNode;
import np.test.ModuleTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** The weight-status RPC: the synchronised health status becomes the patient's "体重情况" tag, shown in his tag list. */
class PatientInfoApiImplTest extends ModuleTestBase {

    private static final String PATH = "/rpc-api/system/patient/savePatientTag?patientId=tmodA-pat&healthStatus=";

    @Test
    void healthStatusBecomesWeightTagAndUnknownStatusIsIgnored() {
        jdbc.update("DELETE FROM patients WHERE id = 'tmodA-pat'");
        jdbc.update("DELETE FROM tag_operate_stats_record WHERE patient_id = 'tmodA-pat'");
        jdbc.update("INSERT INTO patients (id, name, hosp_id) VALUES ('tmodA-pat', 'Wang', 'tmodA-H')");

        // An unknown status gets 类型为空 back as data instead of the patient id.
        JsonNode unknown = rest.postForObject(PATH + "unknown", null, JsonNode.class);
        assertEquals("类型为空", unknown.get("data").asText());

        JsonNode saved = rest.postForObject(PATH + "偏瘦", null, JsonNode.class);
        assertEquals("tmodA-pat", saved.get("data").asText(), saved.toString());
        // Reads the tags through the admin endpoint with a token signed in for user 9412.
        JsonNode tags = call(HttpMethod.GET, "/api/web/system/patient/queryPatientTagList?patientId=tmodA-pat", null,
                signIn(9412, "tmodA-patU")).getBody().get("data");
        assertEquals(List.of("偏瘦"), tags.findValuesAsText("value"), tags.toString());
        // The stored tag carries this fixed parentCode.
        assertEquals("6000441cc7844166abd369099a18fcbd", tags.get(0).get("parentCode").asText());
    }
}
