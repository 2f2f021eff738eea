/*
 * Exercises the patient endpoints on one seeded graph: a team with a leading member, a WeChat user
 * with external and union ids, a patient filed under that WeChat user and team, and a binding of
 * the member to the WeChat user. The setup runs before every test, deleting each fixed id first so
 * every test sees exactly this graph. Tests cover listing and base-info edits, lookups from WeChat
 * ids to patients, remarks, per-member statistics, and creating then soft-deleting a patient for a
 * WeChat user that had none.
 */
package np.module.system.controller.admin.patient;

import com.fasterxml.jackson.databind.JsonNode;
import np.module.SignedInDbTestBase;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The hospital's customers (patients and their WeChat users): listed, read, noted, counted, created and deleted. */
class PatientsControllerTest extends SignedInDbTestBase {

    private static final String U = "/api/web/system/patient/";

    @BeforeEach
    void seed() {
        signInAs("tB-pat", 9415, "sys_admin");
        // The hospital_user_patients_user row is the only link between member tB-patU and the
        // patient's WeChat user, which the contact, archive and statistics checks below depend on.
        sql("DELETE FROM patients WHERE hosp_id = 'tB-patH'", "DELETE FROM patients_team WHERE team_id = 'tB-patT'",
                "DELETE FROM patients_wx_users WHERE hosp_id = 'tB-patH'", "DELETE FROM patients_extend_info WHERE patient_id = 'tB-patP'",
                "DELETE FROM hospital_user_patients_user WHERE id = 'tB-patHP'", "DELETE FROM team WHERE id = 'tB-patT'",
                "DELETE FROM team_members WHERE team_id = 'tB-patT'",
                "INSERT INTO team (id, name, hosp_id, status) VALUES ('tB-patT', 'Heart', 'tB-patH', '1')",
                "INSERT INTO team_members (id, team_id, user_id, hosp_id, is_leader) VALUES ('tB-patTM', 'tB-patT', 'tB-patU', 'tB-patH', '1')",
                "INSERT INTO patients_wx_users (id, name, hosp_id, wx_user_id, union_id) VALUES ('tB-patW', 'Wx', 'tB-patH', 'tB-patExt', 'tB-patUnion')",
                "INSERT INTO patients (id, wx_user_id, name, hosp_id, relation, archive_time, team_id) "
                        + "VALUES ('tB-patP', 'tB-patW', 'Dee', 'tB-patH', 'SELF', NOW(), 'tB-patT')",
                "INSERT INTO patients_team (patient_id, team_id, create_time) VALUES ('tB-patP', 'tB-patT', NOW())",
                "INSERT INTO hospital_user_patients_user (id, user_id, patients_user_id, add_time, hosp_id, status) "
                        + "VALUES ('tB-patHP', 'tB-patU', 'tB-patW', NOW(), 'tB-patH', '1')");
    }

    @Test
    void patientsAreListedReadAndTheirBaseInfoSaved() {
        JsonNode page = post(U + "queryPatientList", Map.of("hospId", hospId, "teamId", "tB-patT", "status", "-1", "pageNo", 1, "pageSize", 10));
        assertEquals(List.of("tB-patP"), field(page.get("list"), "id"));
        // The base-info save is checked through the detail read rather than the table, so both the
        // write and the mapping of phone and profile must work.
        post(U + "savePatientBaseInfo", Map.of("id", "tB-patP", "name", "Dee", "profile", "quiet", "phone", "13800000001"));
        JsonNode detail = get(U + "getPatientDetail?id=tB-patP");
        assertEquals("13800000001", detail.get("phone").asText());
        assertEquals("quiet", detail.get("profile").asText());

        // queryPatientsWxUserId maps the internal WeChat-user id to its stored wx_user_id;
        // queryPatientsWxUserByUid answers a map from each union id asked for to the matching
        // WeChat users.
        assertEquals("tB-patExt", get(U + "queryPatientsWxUserId?id=tB-patW").asText());
        assertEquals("Wx", get(U + "queryWxUserInfo?id=tB-patW").get("name").asText());
        assertEquals("tB-patW", get(U + "queryPatientsWxUserByUid?ids=tB-patUnion").get("tB-patUnion").get(0).get("id").asText());
        // The archive lookup is called with the patient id and idType=patient, and the
        // last-contact search filters member tB-patU's contacts by the name Dee.
        assertEquals(List.of("tB-patP"), field(get(U + "queryPatientArchivesByWxUserId?id=tB-patP&idType=patient&userId=tB-patU"), "id"));
        assertEquals(List.of("tB-patP"), field(get(U + "queryLastContactList?userId=tB-patU&keywords=Dee"), "id"));
    }

    @Test
    void remarksAreKeptPerPatientWithTheirAuthor() {
        post(U + "savePatientRemark", Map.of("patientId", "tB-patP", "remark", "Allergic to penicillin", "userId", "tB-patU"));
        JsonNode remarks = get(U + "queryPatientRemarkList?patientId=tB-patP");
        assertEquals("Allergic to penicillin", remarks.get(0).get("remark").asText());
        // The remark's author is expected as the signed-in member's display name, "Doctor tB-pat".
        assertEquals("Doctor tB-pat", remarks.get(0).get("userName").asText());
    }

    @Test
    void teamStatisticsCountPatientsAddedByEachMember() {
        JsonNode stats = post(U + "getPatientStatistic", Map.of("teamId", "tB-patT"));
        // One row per team: addTotalNum 1 counts the single seeded patient, and the member
        // breakdown credits it to tB-patU with archiveNum 1, the patient having an archive time.
        assertEquals(1, stats.get(0).get("addTotalNum").asInt());
        assertEquals("tB-patU", stats.get(0).get("teamMemberData").get(0).get("userId").asText());
        assertEquals(1, stats.get(0).get("teamMemberData").get(0).get("archiveNum").asInt());
    }

    @Test
    void wechatUsersWithoutPatientGetAnUnfiledOneWhichCanBeDeleted() {
        // tB-patW already has patient tB-patP, so W2, with no patient, is the case the sync must
        // fill; the created row is found by its wx_user_id and marked NO_ARCHIVED.
        sql("INSERT INTO patients_wx_users (id, name, hosp_id) VALUES ('tB-patW2', 'Wx2', 'tB-patH')");
        assertEquals(true, get(U + "syncCreatePatientByWxUser?hospId=" + hospId).asBoolean());
        String created = str("SELECT id FROM patients WHERE wx_user_id = 'tB-patW2'");
        assertEquals("NO_ARCHIVED", str("SELECT archive_type FROM patients WHERE id = ?", created));

        get(U + "deletePatientById?patientId=" + created);
        // Deleting by id is soft and only sets valid_flag to '0'.
        assertEquals("0", str("SELECT valid_flag FROM patients WHERE id = ?", created));
    }
}
