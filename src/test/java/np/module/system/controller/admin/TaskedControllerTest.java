/*
 * Drives hand-started task endpoints as a sys_admin. One test syncs a plan's targets from its
 * team; the other finds groups from a patient's tags or from a tag value. Both start from one
 * patient in one team, linked to the signed-in user.
 */
package np.module.system.controller.admin;

import np.module.SignedInDbTestBase;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The scheduled jobs started by hand for one plan, questionnaire or patient. */
class TaskedControllerTest extends SignedInDbTestBase {

    private static final String T = "/api/web/system/task/";

    /**
     * signInAs with prefix tB-task seeds hospital tB-taskH and user tB-taskU, and the fixed ids
     * here reuse them. The patient tB-taskP joins team tB-taskT, and the user is a member of that
     * team, linked to the patient's WeChat id tB-taskW.
     */
    private void seedPatientOfTeam() {
        signInAs("tB-task", 9420, "sys_admin");
        // Each argument is one whole statement, run in turn by SignedInDbTestBase.sql, so the
        // deletes clear rows from earlier runs before the inserts.
        sql("DELETE FROM patients WHERE id = 'tB-taskP'", "DELETE FROM patients_team WHERE patient_id = 'tB-taskP'",
                "DELETE FROM hospital_user_patients_user WHERE id = 'tB-taskHP'", "DELETE FROM team_members WHERE team_id = 'tB-taskT'",
                "DELETE FROM tag_operate_stats_record WHERE patient_id = 'tB-taskP'",
                "INSERT INTO patients (id, wx_user_id, name, hosp_id, relation) VALUES ('tB-taskP', 'tB-taskW', 'Hal', 'tB-taskH', 'SELF')",
                "INSERT INTO patients_team (patient_id, team_id, create_time) VALUES ('tB-taskP', 'tB-taskT', NOW())",
                "INSERT INTO team_members (id, team_id, user_id, hosp_id) VALUES ('tB-taskTM', 'tB-taskT', 'tB-taskU', 'tB-taskH')",
                "INSERT INTO hospital_user_patients_user (id, user_id, patients_user_id, add_time, hosp_id) "
                        + "VALUES ('tB-taskHP', 'tB-taskU', 'tB-taskW', NOW(), 'tB-taskH')");
    }

    @Test
    void planTargetSyncTakesInTheTeamsPatients() {
        seedPatientOfTeam();
        // The plan targets ALL of team tB-taskT, starts with person_num 0, and has one REGULAR
        // task whose content is Weigh.
        sql("DELETE FROM message_receiver WHERE patient_id = 'tB-taskP'", "DELETE FROM message WHERE task_id = 'tB-taskK'",
                "DELETE FROM plan_patients WHERE plan_id = 'tB-taskL'", "DELETE FROM plan_lib WHERE id = 'tB-taskL'",
                "DELETE FROM plan_task WHERE id = 'tB-taskK'",
                "INSERT INTO plan_lib (id, name, plan_class, target, team_id, hosp_id, status, person_num) "
                        + "VALUES ('tB-taskL', 'Sync', '1', 'ALL', 'tB-taskT', 'tB-taskH', '1', 0)",
                "INSERT INTO plan_task (id, plan_id, task_type, content, time_type, start_time, time_cycle, time_unit) "
                        + "VALUES ('tB-taskK', 'tB-taskL', 'REGULAR', 'Weigh', 1, 3, 0, 'day')");

        get(T + "syncPlanTargetByPlanId?planId=tB-taskL");
        // Sync gives the team's patient a plan_patients row carrying the plan's task and raises
        // person_num from 0 to 1. It also creates a message for him with the task content.
        assertEquals("tB-taskK", str("SELECT task_id FROM plan_patients WHERE plan_id = 'tB-taskL' AND patient_id = 'tB-taskP'"));
        assertEquals("1", str("SELECT person_num FROM plan_lib WHERE id = 'tB-taskL'"));
        assertEquals("Weigh", str("SELECT m.content FROM message m JOIN message_receiver r ON r.msg_id = m.id WHERE r.patient_id = 'tB-taskP'"));

        // the patient leaves the team: his unsent message goes with him
        sql("DELETE FROM patients_team WHERE patient_id = 'tB-taskP'");
        get(T + "syncPlanTargetByPlanId?planId=tB-taskL");
        // COUNT(*) is read as text through str, hence "0"; only receivers still flagged valid are
        // counted.
        assertEquals("0", str("SELECT COUNT(*) FROM message_receiver WHERE patient_id = 'tB-taskP' AND valid_flag = 1"));
    }

    @Test
    void groupsArePickedByThePatientsTagsAndByATagValue() {
        seedPatientOfTeam();
        // The group's tag_list_content asks for tag tB-taskSex equal to tB-Female, and the
        // inserted tag record gives the patient exactly that value.
        sql("DELETE FROM patients_group WHERE id = 'tB-taskG'",
                "INSERT INTO patients_group (id, name, team_id, hosp_id, status, tag_list_content) VALUES ('tB-taskG', 'Women', 'tB-taskT', "
                        + "'tB-taskH', '1', '[{\"code\":\"tB-taskSex\",\"condition\":\"eq\",\"validateValue\":\"tB-Female\"}]')",
                "INSERT INTO tag_operate_stats_record (tag_lib_id, tag_lib_record_id, tag_lib_record_value, patient_id, status, tag_lib_type) "
                        + "VALUES ('tB-taskSex', 'tB-taskF', 'tB-Female', 'tB-taskP', 1, 'RADIO')");

        assertEquals(List.of("tB-taskG"), texts(get(T + "listGroupIdByPatientId?patientId=tB-taskP")));
        // Other groups may carry the same value, so the second lookup only checks that this group
        // is among the returned ids.
        assertTrue(field(get(T + "listGroupIdByTagName?tagName=tB-Female"), "id").contains("tB-taskG"));
    }
}
