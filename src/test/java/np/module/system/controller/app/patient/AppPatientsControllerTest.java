/*
 * Tests the staff member's to-do events and a patient's received events. It also covers the
 * disease history built from visits, diagnoses and prescriptions, the group names, the base and
 * detail archive tags, the patient's tags, the team's patients and the archive check by ID number
 * and name. Every test is signed in as tB-ap and starts from one patient and three to-do rows.
 * Tests that need more data seed it themselves after deleting their own earlier rows. The tests
 * compare returned ids, labels and values with what the seed leads to.
 */
package np.module.system.controller.app.patient;

import com.fasterxml.jackson.databind.JsonNode;
import np.module.SignedInDbTestBase;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The staff member's to-do events in the mini program (today's, future and finished ones, finishing one, those of one
 * patient), their disease history, the team's patients, the group names, the base and detail archive tags, the
 * patient's tags and the check of an archive by ID number and name. (Patient detail, remarks and archives are covered
 * by the admin PatientsControllerTest.)
 */
class AppPatientsControllerTest extends SignedInDbTestBase {

    /**
     * Each endpoint name is appended directly to this prefix.
     */
    private static final String P = "/api/app/system/patient/user/";

    @BeforeEach
    void seed() {
        signInAs("tB-ap", 9445, "team_member");
        seedPatient("tB-apP", "Cy");
        // Three to-do rows for user tB-apU and patient tB-apP. tB-apT is open and due now, tB-apF
        // is open and due in three days, and tB-apD has status '1' and was due a day ago. The
        // team_members row is deleted here because one test inserts it with a fixed id.
        sql("DELETE FROM team_members WHERE id = 'tB-apM'", "DELETE FROM patients_wx_todo_record WHERE id LIKE 'tB-ap%'",
                "INSERT INTO patients_wx_todo_record (id, event_id, event_type, user_id, hosp_id, receiver_id, name, status, execution_time, update_time) VALUES "
                        + "('tB-apT', 'tB-apT', 'OTHER', 'tB-apU', 'tB-apH', 'tB-apP', 'Call today', '0', NOW(), NOW()), "
                        + "('tB-apF', 'tB-apF', 'OTHER', 'tB-apU', 'tB-apH', 'tB-apP', 'Call later', '0', NOW() + INTERVAL 3 DAY, NOW()), "
                        + "('tB-apD', 'tB-apD', 'OTHER', 'tB-apU', 'tB-apH', 'tB-apP', 'Called', '1', NOW() - INTERVAL 1 DAY, NOW())");
    }

    @Test
    void todayFutureAndFinishedEventsAreListedAndAnEventIsFinished() {
        // The same body serves the today and future lists. Today's date decides which open event
        // is today's.
        Map<String, Object> mine = Map.of("hospId", "tB-apH", "userId", "tB-apU", "status", "0", "date", LocalDate.now().toString());
        // Only the open event due now counts as today's. The one due in three days and the
        // finished one are left out.
        assertEquals(List.of("tB-apT"), field(post(P + "getEventList", mine), "id"));
        assertEquals(List.of("tB-apF"), field(post(P + "getFutureList", mine), "id"));
        // The finished list takes no status or date, and returns only the row with status '1'.
        assertEquals(List.of("tB-apD"), field(post(P + "getFinishedList", Map.of("hospId", "tB-apH", "userId", "tB-apU")), "id"));
        // Both open rows of the patient come back whatever their due date, sorted because the
        // order is not fixed.
        assertEquals(List.of("tB-apF", "tB-apT"), field(post(P + "queryPatientToDoList", Map.of("patientId", "tB-apP", "status", "0")), "id")
                .stream().sorted().toList());

        get(P + "finishEvent?id=tB-apT");
        // Finishing sets status '1'.
        assertEquals("1", str("SELECT status FROM patients_wx_todo_record WHERE id = 'tB-apT'"));
        // Finishing also fills complete_time.
        assertTrue(str("SELECT complete_time FROM patients_wx_todo_record WHERE id = 'tB-apT'") != null);
    }

    @Test
    void patientsOwnOpenAndFinishedEventsAreThoseTheyReceived() {
        // Receivers link T and D to tB-apP but F to another patient, so the patient's lists follow
        // the receiver rows, not the to-do rows' own receiver_id.
        sql("DELETE FROM message_receiver WHERE id LIKE 'tB-ap%'",
                "INSERT INTO message_receiver (id, msg_id, patient_id, org_user_id) VALUES ('tB-apRT', 'tB-apT', 'tB-apP', 'tB-apU'), "
                        + "('tB-apRD', 'tB-apD', 'tB-apP', 'tB-apU'), ('tB-apRF', 'tB-apF', 'tB-apOther', 'tB-apU')");
        // F is open but is left out, because its receiver row names another patient.
        assertEquals(List.of("tB-apT"), field(get(P + "queryToDoRecords?patientId=tB-apP"), "eventId"));
        assertEquals(List.of("tB-apD"), field(get(P + "queryFinishRecords?patientId=tB-apP"), "eventId"));
        // The other patient's list stays empty, although F's receiver row names that patient.
        assertEquals(List.of(), field(get(P + "queryToDoRecords?patientId=tB-apOther"), "eventId"));
    }

    @Test
    void diseaseHistoryJoinsDiagnosesToTheirVisitAndAddsBareVisitsAndPrescriptionsNewestFirst() {
        // Visit V1 shares its outpatient index with the only diagnosis. V2 has no diagnosis. V3
        // has status '1', unlike the '2' of the other visits. One prescription is added. By date,
        // the diagnosis is latest, V2 is earlier and the prescription is earliest.
        sql("DELETE FROM patient_regist_record WHERE patient_id = 'tB-apP'", "DELETE FROM patient_diagnosis_record WHERE patient_id = 'tB-apP'",
                "DELETE FROM patient_prescription_record WHERE patient_id = 'tB-apP'",
                "INSERT INTO patient_regist_record (id, patient_id, outhosp_index_no, regist_dept_name, visit_date, status) VALUES "
                        + "('tB-apV1', 'tB-apP', 'tB-O1', 'Cardio', '2024-02-20', '2'), ('tB-apV2', 'tB-apP', 'tB-O2', 'Eyes', '2024-02-01', '2'), "
                        + "('tB-apV3', 'tB-apP', 'tB-O3', 'Skin', '2024-02-02', '1')",
                "INSERT INTO patient_diagnosis_record (id, patient_id, outhosp_index_no, diagnosis_class_code, diagnosis_class_name, diag_date, diag_name) VALUES "
                        + "('tB-apG1', 'tB-apP', 'tB-O1', '1', 'Western', '2024-03-01', 'Hypertension')",
                "INSERT INTO patient_prescription_record (id, patient_id, fee_mitem_name, item_name, fee_date) VALUES "
                        + "('tB-apX1', 'tB-apP', 'Drugs', 'Aspirin', '2024-01-01')");
        JsonNode history = get(P + "getPatientDiseaseList?patientId=tB-apP");
        // Expected order: the diagnosis joined to V1, then V2 with a fixed class name for a bare
        // visit, then the prescription with its fee item name as class. V3 does not appear.
        assertEquals(List.of("Western", "门诊挂号", "Drugs"), field(history, "diseaseClassName"));
        // The diagnosis takes its department from the joined visit V1, not from V2, and the
        // prescription gives an empty string.
        assertEquals(List.of("Cardio", "Eyes", ""), field(history, "deptName"));
        // The bare visit gives an empty value, and the prescription gives its item name.
        assertEquals(List.of("Hypertension", "", "Aspirin"), field(history, "diseaseValue"));
    }

    @Test
    void groupNamesAreTheOpenGroupsOfTheTeamOrOfAllTeams() {
        sql("DELETE FROM patients_group WHERE hosp_id = 'tB-apH'",
                "INSERT INTO patients_group (id, name, team_id, status, hosp_id) VALUES ('tB-apG1', 'Open', 'tB-apT', '1', 'tB-apH'), "
                        + "('tB-apG2', 'Closed', 'tB-apT', '0', 'tB-apH'), ('tB-apG3', 'Elsewhere', 'tB-apX', '1', 'tB-apH')");
        // The closed group and the group of another team are left out.
        assertEquals(List.of("Open"), field(get(P + "getGroupNameList?hospId=tB-apH&teamId=tB-apT"), "label"));
        // With teamId -1, the open groups of every team in the hospital are listed, and the closed
        // one is still left out.
        assertEquals(List.of("Elsewhere", "Open"), field(get(P + "getGroupNameList?hospId=tB-apH&teamId=-1"), "label").stream().sorted().toList());
    }

    /**
     * Sex is a base archive tag with two open options and one closed option, X. Hobby is not a
     * base archive tag.
     */
    private void seedTags() {
        sql("DELETE FROM tag_lib WHERE code IN ('tB-apL', 'tB-apL2')", "DELETE FROM tag_lib_record WHERE parent_code = 'tB-apL'",
                "INSERT INTO tag_lib (code, name, type, attr, class_code, status, is_base_archive, hosp_id, create_time) VALUES "
                        + "('tB-apL', 'Sex', 'RADIO', 'HOSPITAL', 'JCBQ', '1', '1', 'tB-apH', NOW()), ('tB-apL2', 'Hobby', 'RADIO', 'HOSPITAL', 'JCBQ', '1', '0', 'tB-apH', NOW())",
                "INSERT INTO tag_lib_record (id, parent_code, value, status, sorted) VALUES ('tB-apLF', 'tB-apL', 'F', '1', 0), "
                        + "('tB-apLM', 'tB-apL', 'M', '1', 1), ('tB-apLX', 'tB-apL', 'X', '0', 2)");
    }

    @Test
    void baseArchiveTagsComeWithTheirOpenOptions() {
        seedTags();
        JsonNode tags = get(P + "queryBaseArchiveTag");
        // The list may hold other base archive tags, so only the presence of Sex and the absence
        // of Hobby are checked.
        assertTrue(field(tags, "id").contains("tB-apL"));
        assertTrue(!field(tags, "id").contains("tB-apL2"));
        tags.forEach(t -> {
            if ("tB-apL".equals(t.get("id").asText())) {
                // The closed option X is dropped from Sex's options.
                assertEquals(List.of("F", "M"), field(t.get("tagLibRecordList"), "value").stream().sorted().toList());
            }
        });
    }

    @Test
    void patientTagsAreListedWithOrWithoutTheArchiveOnes() {
        seedTags();
        // Adds the open option Yoga to Hobby, links user tB-apU to team tB-apT, and tags the
        // patient with F (Sex, class JCBQ) and Yoga (Hobby, class GLBQ).
        sql("DELETE FROM tag_lib_record WHERE id = 'tB-apKY'", "DELETE FROM tag_operate_stats_record WHERE patient_id = 'tB-apP'",
                "INSERT INTO tag_lib_record (id, parent_code, value, status, sorted) VALUES ('tB-apKY', 'tB-apL2', 'Yoga', '1', 0)",
                "INSERT INTO team_members (id, team_id, user_id, hosp_id) VALUES ('tB-apM', 'tB-apT', 'tB-apU', 'tB-apH')",
                "INSERT INTO tag_operate_stats_record (tag_lib_id, tag_lib_record_id, tag_lib_record_value, tag_lib_class_code, patient_id, team_id, status) VALUES "
                        + "('tB-apL', 'tB-apLF', 'F', 'JCBQ', 'tB-apP', 'tB-apT', 1), ('tB-apL2', 'tB-apKY', 'Yoga', 'GLBQ', 'tB-apP', 'tB-apT', 1)");
        // The plain list gives only Yoga and leaves out F, the option of the base archive tag Sex.
        assertEquals(List.of("tB-apKY"), field(get(P + "queryPatientTagList?patientId=tB-apP"), "id"));
        // The full list gives both options.
        assertEquals(List.of("tB-apKY", "tB-apLF"), field(get(P + "queryPatientTagListAll?patientId=tB-apP"), "id").stream().sorted().toList());
        JsonNode archive = get(P + "queryPatientArchivesTagList?patientId=tB-apP");
        // The archive list shows only the base archive tag, by name, with its chosen value.
        assertEquals(List.of("Sex"), field(archive, "tagLibName"));
        assertEquals(List.of("F"), field(archive, "value"));
    }

    @Test
    void detailArchiveTagsAreTheHospitalOnesAndThoseTheirTeamsUse() {
        // J1 is a hospital tag. J2 and J3 are team tags, and only J2 has a stats row for team T,
        // the patient's team.
        sql("DELETE FROM tag_lib WHERE code LIKE 'tB-apJ%'", "DELETE FROM tag_operate_stats_record WHERE tag_lib_id LIKE 'tB-apJ%'",
                "DELETE FROM patients_team WHERE patient_id = 'tB-apP'",
                "INSERT INTO patients_team (patient_id, team_id, create_time) VALUES ('tB-apP', 'tB-apT', NOW())",
                "INSERT INTO tag_lib (code, name, type, attr, class_code, status, hosp_id, create_time) VALUES "
                        + "('tB-apJ1', 'Job', 'TEXT', 'HOSPITAL', 'JCBQ', '1', 'tB-apH', NOW()), ('tB-apJ2', 'Ward', 'TEXT', 'TEAM', 'JCBQ', '1', 'tB-apH', NOW()), "
                        + "('tB-apJ3', 'Unused', 'TEXT', 'TEAM', 'JCBQ', '1', 'tB-apH', NOW())",
                "INSERT INTO tag_operate_stats_record (tag_lib_id, tag_lib_class_code, team_id, status) VALUES ('tB-apJ2', 'JCBQ', 'tB-apT', 1)");
        List<String> ids = field(get(P + "queryPatientDetailArchiveTag?patientId=tB-apP"), "id");
        // containsAll is used because other hospital tags may come back too.
        assertTrue(ids.containsAll(List.of("tB-apJ1", "tB-apJ2")));
        // A team tag that no team of the patient uses is not offered.
        assertTrue(!ids.contains("tB-apJ3"));
    }

    @Test
    void patientsOfTheTeamArePagedAndNoneWithoutATeam() {
        sql("DELETE FROM patients_team WHERE patient_id = 'tB-apP'",
                "INSERT INTO patients_team (patient_id, team_id, create_time) VALUES ('tB-apP', 'tB-apT', NOW())");
        // The patient is linked to the team just above, so the page has to hold exactly that
        // patient.
        JsonNode page = post(P + "queryPatients", Map.of("teamId", "tB-apT", "pageNo", 1, "pageSize", 10));
        assertEquals(List.of("tB-apP"), field(page.get("list"), "id"));
        // Without a teamId, the page is empty with total 0 instead of listing every patient.
        assertEquals(0, post(P + "queryPatients", Map.of("pageNo", 1, "pageSize", 10)).get("total").asInt());
    }

    @Test
    void archiveIsFoundByIdNumberOnlyWithTheRightName() {
        // The ID number is matched against a tag stats value, so the seed stores it there linked
        // to the patient.
        sql("DELETE FROM tag_operate_stats_record WHERE tag_lib_record_value = 'tB-110101'",
                "INSERT INTO tag_operate_stats_record (tag_lib_record_value, patient_id, status) VALUES ('tB-110101', 'tB-apP', 1)");
        // A matching number and name give back the patient id.
        assertEquals("tB-apP", get(P + "validatedPatient?idno=tB-110101&name=Cy").asText());
        JsonNode wrongName = get(P + "validatedPatient?idno=tB-110101&name=Bo");
        // The same number with another name gives a null or empty answer, not an error.
        assertTrue(wrongName == null || wrongName.isNull());
    }
}
