/*
 * STAND-IN for the message centre ("message-server") that schedules plan messages for system-server (004_module).
 * The centre can't be had here; this handler is a stand-in written from its callers: the Feign client
 * np.module.system.api.message.PlanMessageApi (PlanMessageReq / BatchMessageReq of 003_api) and the callback
 * np.message.api.MessageApi#send that system-server serves.
 *
 *   POST /message/api/web/message/plan/createMessage      PlanMessageReq: messageId holds one or more message ids,
 *        comma-separated. Each is scheduled; a message scheduled again replaces its earlier schedule. The send time
 *        is the one the request gives (messageTime / messageTimeList: sendType 0 = now, 1 = sendDate + sendTime;
 *        sendTime; isTiming 0 = now); when it gives none, the centre asks system-server for the message
 *        (GET /api/web/system/plan/message/getMessageDetail?messageId=..) and takes the time its plan timing gives
 *        (extendInfo, as MessageServiceImpl.getExecuteTime: the task join time plus startTime units for a REGULAR task,
 *        timeCycle units for a CYCLE one (1 when timeType is 0), units day / week / month), or else its reminderTime
 *        (now when it has none), retrying while the message is not there yet (the caller's transaction may not have
 *        committed).
 *   POST /message/api/web/message/plan/cancelBatchMessage BatchMessageReq: messageIds (and messageIdList[].messageId)
 *        are taken off the schedule.
 *   Both answer CommonResult JSON {"code":0,"data":<count as text>,"msg":""}.
 * When a message is due the centre calls system-server back: POST /api/web/system/plan/message/executeMessageById
 * with a MessageRequest {"messageId","sendTime"}; a failed callback is tried again a few times.
 * system-server's address: system property stub.system-server-url, default http://127.0.0.1:48081.
 *
 * For tests: GET /message/stub/messages[?messageId=..] lists the schedule (state LOOKUP, SCHEDULED, SENT, CANCELLED
 * or FAILED, due time, attempts, last error, times sent); POST /message/stub/fire?messageId=.. makes a scheduled
 * message due now and calls back at once.
 */
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The message centre, under /message.
 */
public class MessageCenterStub implements HttpHandler {

    private static final String API = "/message/api/web/message/plan";
    private static final String DETAIL_PATH = "/api/web/system/plan/message/getMessageDetail";
    private static final String CALLBACK_PATH = "/api/web/system/plan/message/executeMessageById";
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter SEND_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final List<DateTimeFormatter> TIME_FORMATS = List.of(
            DateTimeFormatter.ISO_LOCAL_DATE_TIME, DATE_TIME, SEND_TIME,
            DateTimeFormatter.ofPattern("yyyyMMddHHmmss"), DateTimeFormatter.ofPattern("yyyyMMddHHmm"),
            DateTimeFormatter.ofPattern("yyMMddHHmm"));
    private static final int LOOKUP_TRIES = 60;
    private static final long LOOKUP_RETRY_MS = 2_000;
    private static final int CALLBACK_TRIES = 5;
    private static final long CALLBACK_RETRY_MS = 5_000;

    private final String systemServerUrl = trimSlash(System.getProperty("stub.system-server-url", "http://127.0.0.1:48081"));
    private final HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build();
    private final Map<String, Scheduled> schedule = new ConcurrentHashMap<>();
    private final ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "message-centre");
        t.setDaemon(true);
        return t;
    });

    public MessageCenterStub() {
        ticker.scheduleWithFixedDelay(this::tick, 1, 1, TimeUnit.SECONDS);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (path.equals(API + "/createMessage") && "POST".equals(method)) {
                reply(ex, 200, success(String.valueOf(create(parseBody(ex)))));
            } else if (path.equals(API + "/cancelBatchMessage") && "POST".equals(method)) {
                reply(ex, 200, success(String.valueOf(cancel(parseBody(ex)))));
            } else if (path.equals("/message/stub/messages") && "GET".equals(method)) {
                String id = queryParam(ex, "messageId");
                JSONArray list = new JSONArray();
                schedule.values().stream()
                        .filter(s -> id == null || s.messageId.equals(id))
                        .sorted((a, b) -> a.createdAt.compareTo(b.createdAt))
                        .forEach(s -> list.add(s.view()));
                reply(ex, 200, list);
            } else if (path.equals("/message/stub/fire") && "POST".equals(method)) {
                Scheduled s = schedule.get(String.valueOf(queryParam(ex, "messageId")));
                if (s == null) {
                    reply(ex, 404, error(404, "not scheduled"));
                    return;
                }
                synchronized (s) {
                    if (s.state == State.LOOKUP || s.state == State.SCHEDULED) {
                        s.state = State.SCHEDULED;
                        s.due = LocalDateTime.now();
                        s.nextTry = 0;
                    }
                }
                process(s);
                reply(ex, 200, s.view());
            } else {
                reply(ex, 404, error(404, "no such message-centre interface: " + method + " " + path));
            }
        } catch (IllegalArgumentException e) {
            reply(ex, 400, error(400, e.getMessage()));
        } catch (RuntimeException e) {
            reply(ex, 500, error(500, e.toString()));
        } finally {
            ex.close();
        }
    }

    // ------------------------------------------------------------------ scheduling

    private int create(JSONObject req) {
        String ids = req.getString("messageId");
        if (ids == null || ids.isBlank()) {
            throw new IllegalArgumentException("messageId required");
        }
        List<LocalDateTime> times = explicitTimes(req);
        int count = 0;
        for (String raw : ids.split(",")) {
            String id = raw.trim();
            if (!id.isEmpty()) {
                schedule.put(id, new Scheduled(id, times));
                count++;
            }
        }
        return count;
    }

    private int cancel(JSONObject req) {
        List<String> ids = new ArrayList<>();
        JSONArray messageIds = req.getJSONArray("messageIds");
        if (messageIds != null) {
            messageIds.forEach(id -> ids.add(String.valueOf(id)));
        }
        JSONArray messages = req.getJSONArray("messageIdList");
        if (messages != null) {
            for (int i = 0; i < messages.size(); i++) {
                String id = messages.getJSONObject(i) == null ? null : messages.getJSONObject(i).getString("messageId");
                if (id != null) {
                    ids.add(id);
                }
            }
        }
        int count = 0;
        for (String id : ids) {
            Scheduled s = schedule.get(id.trim());
            if (s != null) {
                synchronized (s) {
                    if (s.state == State.LOOKUP || s.state == State.SCHEDULED) {
                        s.state = State.CANCELLED;
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /** Send times the request gives itself; empty when it gives none. */
    private static List<LocalDateTime> explicitTimes(JSONObject req) {
        TreeSet<LocalDateTime> times = new TreeSet<>();
        if ("0".equals(req.getString("isTiming"))) {
            times.add(LocalDateTime.now());
        }
        addTime(times, req.getJSONObject("messageTime"));
        JSONArray list = req.getJSONArray("messageTimeList");
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                addTime(times, list.getJSONObject(i));
            }
        }
        String sendTime = req.getString("sendTime");
        if (times.isEmpty() && sendTime != null && !sendTime.isBlank()) {
            times.add(parseTime(sendTime));
        }
        return new ArrayList<>(times);
    }

    private static void addTime(TreeSet<LocalDateTime> times, JSONObject messageTime) {
        if (messageTime == null) {
            return;
        }
        if ("0".equals(messageTime.getString("sendType"))) {
            times.add(LocalDateTime.now());
            return;
        }
        String date = messageTime.getString("sendDate");
        String time = messageTime.getString("sendTime");
        if (date != null && !date.isBlank()) {
            LocalTime at = time == null || time.isBlank() ? LocalTime.MIDNIGHT : LocalTime.parse(time.trim().length() == 5 ? time.trim() + ":00" : time.trim());
            times.add(LocalDate.parse(date.trim()).atTime(at));
        } else if (time != null && !time.isBlank()) {
            times.add(parseTime(time));
        }
    }

    private static LocalDateTime parseTime(String text) {
        String t = text.trim();
        for (DateTimeFormatter f : TIME_FORMATS) {
            try {
                return LocalDateTime.parse(t, f);
            } catch (DateTimeParseException e) {
                // next format
            }
        }
        throw new IllegalArgumentException("unreadable time: " + text);
    }

    /** A reminder time as system-server's JSON gives it: text, [y, m, d, h, mi, s], or epoch milliseconds. */
    private static LocalDateTime reminderTime(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number n) {
            return LocalDateTime.ofInstant(Instant.ofEpochMilli(n.longValue()), ZoneId.systemDefault());
        }
        if (value instanceof List<?> parts && parts.size() >= 3) {
            int[] p = new int[6];
            for (int i = 0; i < Math.min(6, parts.size()); i++) {
                p[i] = ((Number) parts.get(i)).intValue();
            }
            return LocalDateTime.of(p[0], p[1], p[2], p[3], p[4], p[5]);
        }
        String text = value.toString().trim();
        return text.isEmpty() ? null : parseTime(text);
    }

    /** The send time that a plan message's timing gives, by system-server's rule (MessageServiceImpl.getExecuteTime). */
    private static LocalDateTime planTime(JSONObject detail) {
        JSONObject plan = detail.getJSONObject("extendInfo");
        LocalDateTime joined = reminderTime(plan.get("taskJoinTime"));
        if (joined == null) {
            return null;
        }
        int delay = 0;
        if ("REGULAR".equals(detail.getString("reminderType"))) {
            delay = plan.getIntValue("startTime");
        } else if ("CYCLE".equals(detail.getString("reminderType"))) {
            delay = plan.getInteger("timeCycle") != null && plan.getIntValue("timeType") > 0 ? plan.getIntValue("timeCycle") : 1;
        }
        return switch (String.valueOf(plan.getString("timeUnit"))) {
            case "day" -> joined.plusDays(delay);
            case "week" -> joined.plusWeeks(delay);
            case "month" -> joined.plusMonths(delay);
            default -> joined;
        };
    }

    private void tick() {
        for (Scheduled s : new ArrayList<>(schedule.values())) {
            try {
                process(s);
            } catch (RuntimeException e) {
                synchronized (s) {
                    s.lastError = e.toString();
                }
            }
        }
    }

    /** Looks up the send time of a message or calls system-server back when it is due. */
    private void process(Scheduled s) {
        State state;
        synchronized (s) {
            long now = System.currentTimeMillis();
            if (s.busy || s.nextTry > now) {
                return;
            }
            if (s.state == State.SCHEDULED && s.due.isAfter(LocalDateTime.now())) {
                return;
            }
            if (s.state != State.LOOKUP && s.state != State.SCHEDULED) {
                return;
            }
            s.busy = true;
            state = s.state;
        }
        try {
            if (state == State.LOOKUP) {
                lookup(s);
            } else {
                callBack(s);
            }
        } finally {
            synchronized (s) {
                s.busy = false;
            }
        }
    }

    private void lookup(Scheduled s) {
        String error;
        LocalDateTime due = null;
        boolean found = false;
        try {
            HttpResponse<String> response = client.send(HttpRequest.newBuilder(URI.create(systemServerUrl + DETAIL_PATH
                            + "?messageId=" + URLEncoder.encode(s.messageId, StandardCharsets.UTF_8)))
                    .timeout(Duration.ofSeconds(30)).GET().build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
            JSONObject result = response.statusCode() / 100 == 2 ? JSON.parseObject(response.body()) : null;
            JSONObject data = result == null ? null : result.getJSONObject("data");
            if (result != null && Integer.valueOf(0).equals(result.getInteger("code")) && data != null && data.getString("id") != null) {
                found = true;
                due = data.getJSONObject("extendInfo") != null ? planTime(data) : reminderTime(data.get("reminderTime"));
                error = null;
            } else if (result != null && Integer.valueOf(0).equals(result.getInteger("code"))) {
                error = "message not in system-server (yet)";
            } else {
                error = "message detail: HTTP " + response.statusCode() + " " + response.body();
            }
        } catch (IOException | RuntimeException e) {
            error = "message detail: " + e;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            error = "interrupted";
        }
        synchronized (s) {
            if (s.state != State.LOOKUP) {
                return;
            }
            if (found) {
                s.state = State.SCHEDULED;
                s.due = due == null ? LocalDateTime.now() : due;
                s.attempts = 0;
                s.lastError = null;
            } else {
                s.attempts++;
                s.lastError = error;
                s.nextTry = System.currentTimeMillis() + LOOKUP_RETRY_MS;
                if (s.attempts >= LOOKUP_TRIES) {
                    s.state = State.FAILED;
                }
            }
        }
    }

    private void callBack(Scheduled s) {
        JSONObject request = new JSONObject();
        request.put("messageId", s.messageId);
        request.put("sendTime", s.due.format(SEND_TIME));
        String error = null;
        try {
            HttpResponse<String> response = client.send(HttpRequest.newBuilder(URI.create(systemServerUrl + CALLBACK_PATH))
                            .timeout(Duration.ofSeconds(30))
                            .header("Content-Type", "application/json;charset=UTF-8")
                            .POST(HttpRequest.BodyPublishers.ofString(request.toJSONString(), StandardCharsets.UTF_8)).build(),
                    HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
            JSONObject result = response.statusCode() / 100 == 2 ? JSON.parseObject(response.body()) : null;
            if (result == null || !Integer.valueOf(0).equals(result.getInteger("code"))) {
                error = "callback: HTTP " + response.statusCode() + " " + response.body();
            }
        } catch (IOException | RuntimeException e) {
            error = "callback: " + e;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            error = "interrupted";
        }
        synchronized (s) {
            if (error == null) {
                s.sent.add(LocalDateTime.now().format(DATE_TIME));
                s.attempts = 0;
                s.lastError = null;
                if (s.state == State.SCHEDULED) {
                    LocalDateTime next = s.times.poll();
                    if (next != null) {
                        s.due = next;
                    } else {
                        s.state = State.SENT;
                    }
                }
            } else {
                s.attempts++;
                s.lastError = error;
                s.nextTry = System.currentTimeMillis() + CALLBACK_RETRY_MS;
                if (s.attempts >= CALLBACK_TRIES && s.state == State.SCHEDULED) {
                    s.state = State.FAILED;
                }
            }
        }
    }

    private enum State { LOOKUP, SCHEDULED, SENT, CANCELLED, FAILED }

    /** One scheduled message; guarded by itself. */
    private static final class Scheduled {
        final String messageId;
        final String createdAt = LocalDateTime.now().format(DATE_TIME);
        /** send times still to come after due */
        final Deque<LocalDateTime> times = new ArrayDeque<>();
        final List<String> sent = new ArrayList<>();
        State state;
        LocalDateTime due;
        int attempts;
        long nextTry;
        boolean busy;
        String lastError;

        Scheduled(String messageId, List<LocalDateTime> explicitTimes) {
            this.messageId = messageId;
            if (explicitTimes.isEmpty()) {
                state = State.LOOKUP;
            } else {
                state = State.SCHEDULED;
                due = explicitTimes.get(0);
                times.addAll(explicitTimes.subList(1, explicitTimes.size()));
            }
        }

        synchronized JSONObject view() {
            JSONObject v = new JSONObject();
            v.put("messageId", messageId);
            v.put("state", state.name());
            v.put("dueTime", due == null ? null : due.format(DATE_TIME));
            v.put("attempts", attempts);
            v.put("lastError", lastError);
            v.put("sentTimes", new ArrayList<>(sent));
            v.put("createdAt", createdAt);
            return v;
        }
    }

    // ------------------------------------------------------------------ HTTP

    private static JSONObject success(String data) {
        JSONObject r = new JSONObject();
        r.put("code", 0);
        r.put("data", data);
        r.put("msg", "");
        return r;
    }

    private static JSONObject error(int code, String msg) {
        JSONObject r = new JSONObject();
        r.put("code", code);
        r.put("data", null);
        r.put("msg", msg);
        return r;
    }

    private static JSONObject parseBody(HttpExchange ex) throws IOException {
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        JSONObject object;
        try {
            object = body.isBlank() ? null : JSON.parseObject(body);
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("body is not a JSON object");
        }
        if (object == null) {
            throw new IllegalArgumentException("body is not a JSON object");
        }
        return object;
    }

    private static String queryParam(HttpExchange ex, String name) {
        String query = ex.getRequestURI().getRawQuery();
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static String trimSlash(String url) {
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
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
