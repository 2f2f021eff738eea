/*
 * Checks the mini program's group-member query against seeded rows. Two patients are put in one
 * team, each with a WeChat association. Bob's staff link is moved to another user. Two groups of
 * that team, one with status '1' and one with '0', are stored under user 'tB-agU'. Only Ann must
 * come back for the active group, and nothing for the inactive one.
 */
package np.module.system.controller.app.patient;

import com.fasterxml.jackson.databind.JsonNode;
import np.module.SignedInDbTestBase;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The patients of a customer group in the mini program: the team's patients whose WeChat contact belongs to the
 * group's staff (saving, listing and switching groups are covered by the admin PatientsGroupControllerTest).
 */
class AppPatientsGroupControllerTest extends SignedInDbTestBase {

    @Test
    void groupMembersAreTheTeamsPatientsOfTheGroupsStaff() {
        signInAs("tB-ag", 9444, "team_member");
        seedPatient("tB-agA", "Ann");
        seedPatient("tB-agB", "Bob");
        // Re-pointing row 'tB-agBL' to 'tB-agOther' is what the assertions rely on to leave Bob
        // out while Ann stays. Each insert is preceded by a delete of the same ids, so repeated
        // runs start from the same rows.
        sql("UPDATE hospital_user_patients_user SET user_id = 'tB-agOther' WHERE id = 'tB-agBL'",
                "DELETE FROM patients_team WHERE patient_id IN ('tB-agA', 'tB-agB')",
                "INSERT INTO patients_team (patient_id, team_id, create_time) VALUES ('tB-agA', 'tB-agT', NOW()), ('tB-agB', 'tB-agT', NOW())",
                "DELETE FROM patients_wx_users_association WHERE patient_id IN ('tB-agA', 'tB-agB')",
                "INSERT INTO patients_wx_users_association (id, patient_id, wx_user_id) VALUES ('tB-agAA', 'tB-agA', 'tB-agAW'), ('tB-agBA', 'tB-agB', 'tB-agBW')",
                "DELETE FROM patients_group WHERE id LIKE 'tB-ag%'",
                "INSERT INTO patients_group (id, name, team_id, user_id, status, hosp_id, tag_list_content) VALUES ('tB-agG', 'Mine', 'tB-agT', 'tB-agU', '1', 'tB-agH', '[]'), "
                        + "('tB-agOff', 'Off', 'tB-agT', 'tB-agU', '0', 'tB-agH', '[]')");

        // The teamId parameter matches the team_id given to both patients_team rows and both
        // groups.
        JsonNode members = get("/api/app/system/patient/group/queryPatientsGroupMember?id=tB-agG&teamId=tB-agT");
        assertEquals(List.of("Ann"), field(members, "name"));
        // Same team and members, but the group's status is '0', so the response is expected to be
        // an empty array.
        assertEquals(0, get("/api/app/system/patient/group/queryPatientsGroupMember?id=tB-agOff&teamId=tB-agT").size());
    }
}
