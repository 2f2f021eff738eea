/*
 * Checks follow-up plans end to end against the database. Before each test it signs in as
 * sys_admin and rebuilds one hospital's team, team member, WeCom user, patient, patient–team link
 * and member–user link, deleting earlier rows first. The tests then save a team plan or a patient
 * task through the plan endpoints and read back plan_lib, plan_task, plan_patients, message and
 * message_receiver. They also check the query endpoints and the message centre that should receive
 * each scheduled message.
 */
package np.module.system.controller.admin.plan;

import com.fasterxml.jackson.databind.JsonNode;
import np.module.SignedInDbTestBase;
import np.test.Stubs;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

/** Follow-up plans: a team's plan reaches the team's patients as scheduled messages; a patient's own tasks. */
class PlanControllerTest extends SignedInDbTestBase {

    private static final String P = "/api/web/system/plan/";

    @BeforeEach
    void seed() {
        signInAs("tB-plan", 9411, "sys_admin");
        // Deletes run before inserts, and plan_task rows are deleted before plan_lib because their
        // subquery finds plans through plan_lib.
        sql("DELETE FROM message_receiver WHERE patient_id = 'tB-planP'",
                "DELETE FROM message WHERE hosp_id = 'tB-planH'", "DELETE FROM plan_patients WHERE patient_id = 'tB-planP'",
                "DELETE FROM plan_task WHERE plan_id IN (SELECT id FROM plan_lib WHERE hosp_id = 'tB-planH')",
                "DELETE FROM plan_lib WHERE hosp_id = 'tB-planH'", "DELETE FROM team WHERE id = 'tB-planT'",
                "DELETE FROM team_members WHERE team_id = 'tB-planT'", "DELETE FROM patients WHERE id = 'tB-planP'",
                "DELETE FROM patients_team WHERE patient_id = 'tB-planP'", "DELETE FROM patients_wx_users WHERE id = 'tB-planW'",
                "DELETE FROM hospital_user_patients_user WHERE id = 'tB-planHP'",
                "INSERT INTO team (id, name, hosp_id, status) VALUES ('tB-planT', 'Heart', 'tB-planH', '1')",
                "INSERT INTO team_members (id, team_id, user_id, hosp_id, is_leader) VALUES ('tB-planTM', 'tB-planT', 'tB-planU', 'tB-planH', '1')",
                "INSERT INTO patients_wx_users (id, name, hosp_id) VALUES ('tB-planW', 'Wx', 'tB-planH')",
                "INSERT INTO patients (id, wx_user_id, name, hosp_id, relation, team_id) VALUES ('tB-planP', 'tB-planW', 'Ann', 'tB-planH', 'SELF', 'tB-planT')",
                "INSERT INTO patients_team (patient_id, team_id, create_time) VALUES ('tB-planP', 'tB-planT', NOW())",
                "INSERT INTO hospital_user_patients_user (id, user_id, patients_user_id, add_time, hosp_id, status) "
                        + "VALUES ('tB-planHP', 'tB-planU', 'tB-planW', NOW(), 'tB-planH', '1')");
    }

    private String savePlan() {
        // Saves a team plan with one REGULAR task. The plan id is then read back by hospital,
        // which relies on seed having removed the hospital's other plans.
        post(P + "saveOrEditPlan", Map.of("name", "Pressure", "hospId", hospId, "teamId", "tB-planT", "taskList",
                List.of(Map.of("content", "Check BP", "reminderType", "REGULAR", "timeType", 1, "startTime", 2, "timeCycle", 0, "timeUnit", "day"))));
        return str("SELECT id FROM plan_lib WHERE hosp_id = ?", hospId);
    }

    @Test
    void teamPlanReachesItsPatientsAsScheduledMessages() {
        String planId = savePlan();
        String taskId = str("SELECT id FROM plan_task WHERE plan_id = ?", planId);
        // Plan class 1 targets ALL patients of the team, so person_num is 1 for the single seeded
        // patient.
        assertEquals("1|ALL|1", str("SELECT CONCAT(plan_class, '|', target, '|', person_num) FROM plan_lib WHERE id = ?", planId));
        // The plan_patients row links the seeded patient to the plan's one task.
        assertEquals(taskId, str("SELECT task_id FROM plan_patients WHERE plan_id = ? AND patient_id = 'tB-planP'", planId));
        String messageId = str("SELECT msg_id FROM message_receiver WHERE patient_id = 'tB-planP'");
        // The task becomes a message with status 1, carrying the task's reminder type and content.
        assertEquals("1|REGULAR|Check BP", str("SELECT CONCAT(status, '|', reminder_type, '|', content) FROM message WHERE id = ?", messageId));
        // handed to the message centre to be sent when due
        assertEquals(messageId, rest.getForObject(Stubs.URL + "/message/stub/messages?messageId=" + messageId, JsonNode.class)
                .get(0).get("messageId").asText());

        // The first page of ten holds the only plan of the hospital.
        assertEquals(planId, post(P + "queryPlanList", Map.of("hospId", hospId, "pageNo", 1, "pageSize", 10)).get("list").get(0).get("id").asText());
        assertEquals("Check BP", get(P + "queryPlanById?id=" + planId).get("taskList").get(0).get("content").asText());
        assertEquals("Ann", post(P + "queryPlanPatientList", Map.of("planId", planId, "pageNo", 1, "pageSize", 10))
                .get("list").get(0).get("patientName").asText());
        // Looking up plans by patient returns just this plan, and its tasks by plan and patient
        // return the same message.
        assertEquals(List.of(planId), field(get(P + "queryPlanListByPatientId?patientId=tB-planP"), "id"));
        assertEquals(List.of(messageId), field(get(P + "queryTaskListByPlanIdAndPatientId?planId=" + planId + "&patientId=tB-planP"), "messageId"));
    }

    @Test
    void disablingAPlanStopsItsMessagesAndThePatientsStartCanBeMoved() {
        String planId = savePlan();
        String messageId = str("SELECT msg_id FROM message_receiver WHERE patient_id = 'tB-planP'");

        get(P + "changeStatus?id=" + planId + "&status=0");
        assertEquals("0", str("SELECT status FROM plan_lib WHERE id = ?", planId));
        // Disabling the plan also sets its already created message to status 0.
        assertEquals("0", str("SELECT status FROM message WHERE id = ?", messageId));

        // The start time is sent in ISO form and is read back in the database's datetime format.
        post(P + "saveOrUpdatePlanPatients", Map.of("patientId", "tB-planP", "status", "0", "startTime", "2030-01-02T09:00:00"));
        assertEquals("0|2030-01-02 09:00:00", str("SELECT CONCAT(status, '|', start_time) FROM plan_patients WHERE patient_id = 'tB-planP'"));
        // a patient who is in no plan: nothing to change
        assertFalse(post(P + "saveOrUpdatePlanPatients", Map.of("patientId", "tB-planNone", "status", "0")).asBoolean());
    }

    @Test
    void patientsOwnTaskMakesHisPersonalPlanAndIsRemovedAgain() {
        // A patient task creates or reuses a personal plan and returns that plan's id.
        String planId = post(P + "createOrUpdatePatientTask", Map.of("patientId", "tB-planP", "teamId", "tB-planT", "reminderType", "REGULAR",
                "content", "Walk", "timeType", 1, "startTime", 2, "timeCycle", 0, "timeUnit", "day")).asText();
        // Plan class 2 targets the single patient, so target holds the patient id.
        assertEquals("2|tB-planP", str("SELECT CONCAT(plan_class, '|', target) FROM plan_lib WHERE id = ?", planId));
        assertEquals(planId, get(P + "queryPatientPlanByPatientId?patientId=tB-planP&teamId=tB-planT").get("id").asText());
        String taskId = str("SELECT id FROM plan_task WHERE plan_id = ?", planId);

        get(P + "deletePatientTask?patientId=tB-planP&planId=" + planId + "&taskId=" + taskId);
        // Deletion is soft: the task remains but no longer has valid_flag 1, so the query finds
        // nothing.
        assertNull(str("SELECT id FROM plan_task WHERE id = ? AND valid_flag = 1", taskId));
        // The plan's patient links are invalidated along with the task.
        assertEquals(0, count("SELECT COUNT(*) FROM plan_patients WHERE plan_id = ? AND valid_flag = 1", planId));
    }

    @Test
    void planTextFromTheAiIsReadIntoTasks() {
        // The task list sits in a fenced json block after free text, and only that array is read
        // into tasks.
        String text = "Plan:\n```json\n[{\"content\":\"Drink\",\"reminderType\":\"REGULAR\",\"startTime\":3,\"timeUnit\":\"day\"}]\n```";
        JsonNode detail = post(P + "getPlanDetailByStr", Map.of("teamId", "tB-planT", "planContent", text));
        assertEquals("Drink", detail.get("taskList").get(0).get("content").asText());
        // teamId is taken from the request and copied into the parsed plan.
        assertEquals("tB-planT", detail.get("teamId").asText());
    }
}
