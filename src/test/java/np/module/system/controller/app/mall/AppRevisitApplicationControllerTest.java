/*
 * Walks one revisit application through submit, listing and audit in order, against the database
 * as a signed-in team_member. Submitting also writes a service record of project type REVISIT for
 * the order, and the audit outcome carries over to that record.
 */
package np.module.system.controller.app.mall;

import com.fasterxml.jackson.databind.JsonNode;
import np.module.SignedInDbTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Revisit applications: a patient applies (with a service record), the doctor lists and audits them. */
class AppRevisitApplicationControllerTest extends SignedInDbTestBase {

    private static final String BASE = "/api/app/system/mall/revisit/";

    @Test
    void applicationIsSubmittedListedAndRejectedWithItsServiceRecord() {
        signInAs("tappA-rev", 9605, "team_member");
        seedPatient("tappA-revP", "Zhao");
        // Service records are cleared by order id and applications by doctor id before the project
        // is recreated, so each run starts without earlier rows.
        sql("DELETE FROM mall_service_package_record WHERE order_id = 'tappA-revO'", "DELETE FROM revisit_application WHERE doctor_id = 'tappA-revD'",
                "DELETE FROM mall_project WHERE id = 'tappA-revPR'", "INSERT INTO mall_project (id, name, type) VALUES ('tappA-revPR', 'Revisit', 'REVISIT')");
        post(BASE + "submit", Map.of("orderId", "tappA-revO", "projectId", "tappA-revPR", "doctorId", "tappA-revD", "patientId", "tappA-revP",
                "applyUserId", "tappA-revPW", "applyReason", "pain", "department", "Ortho", "visitTime", "2030-01-01T09:00:00"));
        String record = str("SELECT id FROM mall_service_package_record WHERE order_id = 'tappA-revO'");
        assertEquals("REVISIT", str("SELECT project_type FROM mall_service_package_record WHERE id = ?", record));

        // Status 1 selects pending applications, and the one just submitted is the only match for
        // this doctor.
        JsonNode page = post(BASE + "queryPageList", Map.of("pageNo", 1, "pageSize", 10, "doctorId", "tappA-revD", "status", "1"));
        assertEquals(1, page.get("total").asInt());
        JsonNode row = page.get("list").get(0);
        assertEquals("Zhao", row.get("patientName").asText());
        assertEquals(record, row.get("serviceRecordId").asText());
        String id = row.get("id").asText();

        // A rejection (status 3) sent without rejectReason is refused with code 1.
        assertEquals(1, errorCode(HttpMethod.POST, BASE + "audit", Map.of("id", id, "status", "3")));
        post(BASE + "audit", Map.of("id", id, "status", "3", "rejectReason", "full"));
        assertEquals("3", str("SELECT status FROM revisit_application WHERE id = ?", id));
        // The rejection also sets the linked service record to status 0.
        assertEquals("0", str("SELECT status FROM mall_service_package_record WHERE id = ?", record));
        // an audited application is not audited again
        assertEquals(1, errorCode(HttpMethod.POST, BASE + "audit", Map.of("id", id, "status", "2")));
        // Once rejected, the application no longer shows on the pending page.
        assertEquals(List.of(), field(post(BASE + "queryPageList", Map.of("pageNo", 1, "pageSize", 10, "doctorId", "tappA-revD", "status", "1")).get("list"), "id"));
    }
}
