/*
 * Answers the WeChat server calls under /wechat from in-memory maps. It also has test-only routes
 * under /wechat/stub, which WeChat itself lacks: there tests register apps, make the sign-in and
 * phone codes that a WeChat client would otherwise get, and read back sent subscribe messages.
 * Each request is routed under a lock on the handler, and each failure becomes an errcode/errmsg
 * body.
 */
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * STAND-IN for the WeChat (微信, not WeCom) server API, https://api.weixin.qq.com — not WeChat itself.
 * <p>
 * It answers, under {@code /wechat}, the calls the wx service makes to the WeChat host: through
 * np.wx.common.api.IWxCommonApi ({@code cgi-bin/token}), IWxAuthApi ({@code sns/oauth2/access_token},
 * {@code sns/jscode2session}) and IWxAppletApi ({@code wxa/business/getuserphonenumber}), and the subscribe
 * message that SysMessageServiceImpl posts to {@code wx.subscribe-messages.url}
 * ({@code cgi-bin/message/subscribe/send}). State is kept in memory: access tokens are issued, remembered and
 * checked; sign-in and phone codes are issued by the admin endpoints below, answer once and name the user they
 * were issued for; subscribe messages are stored and listed back.
 * <p>
 * Admin endpoints for tests ({@code /wechat/stub/...}, JSON body or query parameters):
 * <ul>
 *   <li>{@code POST stub/app} {appid, secret} — an official account or mini program whose credentials token,
 *       oauth2 and jscode2session accept</li>
 *   <li>{@code GET|POST stub/code?openid=&appid=&unionid=&scope=} — a sign-in code (web oauth2 or wx.login)
 *       for that user; once, 5 minutes</li>
 *   <li>{@code GET|POST stub/phonecode?phone=&country_code=86&appid=} — a getPhoneNumber code for that phone</li>
 *   <li>{@code GET stub/messages?touser=} — the subscribe messages sent</li>
 *   <li>{@code POST stub/expire?access_token=} — ends a token early</li>
 * </ul>
 */
public class WeChatStub implements HttpHandler {

    private static final long TOKEN_SECONDS = 7200;
    private static final long CODE_SECONDS = 300;

    /** appid → secret */
    private final Map<String, String> apps = new HashMap<>();
    /** access_token → token */
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    /** codes already exchanged: WeChat tells "code been used" apart from an unknown code */
    private final Map<String, Long> usedCodes = new HashMap<>();
    private final Map<String, PhoneCode> phoneCodes = new HashMap<>();
    private final List<JSONObject> subscribeMessages = new ArrayList<>();

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/wechat")) {
            path = path.substring("/wechat".length());
        }
        try {
            byte[] body = StubIo.body(ex);
            Map<String, String> q = StubIo.query(ex);
            Object reply;
            synchronized (this) {
                reply = route(path, q, body);
            }
            StubIo.json(ex, 200, reply);
        } catch (WeChatError e) {
            StubIo.json(ex, e.httpStatus, error(e.code, e.getMessage()));
        } catch (JSONException e) {
            StubIo.json(ex, 200, error(47001, "data format error"));
        } catch (RuntimeException e) {
            StubIo.json(ex, 500, error(-1, "system error: " + e));
        }
    }

    private Object route(String path, Map<String, String> q, byte[] raw) {
        switch (path) {
            case "/cgi-bin/token": {
                if (!"client_credential".equals(q.get("grant_type"))) {
                    throw new WeChatError(40002, "invalid grant_type");
                }
                String appid = checkApp(q.get("appid"), q.get("secret"));
                String token = random(64);
                // Fetching a new token here does not shorten earlier ones, which each keep their
                // full 7200 seconds; WeChat keeps the previous token working only for about five
                // minutes after a newer one is fetched.
                tokens.put(token, new Token(appid, now() + TOKEN_SECONDS));
                return ok().fluentPut("access_token", token).fluentPut("expires_in", TOKEN_SECONDS);
            }
            case "/sns/oauth2/access_token": {
                String appid = checkApp(q.get("appid"), q.get("secret"));
                checkGrant(q.get("grant_type"));
                Code code = takeCode(q.get("code"), appid);
                String accessToken = random(64);
                tokens.put(accessToken, new Token(appid, now() + TOKEN_SECONDS));
                JSONObject r = new JSONObject(new LinkedHashMap<>());
                r.put("access_token", accessToken);
                r.put("expires_in", TOKEN_SECONDS);
                // This refresh_token is random and never stored, and sns/oauth2/refresh_token
                // falls through to the unknown-path 404; WeChat accepts it there to renew the
                // access token.
                r.put("refresh_token", random(64));
                r.put("openid", code.openid);
                r.put("scope", code.scope == null ? "snsapi_base" : code.scope);
                if (code.unionid != null) {
                    r.put("unionid", code.unionid);
                }
                return r;
            }
            case "/sns/jscode2session": {
                String appid = checkApp(q.get("appid"), q.get("secret"));
                checkGrant(q.get("grant_type"));
                Code code = takeCode(q.get("js_code"), appid);
                JSONObject r = new JSONObject(new LinkedHashMap<>());
                r.put("openid", code.openid);
                // session_key here is 24 random hex characters, not the Base64 of the 16-byte key
                // WeChat returns, so nothing can be decrypted with it.
                r.put("session_key", random(24));
                if (code.unionid != null) {
                    r.put("unionid", code.unionid);
                }
                return r;
            }
            case "/wxa/business/getuserphonenumber": {
                Token token = checkToken(q.get("access_token"));
                JSONObject p = StubIo.jsonBody(raw);
                String codeValue = p.getString("code");
                PhoneCode code = codeValue == null ? null : phoneCodes.remove(codeValue);
                if (code == null || code.expiresAt <= now() || (code.appid != null && !code.appid.equals(token.appid))) {
                    throw new WeChatError(40029, "invalid code");
                }
                JSONObject info = new JSONObject(new LinkedHashMap<>());
                info.put("phoneNumber", "86".equals(code.countryCode) ? code.phone : "+" + code.countryCode + code.phone);
                info.put("purePhoneNumber", code.phone);
                info.put("countryCode", code.countryCode);
                info.put("watermark", new JSONObject(new LinkedHashMap<>()).fluentPut("timestamp", now()).fluentPut("appid", token.appid));
                return ok().fluentPut("phone_info", info);
            }
            case "/cgi-bin/message/subscribe/send": {
                Token token = checkToken(q.get("access_token"));
                JSONObject p = StubIo.jsonBody(raw);
                if (StubIo.isBlank(p.getString("touser"))) {
                    throw new WeChatError(40003, "invalid openid");
                }
                if (StubIo.isBlank(p.getString("template_id"))) {
                    throw new WeChatError(40037, "invalid template_id");
                }
                // Only the presence of touser, template_id and a non-empty data object is checked;
                // WeChat also matches data against the template and refuses users who have not
                // subscribed (errcode 43101).
                if (!(p.get("data") instanceof JSONObject data) || data.isEmpty()) {
                    throw new WeChatError(47003, "argument invalid! data is empty");
                }
                long msgid = subscribeMessages.size() + 1L + (now() << 16);
                JSONObject stored = (JSONObject) p.clone();
                stored.put("appid", token.appid);
                stored.put("msgid", msgid);
                stored.put("send_time", now());
                subscribeMessages.add(stored);
                return ok().fluentPut("msgid", msgid);
            }
            default:
                if (path.startsWith("/stub/")) {
                    JSONObject p = StubIo.jsonBody(raw);
                    q.forEach(p::putIfAbsent);
                    return admin(path.substring("/stub/".length()), p);
                }
                throw new WeChatError(48001, "api unauthorized or unknown: " + path, 404);
        }
    }

    private Object admin(String what, JSONObject p) {
        switch (what) {
            case "app":
                apps.put(required(p, "appid"), required(p, "secret"));
                return ok();
            case "code": {
                String code = random(32);
                codes.put(code, new Code(required(p, "openid"), p.getString("unionid"), p.getString("appid"),
                        p.getString("scope"), now() + CODE_SECONDS));
                return ok().fluentPut("code", code);
            }
            case "phonecode": {
                String phone = required(p, "phone");
                if (!phone.matches("\\d{5,15}")) {
                    throw new WeChatError(40097, "invalid phone");
                }
                String country = StubIo.isBlank(p.getString("country_code")) ? "86" : p.getString("country_code");
                String code = random(32);
                phoneCodes.put(code, new PhoneCode(phone, country, p.getString("appid"), now() + CODE_SECONDS));
                return ok().fluentPut("code", code);
            }
            case "messages": {
                JSONArray list = new JSONArray();
                String touser = p.getString("touser");
                for (JSONObject m : subscribeMessages) {
                    if (StubIo.isBlank(touser) || touser.equals(m.getString("touser"))) {
                        list.add(m);
                    }
                }
                return ok().fluentPut("messages", list);
            }
            case "expire": {
                Token t = tokens.get(required(p, "access_token"));
                if (t == null) {
                    throw new WeChatError(40001, "invalid credential, access_token is invalid");
                }
                t.expiresAt = now();
                return ok();
            }
            default:
                throw new WeChatError(48001, "unknown stand-in admin endpoint: " + what, 404);
        }
    }

    private String checkApp(String appid, String secret) {
        if (StubIo.isBlank(appid) || !apps.containsKey(appid)) {
            throw new WeChatError(40013, "invalid appid");
        }
        if (!apps.get(appid).equals(secret)) {
            throw new WeChatError(40125, "invalid appsecret");
        }
        return appid;
    }

    private static void checkGrant(String grantType) {
        if (!"authorization_code".equals(grantType)) {
            throw new WeChatError(40002, "invalid grant_type");
        }
    }

    private Code takeCode(String value, String appid) {
        if (StubIo.isBlank(value)) {
            throw new WeChatError(41008, "missing code");
        }
        if (usedCodes.containsKey(value)) {
            throw new WeChatError(40163, "code been used");
        }
        Code code = codes.remove(value);
        if (code == null || code.expiresAt <= now() || (code.appid != null && !code.appid.equals(appid))) {
            throw new WeChatError(40029, "invalid code");
        }
        usedCodes.put(value, now());
        return code;
    }

    private Token checkToken(String token) {
        if (StubIo.isBlank(token)) {
            throw new WeChatError(41001, "access_token missing");
        }
        Token t = tokens.get(token);
        if (t == null) {
            throw new WeChatError(40001, "invalid credential, access_token is invalid or not latest");
        }
        if (t.expiresAt <= now()) {
            throw new WeChatError(42001, "access_token expired");
        }
        return t;
    }

    private static String required(JSONObject p, String key) {
        String v = p.getString(key);
        if (StubIo.isBlank(v)) {
            throw new WeChatError(41002, key + " missing");
        }
        return v.trim();
    }

    private static JSONObject ok() {
        return error(0, "ok");
    }

    private static JSONObject error(int code, String msg) {
        JSONObject o = new JSONObject(new LinkedHashMap<>());
        o.put("errcode", code);
        o.put("errmsg", msg);
        return o;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String random(int length) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < length) {
            sb.append(UUID.randomUUID().toString().replace("-", ""));
        }
        return sb.substring(0, length);
    }

    private static final class Token {
        final String appid;
        long expiresAt;

        Token(String appid, long expiresAt) {
            this.appid = appid;
            this.expiresAt = expiresAt;
        }
    }

    private record Code(String openid, String unionid, String appid, String scope, long expiresAt) {
    }

    private record PhoneCode(String phone, String countryCode, String appid, long expiresAt) {
    }

    private static final class WeChatError extends RuntimeException {
        final int code;
        final int httpStatus;

        WeChatError(int code, String message) {
            this(code, message, 200);
        }

        WeChatError(int code, String message, int httpStatus) {
            super(message);
            this.code = code;
            this.httpStatus = httpStatus;
        }
    }
}
