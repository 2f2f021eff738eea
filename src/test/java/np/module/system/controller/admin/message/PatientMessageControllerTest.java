/*
 * Checks that an admission posted from the hospital system pushes the welcome material of the
 * ward's scene to the patient. The ward code maps through the education ward reference to a scene,
 * whose welcome resource is a material that points at an article. The push is asynchronous, so
 * sent polls the patient's material records, and a second identical admission must not add a
 * record.
 */
package np.module.system.controller.admin.message;

import np.module.HospitalAdminTestBase;
import org.junit.jupiter.api.Test;

import java.util.*;

import static org.junit.jupiter.api.Assertions.*;

/** Admissions from the hospital system: a readmitted patient gets the welcome education of the ward's scene, once a day. */
class PatientMessageControllerTest extends HospitalAdminTestBase {

    /**
     * Polls up to 50 times, 100 ms apart, and stops at the first non-zero count; returns 0 if no
     * record appeared.
     */
    private Integer sent() throws InterruptedException {
        Integer count = 0;
        // Comparing the Integer with the int literal unboxes it, so this compares values.
        for (int i = 0; i < 50 && count == 0; i++) {
            Thread.sleep(100);
            count = num("SELECT COUNT(*) FROM patients_wx_material_record WHERE patient_id_ref = 'tmodA-pm-P'");
        }
        return count;
    }

    @Test
    void admissionPushesTheWardSceneArticles() throws InterruptedException {
        signInAs("tmodA-pm", 9127, "sys_admin");
        seedPatient("tmodA-pm-P", "Feng");
        sql("DELETE FROM patients_wx_material_record WHERE patient_id_ref = 'tmodA-pm-P'");
        sql("DELETE FROM micro_program_education_ward_ref WHERE id = 'tmodA-pm-R'");
        sql("DELETE FROM scene WHERE id = 'tmodA-pm-S'");
        sql("DELETE FROM material WHERE id = 'tmodA-pm-M'");
        sql("INSERT INTO micro_program_education_ward_ref (id, ward_code, scene_id, team_id, update_time) "
                + "VALUES ('tmodA-pm-R', 'TMODA-W1', 'tmodA-pm-S', 'tmodA-pm-T', NOW())");
        sql("INSERT INTO scene (id, name, hospital_id, team_id, user_ids, wel_resources, status) "
                + "VALUES ('tmodA-pm-S', 'ward 1', ?, 'tmodA-pm-T', ?, 'tmodA-pm-M', '1')", hospId, userUid);
        sql("INSERT INTO material (id, material_type, material_id, material_title, hosp_id, status) "
                + "VALUES ('tmodA-pm-M', 'ARTICLE', 'tmodA-pm-A', 'After surgery', ?, '1')", hospId);
        List<Map<String, Object>> admission = List.of(Map.of("patientId", "tmodA-pm-P", "wardCode", "TMODA-W1",
                "type", "admit", "admitDate", "2025-03-01T08:00:00.000+00:00"));

        // The endpoint takes a list of admissions; this one holds a single admission.
        post("/api/web/system/patient/message/executePatientInHospRecordMessage", admission);
        assertEquals(1, sent());
        Map<String, Object> record = jdbc.queryForMap("SELECT * FROM patients_wx_material_record WHERE patient_id_ref = 'tmodA-pm-P'");
        assertEquals("tmodA-pm-A", record.get("material_id_ref"));
        // The scene's user_ids supplies the user recorded as sender of the push.
        assertEquals(userUid, record.get("user_id_ref"));
        assertEquals("SYSTEM", record.get("send_type"));

        post("/api/web/system/patient/message/executePatientInHospRecordMessage", admission);
        // sent returns as soon as any record exists, so this pause gives a second push time to
        // appear before counting; the count must stay 1.
        Thread.sleep(1500);
        assertEquals(1, sent());
    }
}
