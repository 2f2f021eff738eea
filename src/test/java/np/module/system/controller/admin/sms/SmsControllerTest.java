package np.module.system.controller.admin.sms;

import com.fasterxml.jackson.databind.JsonNode;
import np.module.SignedInDbTestBase;
import np.test.Stubs;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The follow-up text: for a questionnaire sent to patients, each patient's phone (tag 277a6c..) gets a text with the link
 * to his questionnaire. The endpoint sends for the fixed hospital, questionnaire and patients it names itself.
 */
class SmsControllerTest extends SignedInDbTestBase {

    private static final String HOSP = "d8f31ba1d5de49c28ab1f07e7aed3fa2";

    private static final String PATIENT = "e2f0daa891b84546adfb54b2fb702cf2";

    @Test
    void patientGetsATextWithTheLinkToHisQuestionnaire() {
        signInAs("tB-sms", 9424, "sys_admin");
        sql("DELETE FROM hospital_org WHERE id = '" + HOSP + "'", "DELETE FROM material WHERE id = 'f27922c8b54e41d7b21e9c7728c47cb4'",
                "DELETE FROM tag_operate_stats_record WHERE patient_id = '" + PATIENT + "'",
                "DELETE FROM questionnaire_patient WHERE patient_id = '" + PATIENT + "'",
                "INSERT INTO hospital_org (id, org_name, org_domain) VALUES ('" + HOSP + "', 'SMS Hospital', 'sms.example')",
                "INSERT INTO material (id, material_type, material_id, material_title, hosp_id, status) "
                        + "VALUES ('f27922c8b54e41d7b21e9c7728c47cb4', 'QUESTIONNAIRE', 'tB-smsQ', 'Mood', '" + HOSP + "', '1')",
                "INSERT INTO tag_operate_stats_record (tag_lib_id, tag_lib_record_value, patient_id, status) "
                        + "VALUES ('277a6c57741346728b9d1b9cbc3b9494', '13900000077', '" + PATIENT + "', 1)",
                "INSERT INTO questionnaire_patient (id, ques_id, patient_id, patient_name, send_time, status) "
                        + "VALUES ('tB-smsQP', 'tB-smsQ', '" + PATIENT + "', 'Jo', NOW(), '0')");

        post("/api/web/system/sms/smsSend", Map.of());

        JsonNode sent = rest.getForObject(Stubs.URL + "/sms/stub/sent?mobile=13900000077", JsonNode.class);
        assertTrue(sent.get(sent.size() - 1).toString().contains("https://sms.example/pages/material/Questionnaire/detail?quesPatientId=tB-smsQP"),
                sent.toString());
    }
}
