/*
 * Drives the hospital-education endpoints over HTTP against a real database, seeding rows with raw
 * SQL and checking both the JSON answers and an exported spreadsheet. Each test signs in first,
 * deletes any rows its fixed ids could collide with, then inserts fresh ones, so reruns on a
 * shared database start from the same state. One test links a team to a ward and reads the ward's
 * beds back; the other sums, lists and exports monthly statistics for a date range.
 */
package np.module.system.controller.admin.microProgram.education;

import com.fasterxml.jackson.databind.JsonNode;
import np.module.HospitalAdminTestBase;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.*;

import static org.junit.jupiter.api.Assertions.*;

/** In-hospital education: a team's ward configuration, the ward's beds with their patients, the monthly statistics. */
class HospitalEducationControllerTest extends HospitalAdminTestBase {

    private static final String BASE = "/api/web/system/mp/education";

    /**
     * Runs before each test: the ward reference is removed before the ward itself, and the ward is
     * inserted again under the signed-in hospital so the config read can resolve its name.
     */
    @BeforeEach
    void seed() {
        signInAs("tmodA-edu", 9130, "sys_admin");
        sql("DELETE FROM micro_program_education_ward_ref WHERE team_id = 'tmodA-edu-T'");
        sql("DELETE FROM hospital_ward WHERE id = 'tmodA-edu-W'");
        sql("INSERT INTO hospital_ward (id, ward_code, ward_name, hosp_id) VALUES ('tmodA-edu-W', 'TMODA-W9', 'Ward nine', ?)", hospId);
    }

    @Test
    void wardConfigIsSavedAndBedsListTheirPatients() {
        // The save returns the new config id as plain JSON text, which the read below must echo;
        // bedNum 2 is what makes the bed list hold two entries.
        String id = post(BASE + "/saveOrUpdateTeamWardConfig", Map.of("programId", "tmodA-edu-PG", "teamId", "tmodA-edu-T",
                "wardCode", "TMODA-W9", "bedNum", 2)).asText();
        JsonNode config = get(BASE + "/getTeamWardConfig?teamId=tmodA-edu-T&programId=tmodA-edu-PG");
        assertEquals(id, config.get("id").asText());
        assertEquals("Ward nine", config.get("wardName").asText());

        seedPatient("tmodA-edu-P", "Han");
        sql("DELETE FROM patient_in_hosp_record WHERE id = 'tmodA-edu-R'");
        // One in-hospital record puts patient Han on bed '1' of the ward, so the second bed stays
        // empty.
        sql("INSERT INTO patient_in_hosp_record (id, patient_id, pat_name, in_hosp_index_no, pat_status_code, ward_code, "
                + "admit_date, bed_code, create_time) VALUES ('tmodA-edu-R', 'tmodA-edu-P', 'Han', 'TMODA-IH1', '1', "
                + "'TMODA-W9', NOW(), '1', NOW())");

        JsonNode beds = post(BASE + "/queryPatientEducationList", Map.of("programId", "tmodA-edu-PG", "teamId", "tmodA-edu-T",
                "wardCode", "TMODA-W9"));
        assertEquals(2, beds.size());
        assertEquals("Han", beds.get(0).get("patientName").asText());
        // The occupied bed is expected first and the empty second bed carries status "0".
        assertEquals("0", beds.get(1).get("status").asText());
    }

    @Test
    void monthlyStatisticsAreSummedListedAndExported() {
        // Statistics rows are cleared by month pattern rather than by id, so no leftover record in
        // those months can change the sums.
        sql("DELETE FROM team_education_stats_record WHERE stats_month LIKE '1999-%'");
        sql("INSERT INTO team_education_stats_record (id, team_id, team_name, new_patient_num, push_patient_num, sen_num, read_num, "
                + "stats_month) VALUES ('tmodA-edu-S1', 'tmodA-edu-T', 'Edu team', 10, 5, 8, 2, '1999-01')");
        sql("INSERT INTO team_education_stats_record (id, team_id, team_name, new_patient_num, push_patient_num, sen_num, read_num, "
                + "stats_month) VALUES ('tmodA-edu-S2', 'tmodA-edu-T', 'Edu team', 10, 10, 2, 3, '1999-02')");
        Map<String, Object> range = Map.of("startTime", "1999-01-01", "endTime", "1999-02-28", "type", "month");

        JsonNode total = post(BASE + "/queryTotalEducationStats", range);
        // Totals over both months: 10 + 10 new patients give 20; the expected rates match pushed
        // over new patients (5 + 10 = 15 of 20 is 75) and reads over sends (2 + 3 = 5 of 8 + 2 =
        // 10 is 50).
        assertEquals(20, total.get("newPatientNum").asInt());
        assertEquals(75.0, total.get("educationRate").asDouble());
        assertEquals(50.0, total.get("readRate").asDouble());
        assertEquals(2, post(BASE + "/queryTeamEducationStats", range).size());

        // The export is parsed into rows keyed by column index; the two seeded months give two
        // rows, with the team name in column 0.
        List<Map<Integer, String>> rows = excel(BASE + "/exportTeamEducationStats", range);
        assertEquals(2, rows.size());
        assertEquals("Edu team", rows.get(0).get(0));
    }
}
