/*
 * Exercises the mini-program staff endpoints as a signed-in team_member placed in one department
 * and one team, with one patient assigned to that team. The first test reads the member's own info
 * and detail, renames him and looks him up by WeChat id. The second checks patient search, which
 * tags a patient shows and the tag tree. The third seeds one day of operation counts and reads
 * back the daily sums and the finish rate. Each test seeds what it reads on top of the shared
 * setup.
 */
package np.module.system.controller.app.hospital;

import com.fasterxml.jackson.databind.JsonNode;
import np.module.SignedInDbTestBase;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** A member in the mini program: own info and detail, editing, look-ups, the patients and their tags, the tag tree, statistics. */
class AppHospitalUserControllerTest extends SignedInDbTestBase {

    private static final String BASE = "/api/app/system/hospital/user/";

    @BeforeEach
    void seed() {
        signInAs("tappA-hu", 9609, "team_member");
        seedTeam("tappA-huT", "Eye");
        seedPatient("tappA-huP", "Wang");
        // The department and team membership are recreated and the patient link reset to status 1,
        // because the info and patient queries below depend on all three.
        sql("DELETE FROM team_members WHERE id = 'tappA-huM'", "DELETE FROM hospital_dept WHERE id = 'tappA-huD'",
                "INSERT INTO hospital_dept (id, name, parent_id, hosp_id) VALUES ('tappA-huD', 'Optics', '0', 'tappA-huH')",
                "UPDATE hospital_user SET department = 'tappA-huD' WHERE id = 'tappA-huU'",
                "UPDATE hospital_user_patients_user SET status = '1' WHERE id = 'tappA-huPL'",
                "DELETE FROM patients_team WHERE patient_id = 'tappA-huP'",
                "INSERT INTO patients_team (patient_id, team_id, create_time) VALUES ('tappA-huP', 'tappA-huT', NOW())",
                "INSERT INTO team_members (id, team_id, user_id, hosp_id) VALUES ('tappA-huM', 'tappA-huT', 'tappA-huU', 'tappA-huH')");
    }

    @Test
    void memberReadsAndEditsHisInfo() {
        JsonNode info = get(BASE + "queryUserInfo?id=tappA-huU");
        assertEquals("team_member", info.get("role").asText());
        assertEquals("Optics", info.get("departmentName").asText());
        // The team list starts with -1, the whole hospital, followed by the user's one team.
        assertEquals(List.of("-1", "tappA-huT"), texts(info.get("teamIds")));
        JsonNode detail = get(BASE + "getUserDetail?id=tappA-huU");
        assertEquals("Optics", detail.get("department").asText());
        assertEquals("HtappA-hu", detail.get("hospitalName").asText());

        post(BASE + "updateUser", Map.of("id", "tappA-huU", "name", "Dr Lin"));
        assertEquals("Dr Lin", str("SELECT name FROM hospital_user WHERE id = 'tappA-huU'"));
        // A lookup by WeChat id already sees the new name. With no id list at all the same
        // endpoint returns an empty list instead of failing.
        assertEquals(List.of("Dr Lin"), field(post(BASE + "queryUserInIds", Map.of("wechatIdList", List.of("tappA-huW"))), "name"));
        assertEquals(List.of(), field(post(BASE + "queryUserInIds", Map.of()), "name"));
    }

    @Test
    void memberSeesHisPatientsTheirTagsAndTheTagTree() {
        // A name search finds the assigned patient, while a keyword that matches nobody returns an
        // empty array.
        assertEquals(List.of("tappA-huP"), field(get(BASE + "queryPatients?id=tappA-huU&keyword=Wang"), "id"));
        assertEquals(0, get(BASE + "queryPatients?id=tappA-huU&keyword=Nobody").size());

        // Three tags are attached to one patient: tappA-huR1 from the member's team, tappA-huR2
        // under a tag with is_base_archive 1, and tappA-huR3 given by another team. Only the first
        // should be listed.
        sql("DELETE FROM tag_lib WHERE code IN ('tappA-huL', 'tappA-huB')", "DELETE FROM tag_lib_record WHERE id LIKE 'tappA-huR%'",
                "DELETE FROM tag_operate_stats_record WHERE patient_id = 'tappA-huP'",
                "INSERT INTO tag_lib (code, name, type, attr, class_code, status, is_base_archive, create_time) VALUES "
                        + "('tappA-huL', 'Vision', 'RADIO', 'HOSPITAL', 'ZDBQ', '1', '0', NOW()), ('tappA-huB', 'Base', 'RADIO', 'HOSPITAL', 'ZDBQ', '1', '1', NOW())",
                "INSERT INTO tag_lib_record (id, parent_code, value, status, sorted) VALUES ('tappA-huR1', 'tappA-huL', 'tappA myopia', '1', 0), "
                        + "('tappA-huR2', 'tappA-huB', 'tappA base', '1', 0), ('tappA-huR3', 'tappA-huL', 'tappA other team', '1', 1)",
                "INSERT INTO tag_operate_stats_record (tag_lib_id, tag_lib_record_id, patient_id, team_id, status) VALUES "
                        + "('tappA-huL', 'tappA-huR1', 'tappA-huP', 'tappA-huT', 1), ('tappA-huB', 'tappA-huR2', 'tappA-huP', 'tappA-huT', 1), "
                        + "('tappA-huL', 'tappA-huR3', 'tappA-huP', 'tappA-huOther', 1)");
        // neither base-archive tags nor tags given by another team are shown among the patient's tags
        assertEquals(List.of("tappA-huR1"), field(get(BASE + "queryPatientTag?patientId=tappA-huP"), "id"));
        // Both seeded tags have class ZDBQ and records starting with tappA, yet only tappA-huL is
        // listed. Its first nested record is the one with sorted 0.
        JsonNode tree = post(BASE + "queryTagTree", Map.of("classCode", "ZDBQ", "search", "tappA", "pageNo", 1, "pageSize", 10));
        assertEquals(List.of("tappA-huL"), field(tree.get("list"), "id"));
        assertEquals("tappA myopia", tree.get("list").get(0).get("tagLibRecordList").get(0).get("value").asText());
    }

    @Test
    void statisticsSumPerDayAndRankMembers() {
        // A single stats row (4 to-dos, 1 executed, 2 new contacts) is the only input for the
        // chosen day and user, so the daily sums equal its values.
        sql("DELETE FROM hospital_user_operate_stats WHERE user_id = 'tappA-huU'",
                "INSERT INTO hospital_user_operate_stats (id, user_id, todo_total_cnt, todo_execute_cnt, new_contact_cnt, statistic_time) "
                        + "VALUES ('tappA-huO', 'tappA-huU', 4, 1, 2, '2025-05-01 00:00:00')");
        Map<String, Object> req = Map.of("startTime", "2025-05-01", "endTime", "2025-05-01", "userIdList", List.of("tappA-huU"));
        JsonNode days = post(BASE + "userStats", req);
        assertEquals(4, days.get(0).get("todoTotalCnt").asInt());
        assertEquals(2, days.get(0).get("newContactCnt").asInt());
        // The finish rate is a percentage: 1 executed out of 4 total gives 1 / 4 * 100 = 25.0.
        assertEquals(25.0, post(BASE + "getUserTodoStats", req).get("todoFinishRateList").get(0).get("todoFinishRate").asDouble());
    }
}
