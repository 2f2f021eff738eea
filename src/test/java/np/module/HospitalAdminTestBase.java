package np.module;

import com.alibaba.excel.EasyExcel;
import com.fasterxml.jackson.databind.JsonNode;
import np.test.ModuleTestBase;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * system-server tests of the admin back end, signed in as a hospital user: a hospital (hospital_org), the user
 * (hospital_user, user_id = the token's user id), a role of the given type and the user's role link, all with ids that
 * start with the test class's own prefix.
 */
public abstract class HospitalAdminTestBase extends ModuleTestBase {

    /**
     * hospId and userUid are set by signInAs. The seed helpers use them, so signInAs has to run
     * first.
     */
    protected String hospId;

    protected String userUid;

    protected String token;

    /** Seeds the hospital and signs in its user (role type sys_admin, team_manager or team_member). */
    protected void signInAs(String prefix, long userId, String roleType) {
        // All ids come from the prefix, so each class deletes and inserts only its own rows.
        hospId = prefix + "H";
        userUid = prefix + "U";
        sql("DELETE FROM hospital_org WHERE id = ?", hospId);
        // Also deleted by user_id, since a row left over with another id may still hold the same
        // numeric user id.
        sql("DELETE FROM hospital_user WHERE id = ? OR user_id = ?", userUid, userId);
        sql("DELETE FROM role_dict WHERE id = ?", prefix + "R");
        sql("DELETE FROM hospital_user_role WHERE id = ?", prefix + "UR");
        sql("INSERT INTO hospital_org (id, org_name, org_full_name, org_domain) VALUES (?, ?, ?, ?)",
                hospId, "H" + prefix, "Hospital " + prefix, prefix.toLowerCase() + ".example");
        // status '1' on the user. The user's hospital is the one inserted just above.
        sql("INSERT INTO hospital_user (id, user_id, hosp_id, name, wechat_id, status) VALUES (?, ?, ?, ?, ?, '1')",
                userUid, userId, hospId, "Doctor " + prefix, prefix + "W");
        sql("INSERT INTO role_dict (id, role_type, role_name, hosp_id) VALUES (?, ?, ?, ?)", prefix + "R", roleType, roleType, hospId);
        // Links the user (by hospital_user id, not the numeric user id) to the role of the
        // requested type.
        sql("INSERT INTO hospital_user_role (id, user_id, role_id) VALUES (?, ?, ?)", prefix + "UR", userUid, prefix + "R");
        token = signIn(userId, userUid);
    }

    /**
     * A patient of the hospital (patients), their WeChat contact (patients_wx_users, id = patientId + "W", WeCom
     * external id patientId + "X") and the contact's link to the signed-in user (hospital_user_patients_user).
     */
    protected void seedPatient(String patientId, String name) {
        // Deleted by the derived ids first so reruns can insert again. patients.wx_user_id points
        // at the contact row patientId + "W".
        sql("DELETE FROM patients WHERE id = ?", patientId);
        sql("DELETE FROM patients_wx_users WHERE id = ?", patientId + "W");
        sql("DELETE FROM hospital_user_patients_user WHERE id = ?", patientId + "L");
        sql("INSERT INTO patients (id, name, hosp_id, wx_user_id, phone) VALUES (?, ?, ?, ?, '13800000000')",
                patientId, name, hospId, patientId + "W");
        sql("INSERT INTO patients_wx_users (id, wx_user_id, name, hosp_id) VALUES (?, ?, ?, ?)",
                patientId + "W", patientId + "X", "wx " + name, hospId);
        // The link uses userUid, the hospital_user id, so a patient is only seen by the user
        // signed in before seeding.
        sql("INSERT INTO hospital_user_patients_user (id, user_id, patients_user_id, hosp_id, add_time) VALUES (?, ?, ?, ?, NOW())",
                patientId + "L", userUid, patientId + "W", hospId);
    }

    /** A team of the hospital. */
    protected void seedTeam(String teamId, String name) {
        sql("DELETE FROM team WHERE id = ?", teamId);
        sql("INSERT INTO team (id, name, hosp_id, status) VALUES (?, ?, ?, '1')", teamId, name, hospId);
    }

    protected void sql(String sql, Object... args) {
        jdbc.update(sql, args);
    }

    /** The one value a query selects, as text. */
    protected String str(String sql, Object... args) {
        // Spring's queryForObject throws when the query returns no row or more than one.
        return jdbc.queryForObject(sql, String.class, args);
    }

    protected Integer num(String sql, Object... args) {
        return jdbc.queryForObject(sql, Integer.class, args);
    }

    /** The rows of the first sheet of an Excel export (without its head row). */
    protected List<Map<Integer, String>> excel(String path, Object body) {
        HttpHeaders headers = new HttpHeaders();
        headers.setBearerAuth(token);
        ResponseEntity<byte[]> reply = rest.exchange(path, HttpMethod.POST, new HttpEntity<>(body, headers), byte[].class);
        // Checked before parsing, so a failed export fails here and not inside the Excel reader.
        assertEquals(200, reply.getStatusCode().value());
        // Keys of each row map are 0-based column indexes. doReadSync leaves out the single head
        // row.
        return EasyExcel.read(new ByteArrayInputStream(reply.getBody())).sheet().doReadSync();
    }

    /** The reply's data, after checking that the call succeeded (HTTP 200, code 0). */
    protected JsonNode ok(HttpMethod method, String path, Object body) {
        ResponseEntity<JsonNode> reply = call(method, path, body, token);
        // The message carries the path and reply, so a failure shows what the service answered.
        assertEquals(200, reply.getStatusCode().value(), path + " -> " + reply.getBody());
        assertEquals(0, reply.getBody().get("code").asInt(), path + " -> " + reply.getBody());
        return reply.getBody().get("data");
    }

    protected JsonNode get(String path) {
        return ok(HttpMethod.GET, path, null);
    }

    protected JsonNode post(String path, Object body) {
        return ok(HttpMethod.POST, path, body);
    }

    /** The error code of a call that the service turned down. */
    protected int errorCode(HttpMethod method, String path, Object body) {
        // The HTTP status is not checked. Only the body's code is read, so the reply must still
        // have a JSON body.
        return call(method, path, body, token).getBody().get("code").asInt();
    }
}
