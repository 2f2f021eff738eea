/*
 * STAND-IN for the SMS gateway that system-server (004_module) sends follow-up texts through
 * (np.module.system.service.sms.SmsServiceImpl, settings sms.url / sms.account / sms.password / sms.sign /
 * sms.business-type). The gateway can't be had here; this handler is a stand-in written from that caller.
 *
 *   POST /sms/send   JSON {account, password = MD5 hex of the password, msgid, businesstype, phones (comma-separated),
 *                    sign, content}: checks the account and password against the ones the stand-in was started with
 *                    (system properties stub.sms.account / stub.sms.password, defaults np / np), and keeps one
 *                    message per phone. Reply {"result":"0","desc":..,"msgid":..}; a refused request gets an HTTP
 *                    error status (the caller only looks at the status) with {"result":<non-zero>,"desc":..}.
 *   GET  /sms/stub/sent[?mobile=..]   the messages kept (for one mobile number, or all), oldest first
 *   DELETE /sms/stub/sent             forgets them
 */
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.List;
import java.util.Set;

/**
 * The SMS gateway, under /sms.
 */
public class SmsStub implements HttpHandler {

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final String account = System.getProperty("stub.sms.account", "np");
    private final String passwordMd5 = md5(System.getProperty("stub.sms.password", "np"));

    /** Messages sent, oldest first; guarded by this */
    private final List<JSONObject> sent = new ArrayList<>();
    /** Message ids already taken; guarded by this */
    private final Set<String> msgIds = new HashSet<>();

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (path.equals("/sms/send") && "POST".equals(method)) {
                send(ex);
            } else if (path.equals("/sms/stub/sent") && "GET".equals(method)) {
                listSent(ex);
            } else if (path.equals("/sms/stub/sent") && "DELETE".equals(method)) {
                synchronized (this) {
                    sent.clear();
                    msgIds.clear();
                }
                reply(ex, 200, new JSONObject());
            } else {
                reply(ex, 404, result("9", "no such SMS interface: " + method + " " + path, null));
            }
        } catch (RuntimeException e) {
            reply(ex, 500, result("9", e.toString(), null));
        } finally {
            ex.close();
        }
    }

    private void send(HttpExchange ex) throws IOException {
        JSONObject req;
        try {
            String body;
            try (InputStream in = ex.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            req = JSON.parseObject(body);
        } catch (RuntimeException e) {
            req = null;
        }
        if (req == null) {
            reply(ex, 400, result("2", "request body must be a JSON object", null));
            return;
        }
        if (!account.equals(req.getString("account")) || !passwordMd5.equalsIgnoreCase(String.valueOf(req.getString("password")))) {
            reply(ex, 401, result("1", "wrong account or password", null));
            return;
        }
        String msgId = req.getString("msgid");
        String phones = req.getString("phones");
        String content = req.getString("content");
        if (msgId == null || msgId.isBlank() || phones == null || phones.isBlank() || content == null || content.isBlank()) {
            reply(ex, 400, result("2", "msgid, phones and content are required", msgId));
            return;
        }
        List<String> numbers = new ArrayList<>();
        for (String phone : phones.split(",")) {
            String p = phone.trim();
            if (!p.matches("\\+?\\d[\\d -]{3,23}\\d")) {
                reply(ex, 400, result("3", "not a mobile number: " + p, msgId));
                return;
            }
            numbers.add(p);
        }
        String now = LocalDateTime.now().format(DATE_TIME);
        synchronized (this) {
            if (!msgIds.add(msgId)) {
                reply(ex, 409, result("4", "msgid already used: " + msgId, msgId));
                return;
            }
            for (String number : numbers) {
                JSONObject message = new JSONObject();
                message.put("msgid", msgId);
                message.put("mobile", number);
                message.put("sign", req.getString("sign"));
                message.put("businesstype", req.getString("businesstype"));
                message.put("content", content);
                message.put("receivedAt", now);
                sent.add(message);
            }
        }
        reply(ex, 200, result("0", "accepted " + numbers.size() + " message(s)", msgId));
    }

    private void listSent(HttpExchange ex) throws IOException {
        String mobile = null;
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("mobile=")) {
                    mobile = URLDecoder.decode(pair.substring("mobile=".length()), StandardCharsets.UTF_8).trim();
                }
            }
        }
        List<JSONObject> found = new ArrayList<>();
        synchronized (this) {
            for (JSONObject message : sent) {
                if (mobile == null || mobile.equals(message.getString("mobile"))) {
                    found.add(message);
                }
            }
        }
        reply(ex, 200, found);
    }

    private static JSONObject result(String code, String desc, String msgId) {
        JSONObject result = new JSONObject();
        result.put("result", code);
        result.put("desc", desc);
        if (msgId != null) {
            result.put("msgid", msgId);
        }
        return result;
    }

    private static String md5(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reply(HttpExchange ex, int status, Object body) throws IOException {
        byte[] bytes = JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
