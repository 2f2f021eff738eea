package np.module.system.controller.admin.sms;

import com.fasterxml.jackson.databind.JsonNode;
import np.module.SignedInDbTestBase;
import np.test.Stubs;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The follow-up text: for a questionnaire sent to patients, each patient's phone (tag 277a6c..) gets a text with the link
 * to his questionnaire; the hospital, questionnaire and patients are the ones the request names.
 */
class SmsControllerTest extends SignedInDbTestBase {

    private static final String PATIENT = "tB-smsP";

    @Test
    void patientGetsATextWithTheLinkToHisQuestionnaire() {
        signInAs("tB-sms", 9424, "sys_admin");
        // The phone comes from the tag record with the tag id the class comment names. The
        // questionnaire_patient row gives the quesPatientId put into the link.
        sql("DELETE FROM material WHERE id = 'tB-smsM'",
                "DELETE FROM tag_operate_stats_record WHERE patient_id = '" + PATIENT + "'",
                "DELETE FROM questionnaire_patient WHERE patient_id = '" + PATIENT + "'",
                "INSERT INTO material (id, material_type, material_id, material_title, hosp_id, status) "
                        + "VALUES ('tB-smsM', 'QUESTIONNAIRE', 'tB-smsQ', 'Mood', 'tB-smsH', '1')",
                "INSERT INTO tag_operate_stats_record (tag_lib_id, tag_lib_record_value, patient_id, status) "
                        + "VALUES ('277a6c57741346728b9d1b9cbc3b9494', '13900000078', '" + PATIENT + "', 1)",
                "INSERT INTO questionnaire_patient (id, ques_id, patient_id, patient_name, send_time, status) "
                        + "VALUES ('tB-smsQP', 'tB-smsQ', '" + PATIENT + "', 'Jo', NOW(), '0')");

        // The attachment is the material row whose material_id tB-smsQ matches the patient's
        // questionnaire.
        post("/api/web/system/sms/smsSend", Map.of("hospId", "tB-smsH", "attachmentIds", List.of("tB-smsM"), "receiverIds", List.of(PATIENT)));

        // The stub keeps every text sent to the number, so the last one is checked.
        JsonNode sent = rest.getForObject(Stubs.URL + "/sms/stub/sent?mobile=13900000078", JsonNode.class);
        assertTrue(sent.size() > 0 && sent.get(sent.size() - 1).toString().contains("https://tb-sms.example/pages/material/Questionnaire/detail?quesPatientId=tB-smsQP"),
                sent.toString());

        // no receivers (all of a plan's patients blacklisted, say): no one is texted
        post("/api/web/system/sms/smsSend", Map.of("hospId", "tB-smsH", "attachmentIds", List.of("tB-smsM"), "receiverIds", List.of()));
        // The count of texts for the number stays the same.
        assertEquals(sent.size(), rest.getForObject(Stubs.URL + "/sms/stub/sent?mobile=13900000078", JsonNode.class).size());
    }
}
