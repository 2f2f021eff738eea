/*
 * Tests adding and updating weight users, which the backend passes on to the weight-management
 * platform served under stubs/ with signed calls. Each test adds a user through the add helper.
 * One test checks the health status returned for the height and weight sent. The other updates the
 * status and then reads the platform's user list directly to check the new value.
 */
package np.module.system.controller.app.patient;

import com.fasterxml.jackson.databind.JsonNode;
import np.module.SignedInDbTestBase;
import np.test.Stubs;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Weight users kept in the weight-management platform (the stand-in of stubs/, signed calls). */
class AppPatientWeightControllerTest extends SignedInDbTestBase {

    /**
     * Each endpoint name is appended directly to this prefix.
     */
    private static final String P = "/api/app/system/patient/weight/";

    @BeforeEach
    void signedIn() {
        signInAs("ti12h4-wt", 412001, "team_member");
    }

    /**
     * Every user is added with the same profile, 160 cm and 70 kg, so only thirdId differs between
     * tests. The answer maps thirdId to patientId.
     */
    private JsonNode add(String thirdId) {
        return post(P + "addWeightUser", Map.of("thirdId", thirdId, "studentName", "Li", "gender", "1", "heightCm", 160, "weightKg", 70));
    }

    @Test
    void addWeightUserAnswersTheHealthStatusOfTheDataSent() {
        JsonNode added = add("ti12h4-wtP1");

        assertEquals("ti12h4-wtP1", added.get("patientId").asText());
        // 70 / (1.60 × 1.60) = 70 / 2.56, which lands in the band this label stands for.
        assertEquals("超重", added.get("healthStatus").asText()); // BMI 27.3
    }

    @Test
    void updateWeightUserSetsTheStatusOfTheUserAdded() {
        add("ti12h4-wtP2");

        // The update answers with a fixed message string, not with the stored user.
        assertEquals("减重标签，同步同步！", post(P + "updateWeightUser", Map.of("thirdId", "ti12h4-wtP2", "healthStatus", "正常")).asText());
        // The user list is read from the platform itself, so the check covers what was sent there,
        // not what the backend reports.
        JsonNode users = rest.getForObject(Stubs.URL + "/weight/stub/users", JsonNode.class);
        // findParents collects every object that holds a thirdId field. Filtering to this user
        // must leave exactly one entry, carrying the updated status.
        assertEquals(List.of("正常"), users.findParents("thirdId").stream().filter(u -> u.get("thirdId").asText().equals("ti12h4-wtP2"))
                .map(u -> u.get("healthStatus").asText()).toList());
    }
}
