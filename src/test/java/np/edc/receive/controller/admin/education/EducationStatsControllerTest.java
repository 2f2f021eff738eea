/*
 * Seeds a team linked to one ward, three stays on that ward, and two materials sent to one
 * patient. It then runs the stats sync for April 2021 and reads back the row stored for tes-team
 * and month 2021-04. The asserted figures show how each count follows from the seeded rows.
 */
package np.edc.receive.controller.admin.education;

import com.fasterxml.jackson.databind.JsonNode;
import np.test.EdcTestBase;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * /api/web/edc/education/syncTeamEducationStats: a team's education figures of a month from its wards' stays and the
 * materials sent to those patients, stored per month.
 */
class EducationStatsControllerTest extends EdcTestBase {

    @Test
    void monthFiguresOfATeamAreCountedAndStored() {
        // Every table is cleared of this test's ids first, so a rerun neither hits duplicate keys
        // nor adds to the counts.
        jdbc.update("DELETE FROM team WHERE id = 'tes-team'");
        jdbc.update("DELETE FROM micro_program_education_ward_ref WHERE id = 'tes-ref'");
        jdbc.update("DELETE FROM patient_in_hosp_record WHERE id LIKE 'tes-%'");
        jdbc.update("DELETE FROM patients_wx_material_record WHERE team_id = 'tes-team'");
        jdbc.update("DELETE FROM team_education_stats_record WHERE team_id = 'tes-team'");
        jdbc.update("INSERT INTO team (id, name) VALUES ('tes-team', 'Ward 7')");
        jdbc.update("INSERT INTO micro_program_education_ward_ref (id, team_id, ward_code) VALUES ('tes-ref', 'tes-team', 'tes-w1')");
        // Two stays were admitted in April and one in May; the May stay lies outside the requested
        // range, which gives new_patient_num 2.
        jdbc.update("INSERT INTO patient_in_hosp_record (id, patient_id, in_hosp_no, ward_code, admit_date, create_time) VALUES"
                + " ('tes-h1', 'tes-p1', 'tes-ih-1', 'tes-w1', '2021-04-05 08:00:00', '2021-04-05 09:00:00'),"
                + " ('tes-h2', 'tes-p2', 'tes-ih-2', 'tes-w1', '2021-04-06 08:00:00', '2021-04-06 09:00:00'),"
                + " ('tes-h3', 'tes-p3', 'tes-ih-3', 'tes-w1', '2021-05-06 08:00:00', '2021-05-06 09:00:00')");
        // Both materials go to tes-p1 and only the first is read, giving sen_num 2, read_num 1 and
        // push_patient_num 1.
        jdbc.update("INSERT INTO patients_wx_material_record (material_id_ref, patient_id_ref, team_id, send_date, is_read, status,"
                + " update_time) VALUES ('tes-m1', 'tes-p1', 'tes-team', '2021-04-10 10:00:00', 1, '1', '2021-04-10 10:00:00'),"
                + " ('tes-m2', 'tes-p1', 'tes-team', '2021-04-11 10:00:00', 0, '1', '2021-04-11 10:00:00')");

        // The range covers April only, so the result is stored under stats_month 2021-04.
        JsonNode result = rest.postForObject("/api/web/edc/education/syncTeamEducationStats",
                Map.of("startTime", "2021-04-01", "endTime", "2021-04-30"), JsonNode.class);

        // Code 0 is the success code; the figures are then read from the table, not from the
        // reply.
        assertEquals(0, result.get("code").asInt());
        Map<String, Object> stored = jdbc.queryForMap("SELECT team_name, new_patient_num, push_patient_num, sen_num, read_num,"
                + " education_rate, read_rate FROM team_education_stats_record WHERE team_id = 'tes-team' AND stats_month = '2021-04'");
        assertEquals("Ward 7", stored.get("team_name"));
        assertEquals(2, stored.get("new_patient_num"));
        assertEquals(1, stored.get("push_patient_num"));
        assertEquals(2, stored.get("sen_num"));
        assertEquals(1, stored.get("read_num"));
        // Both rates match 1 of 2 as a percentage: 1 pushed patient out of 2 new ones, and 1 read
        // material out of 2 sent.
        assertEquals(50.0, ((Number) stored.get("education_rate")).doubleValue());
        assertEquals(50.0, ((Number) stored.get("read_rate")).doubleValue());
    }
}
