/*
 * Reads the hospital info endpoint with a plain REST call and no sign-in, checking that the seeded
 * hospital_org row comes back under the data field.
 */
package np.module.system.controller.app.hospital;

import com.fasterxml.jackson.databind.JsonNode;
import np.test.ModuleTestBase;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The hospital's public card (name, domain) that the mini program shows before sign-in. */
class AppHospitalControllerTest extends ModuleTestBase {

    @Test
    void hospitalInfoIsReadWithoutSignIn() {
        // Deleting before inserting keeps the fixed id free across runs.
        jdbc.update("DELETE FROM hospital_org WHERE id = 'tB-ahospH'");
        jdbc.update("INSERT INTO hospital_org (id, org_name, org_domain) VALUES ('tB-ahospH', 'City Hospital', 'city.example')");

        // The payload sits under data, and its hospitalId echoes the orgId passed in.
        JsonNode info = rest.getForObject("/api/app/system/hospital/getHospitalInfo?orgId=tB-ahospH", JsonNode.class).get("data");
        assertEquals("tB-ahospH", info.get("hospitalId").asText());
        assertEquals("City Hospital", info.get("orgName").asText());
    }
}
