/*
 * Checks sending a course packet to one patient and reading the sent packet back. The packet and
 * its articles are seeded at two versions. A send has to record only the articles of the packet's
 * current version and return the packet link tagged with the new send record. A packet with status
 * '0' gives an empty answer. Once the patient's material records are marked read, reading by send
 * record shows each article with that read status.
 */
package np.module.system.controller.app.material;

import com.fasterxml.jackson.databind.JsonNode;
import np.module.SignedInDbTestBase;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Sending a course packet to one patient from the mini program and reading the sent version with the patient's read
 * marks. (Saving, listing and picking packets are covered by the admin CoursePacketControllerTest.)
 */
class AppCoursePacketControllerTest extends SignedInDbTestBase {

    /**
     * Each endpoint name is appended directly to this prefix.
     */
    private static final String C = "/api/app/system/material/course/";

    @Test
    void packetIsSentAsItsCurrentVersionAndReadBackWithReadMarks() {
        signInAs("tB-acp", 9447, "team_member");
        seedPatient("tB-acpP", "Cy");
        // Packet K is at version 2 and has one article row per version: A1 at version 1 and A2 at
        // version 2. Only A2 belongs to the current version. Packet tB-acpGone has status '0'.
        sql("DELETE FROM material_course_packet WHERE id LIKE 'tB-acp%'", "DELETE FROM material_course_packet_article WHERE packet_id = 'tB-acpK'",
                "DELETE FROM material_article WHERE id LIKE 'tB-acpA%'", "DELETE FROM patients_wx_material_record WHERE patient_id_ref = 'tB-acpP'",
                "DELETE FROM material_send_record WHERE material_id = 'tB-acpK'",
                "INSERT INTO material_course_packet (id, packet_name, status, version, packet_url, hosp_id) VALUES "
                        + "('tB-acpK', 'Heart', '1', 2, 'https://h/pages/patients/CoursePacket?id=tB-acpK', 'tB-acpH'), "
                        + "('tB-acpGone', 'Old', '0', 1, 'https://h/x', 'tB-acpH')",
                "INSERT INTO material_article (id, title, hosp_id, send_num) VALUES ('tB-acpA1', 'Pulse', 'tB-acpH', 0), ('tB-acpA2', 'Diet', 'tB-acpH', 0)",
                "INSERT INTO material_course_packet_article (id, packet_id, article_id, sorted, version, status) VALUES "
                        + "('tB-acpV1', 'tB-acpK', 'tB-acpA1', 1, 1, '0'), ('tB-acpV2', 'tB-acpK', 'tB-acpA2', 1, 2, '1')");

        // The answer is the packet url with the new send record id added as a send_record query
        // parameter after the url's existing id parameter.
        String link = get(C + "singleCoursePacket?packetId=tB-acpK&patientId=tB-acpP").asText();
        // The send record is looked up by version 2, the packet's version at the time of sending.
        String sendRecord = str("SELECT id FROM material_send_record WHERE material_id = 'tB-acpK' AND version = 2");
        assertEquals("https://h/pages/patients/CoursePacket?id=tB-acpK&send_record=" + sendRecord, link);
        // Only A2 is recorded for the patient. A1, from the older version, is left out.
        assertEquals(List.of("tB-acpA2"), jdbc.queryForList("SELECT material_id_ref FROM patients_wx_material_record WHERE patient_id_ref = 'tB-acpP'", String.class));
        // Sending the packet with status '0' yields a null or empty body instead of a link.
        JsonNode gone = get(C + "singleCoursePacket?packetId=tB-acpGone&patientId=tB-acpP");
        assertTrue(gone == null || gone.isNull());

        // All of the patient's records are marked read, so the status read back below can be
        // checked against '1'.
        sql("UPDATE patients_wx_material_record SET is_read = '1' WHERE patient_id_ref = 'tB-acpP'");
        JsonNode sent = post(C + "getCoursePacketById", Map.of("sendRecordId", sendRecord, "wxUserId", "tB-acpPW"));
        assertEquals(List.of("tB-acpA2"), field(sent.get("articleList"), "articleId"));
        // The article status in the answer is '1' after the update, although A2's packet-article
        // row was seeded with status '1' too.
        assertEquals("1", sent.get("articleList").get(0).get("status").asText());
    }
}
