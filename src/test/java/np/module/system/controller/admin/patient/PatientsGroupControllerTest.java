/*
 * Saves a team group with one member and one include-tag condition, then checks it in the paged
 * list and the name list, switches it off and deletes it. The name list's value field holds the
 * group id, and a switched-off group no longer appears there.
 */
package np.module.system.controller.admin.patient;

import com.fasterxml.jackson.databind.JsonNode;
import np.module.SignedInDbTestBase;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Customer groups of a team (patients sharing tag values): saved, listed, switched off and deleted. */
class PatientsGroupControllerTest extends SignedInDbTestBase {

    private static final String G = "/api/web/system/patient/group/";

    @Test
    void groupIsSavedListedSwitchedAndDeleted() {
        signInAs("tB-grp", 9416, "sys_admin");
        // The group id is not taken from the save, so it is read back from the table, which this
        // cleanup leaves holding only the new group.
        sql("DELETE FROM patients_group WHERE hosp_id = 'tB-grpH'");

        post(G + "saveOrUpdateGroup", Map.of("hospId", hospId, "teamId", "tB-grpT", "teamName", "Heart", "name", "Women",
                "userList", List.of("tB-grpU"), "includeTagList", List.of(Map.of("code", "tB-sex", "name", "Sex", "condition", "eq", "validateValue", "F"))));
        String id = str("SELECT id FROM patients_group WHERE hosp_id = ?", hospId);
        // A new group is stored enabled (status '1') with the single member of userList in
        // user_id.
        assertEquals("1|tB-grpU", str("SELECT CONCAT(status, '|', user_id) FROM patients_group WHERE id = ?", id));

        JsonNode page = post(G + "queryGroupList", Map.of("hospId", hospId, "teamId", "tB-grpT", "pageNo", 1, "pageSize", 10));
        assertEquals("Women", page.get("list").get(0).get("name").asText());
        assertEquals("tB-sex", page.get("list").get(0).get("includeTagList").get(0).get("code").asText());
        assertEquals(List.of(id), field(get(G + "getGroupNameList?hospId=" + hospId + "&teamId=tB-grpT"), "value"));

        get(G + "changeStatus?groupId=" + id + "&status=0");
        // After status 0 the name list is empty, while the row remains until the delete sets
        // valid_flag to '0'.
        assertEquals(List.of(), field(get(G + "getGroupNameList?hospId=" + hospId + "&teamId=tB-grpT"), "value"));
        get(G + "deletePatientGroup?groupId=" + id);
        assertEquals("0", str("SELECT valid_flag FROM patients_group WHERE id = ?", id));
    }
}
