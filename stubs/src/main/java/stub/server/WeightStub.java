package stub.server;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * STAND-IN for the weight-management (减重) platform that system-server (004_module) keeps its weight users in
 * (np.module.base.service.patient.PatientsServiceImpl saveWeightUser / updateWeightUser through
 * np.module.system.util.HttpUtil.doSignPost, settings weight.url / weight.app-id / weight.app-secret).
 * The platform can't be had here; this handler is a stand-in written from that caller.
 * <p>
 * Every call is signed: headers X-App-Id, X-Timestamp, X-Nonce and X-Sign = MD5(appId + timestamp + nonce + body +
 * appSecret), lower-case hex; the app id and secret are the ones the stand-in was started with (system properties
 * stub.weight.app-id / stub.weight.app-secret, defaults np / np). A wrong or missing sign gets HTTP 401.
 * <pre>
 *   POST /weight/api/user/addUser     JSON {thirdId, teamName, schoolName, grade, studentName, birthday, gender,
 *                                     heightCm, weightKg, waistCm}: keeps the user under thirdId and computes the
 *                                     health status from height and weight (BMI &lt; 18.5 偏瘦, &lt; 24 正常, &lt; 28 超重,
 *                                     else 肥胖) -> {"code":0,"data":{"thirdId","bmi","healthStatus"}}
 *   POST /weight/api/user/updateUser  JSON {thirdId, healthStatus}: sets the kept user's health status
 *                                     -> {"code":0,"data":{"thirdId","healthStatus"}}; an unknown thirdId -> code 404
 *   GET  /weight/stub/users           the users kept (admin endpoint of the stand-in)
 * </pre>
 */
public class WeightStub implements HttpHandler {

    private final String appId = System.getProperty("stub.weight.app-id", "np");
    private final String appSecret = System.getProperty("stub.weight.app-secret", "np");

    /** Users by thirdId; guarded by this */
    private final Map<String, JSONObject> users = new LinkedHashMap<>();

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        try {
            byte[] raw = StubIo.body(ex);
            if (path.equals("/weight/stub/users") && "GET".equals(method)) {
                synchronized (this) {
                    StubIo.json(ex, 200, new ArrayList<>(users.values()));
                }
                return;
            }
            if (!"POST".equals(method) || !(path.equals("/weight/api/user/addUser") || path.equals("/weight/api/user/updateUser"))) {
                StubIo.json(ex, 404, result(404, "no such weight interface: " + method + " " + path, null));
                return;
            }
            if (!signed(ex, new String(raw, StandardCharsets.UTF_8))) {
                StubIo.json(ex, 401, result(401, "wrong app id or sign", null));
                return;
            }
            JSONObject req = StubIo.jsonBody(raw);
            String thirdId = req.getString("thirdId");
            if (StubIo.isBlank(thirdId)) {
                StubIo.json(ex, 200, result(400, "thirdId required", null));
                return;
            }
            if (path.endsWith("/addUser")) {
                BigDecimal height = req.getBigDecimal("heightCm");
                BigDecimal weight = req.getBigDecimal("weightKg");
                if (height == null || weight == null || height.signum() <= 0) {
                    StubIo.json(ex, 200, result(400, "heightCm and weightKg required", null));
                    return;
                }
                BigDecimal metres = height.divide(BigDecimal.valueOf(100));
                BigDecimal bmi = weight.divide(metres.multiply(metres), 1, RoundingMode.HALF_UP);
                JSONObject user = new JSONObject(new LinkedHashMap<>(req));
                user.put("bmi", bmi);
                user.put("healthStatus", healthStatus(bmi));
                synchronized (this) {
                    users.put(thirdId, user);
                }
                StubIo.json(ex, 200, result(0, "", new JSONObject(new LinkedHashMap<>())
                        .fluentPut("thirdId", thirdId).fluentPut("bmi", bmi).fluentPut("healthStatus", user.get("healthStatus"))));
                return;
            }
            JSONObject user;
            synchronized (this) {
                user = users.get(thirdId);
                if (user != null) {
                    user.put("healthStatus", req.getString("healthStatus"));
                }
            }
            if (user == null) {
                StubIo.json(ex, 200, result(404, "no such user: " + thirdId, null));
                return;
            }
            StubIo.json(ex, 200, result(0, "", new JSONObject(new LinkedHashMap<>())
                    .fluentPut("thirdId", thirdId).fluentPut("healthStatus", req.getString("healthStatus"))));
        } catch (JSONException | NumberFormatException e) {
            StubIo.json(ex, 400, result(400, "request body is not valid JSON: " + e.getMessage(), null));
        }
    }

    /** Whether the headers carry this app's id and the sign of the body. */
    private boolean signed(HttpExchange ex, String body) {
        String id = ex.getRequestHeaders().getFirst("X-App-Id");
        String timestamp = ex.getRequestHeaders().getFirst("X-Timestamp");
        String nonce = ex.getRequestHeaders().getFirst("X-Nonce");
        String sign = ex.getRequestHeaders().getFirst("X-Sign");
        return appId.equals(id) && timestamp != null && nonce != null
                && md5(appId + timestamp + nonce + body + appSecret).equals(sign);
    }

    private static String healthStatus(BigDecimal bmi) {
        if (bmi.compareTo(new BigDecimal("18.5")) < 0) {
            return "偏瘦";
        }
        if (bmi.compareTo(BigDecimal.valueOf(24)) < 0) {
            return "正常";
        }
        return bmi.compareTo(BigDecimal.valueOf(28)) < 0 ? "超重" : "肥胖";
    }

    private static JSONObject result(int code, String msg, Object data) {
        return new JSONObject(new LinkedHashMap<>()).fluentPut("code", code).fluentPut("msg", msg).fluentPut("data", data);
    }

    private static String md5(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
