package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * STAND-IN for the AI chat model (an OpenAI-compatible chat-completions service such as Hunyuan) — not a model.
 * <p>
 * It answers {@code POST /ai/v1/chat/completions} as np.edc.receive.api.aiChat.IAiChatCustomerApi calls it
 * (Forest, baseURL {@code aiChatServerUrl}, header {@code Authorization: Bearer ${aiChatApiKey}}): the bearer key
 * is checked against the configured one (system property {@code stub.ai.key}, environment {@code STUB_AI_KEY},
 * default {@code stub-key}), and the reply is computed from the request by a fixed rule: it restates the last user
 * message (its length and first sentence), counts the conversation's turns and follows a system message if there
 * is one; usage counts tokens of the prompt and of the reply (a CJK character or a run of letters/digits is one
 * token, so is each other visible character). Every completion is kept in memory and listed by
 * {@code GET /ai/stub/completions}.
 */
public class AiChatStub implements HttpHandler {

    private final String apiKey = System.getProperty("stub.ai.key",
            System.getenv().getOrDefault("STUB_AI_KEY", "stub-key"));
    private final List<JSONObject> completions = new ArrayList<>();
    private long seq;

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            byte[] raw = StubIo.body(ex);
            if (path.equals("/ai/stub/completions") && "GET".equalsIgnoreCase(ex.getRequestMethod())) {
                synchronized (this) {
                    StubIo.json(ex, 200, new JSONObject().fluentPut("data", new JSONArray(new ArrayList<>(completions))));
                }
                return;
            }
            if (!path.equals("/ai/v1/chat/completions") || !"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                StubIo.json(ex, 404, error("Unknown request URL: " + ex.getRequestMethod() + " " + path, "invalid_request_error", "unknown_url"));
                return;
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth == null || !auth.startsWith("Bearer ") || !auth.substring("Bearer ".length()).trim().equals(apiKey)) {
                StubIo.json(ex, 401, error("Incorrect API key provided", "invalid_request_error", "invalid_api_key"));
                return;
            }
            JSONObject req = StubIo.jsonBody(raw);
            JSONArray messages = req.getJSONArray("messages");
            if (messages == null || messages.isEmpty()) {
                StubIo.json(ex, 400, error("'messages' must be a non-empty array", "invalid_request_error", "invalid_messages"));
                return;
            }
            if (StubIo.isBlank(req.getString("model"))) {
                StubIo.json(ex, 400, error("you must provide a model parameter", "invalid_request_error", "missing_model"));
                return;
            }
            JSONObject reply;
            synchronized (this) {
                reply = complete(req, messages);
                completions.add(new JSONObject(new LinkedHashMap<>()).fluentPut("request", req).fluentPut("response", reply));
            }
            StubIo.json(ex, 200, reply);
        } catch (JSONException | ClassCastException e) {
            StubIo.json(ex, 400, error("request body is not valid JSON: " + e.getMessage(), "invalid_request_error", "invalid_json"));
        }
    }

    private JSONObject complete(JSONObject req, JSONArray messages) {
        String system = null;
        String lastUser = null;
        int userTurns = 0;
        int promptTokens = 0;
        for (Object o : messages) {
            JSONObject m = (JSONObject) o;
            String role = m.getString("role");
            String content = m.getString("content") == null ? "" : m.getString("content");
            promptTokens += tokens(content) + 4; // role and message framing
            if ("system".equals(role)) {
                system = content;
            } else if ("user".equals(role)) {
                lastUser = content;
                userTurns++;
            }
        }
        String answer = answer(system, lastUser, userTurns);
        int completionTokens = tokens(answer);

        JSONObject message = new JSONObject(new LinkedHashMap<>());
        message.put("role", "assistant");
        message.put("content", answer);
        JSONObject choice = new JSONObject(new LinkedHashMap<>());
        choice.put("index", 0);
        choice.put("message", message);
        choice.put("finish_reason", "stop");
        JSONObject usage = new JSONObject(new LinkedHashMap<>());
        usage.put("prompt_tokens", promptTokens);
        usage.put("completion_tokens", completionTokens);
        usage.put("total_tokens", promptTokens + completionTokens);

        JSONObject r = new JSONObject(new LinkedHashMap<>());
        r.put("id", "chatcmpl-" + Long.toHexString(System.currentTimeMillis()) + "-" + (++seq));
        r.put("object", "chat.completion");
        r.put("created", System.currentTimeMillis() / 1000);
        r.put("model", req.getString("model"));
        r.put("choices", new JSONArray().fluentAdd(choice));
        r.put("usage", usage);
        return r;
    }

    /** The reply: a restatement of the last user message, computed from it. */
    static String answer(String system, String lastUser, int userTurns) {
        StringBuilder sb = new StringBuilder();
        if (lastUser == null || lastUser.trim().isEmpty()) {
            sb.append("没有收到您的问题，请输入要咨询的内容。");
        } else {
            String text = lastUser.trim();
            String first = firstSentence(text);
            sb.append("您的问题（").append(text.codePointCount(0, text.length())).append("字）：「").append(first).append("」");
            if (!first.equals(text)) {
                sb.append("等");
            }
            sb.append("。这是本次对话的第").append(userTurns).append("个问题");
            if (system != null && !system.trim().isEmpty()) {
                sb.append("，将按设定「").append(abbreviate(system.trim(), 30)).append("」作答");
            }
            sb.append("。");
        }
        return sb.toString();
    }

    private static String firstSentence(String text) {
        int end = text.length();
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if ("。！？!?\n".indexOf(ch) >= 0 || (ch == '.' && (i + 1 == text.length() || Character.isWhitespace(text.charAt(i + 1))))) {
                end = i;
                break;
            }
        }
        return abbreviate(text.substring(0, end).trim(), 60);
    }

    private static String abbreviate(String s, int max) {
        return s.codePointCount(0, s.length()) <= max ? s : s.substring(0, s.offsetByCodePoints(0, max)) + "…";
    }

    /** Token count: each CJK character, each run of letters or digits, and each other visible character is one. */
    static int tokens(String text) {
        int count = 0;
        boolean inWord = false;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            if (Character.isWhitespace(cp)) {
                inWord = false;
            } else if (Character.isLetterOrDigit(cp) && Character.UnicodeScript.of(cp) != Character.UnicodeScript.HAN) {
                if (!inWord) {
                    count++;
                    inWord = true;
                }
            } else {
                count++;
                inWord = false;
            }
        }
        return count;
    }

    private static JSONObject error(String message, String type, String code) {
        JSONObject e = new JSONObject(new LinkedHashMap<>());
        e.put("message", message);
        e.put("type", type);
        e.put("code", code);
        return new JSONObject().fluentPut("error", e);
    }
}
