/*
 * Answers the WeCom server calls under /cgi-bin from per-corp state held in memory, plus test-only
 * routes under /cgi-bin/stub that create the corps, members, suites and other data WeCom would
 * hold. handle strips the prefix and sends media downloads and image URLs straight back; every
 * other call runs route under the handler's lock. route checks the token kind the path needs
 * (corp, suite or provider) before dispatching. Suite events queued in outbox during that call are
 * copied out and posted to callback URLs after the lock is released but before the reply is
 * written, so a receiver may call back in.
 */
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * STAND-IN for the WeCom (企业微信) server API, https://qyapi.weixin.qq.com/cgi-bin — not WeCom itself.
 * <p>
 * It answers, under {@code /cgi-bin}, exactly the calls the wx service makes through its clients
 * (Forest: np.wx.common.api.IQw*Api / IWeChat*Api; Retrofit: CorpWechatApi, AppWechatApi, ProviderWechatApi,
 * SelfCorpWechatApi; Feign: WeChatFeignService, WeChatTokenFeignService), with the reply fields those clients read.
 * All state is kept in memory and every answer is computed from it: access tokens are issued, remembered and
 * checked (unknown → 40014, expired → 42001); users, departments, external contacts and group chats are those a
 * test created; messages, moments, approvals and media are stored and listed back.
 * <p>
 * Nothing is seeded. Tests create data through the stand-in's own admin endpoints under {@code /cgi-bin/stub/}
 * (all take JSON bodies or query parameters and answer JSON):
 * <ul>
 *   <li>{@code POST stub/corp} {corpid, corp_name, corpsecret | secrets[]} — a corp and the secrets gettoken accepts
 *       (the corp's root department 1 comes with it)</li>
 *   <li>{@code POST stub/department} {corpid, id, name, name_en, parentid, order, department_leader[]}</li>
 *   <li>{@code POST stub/user} {corpid, userid, name, department[], mobile, position, gender, email, avatar,
 *       open_userid, admin, ...} (a later post with the same userid updates it)</li>
 *   <li>{@code POST stub/external_contact} {corpid, external_userid?, name, type, gender, unionid, ...,
 *       follow_user[{userid, remark, state, ...}] | userid, config_id?} — a customer added by members; answers the
 *       external_userid and one welcome_code per new follow (valid 20 s, once, for send_welcome_msg); each new follow
 *       is an add_external_contact event, each follow given again an edit_external_contact event of the suites
 *       installed in the corp</li>
 *   <li>{@code POST stub/groupchat} {corpid, chat_id?, name, owner, notice, member_list[], admin_list[]}</li>
 *   <li>{@code POST stub/agent} {corpid, agentid?, name, description, allow_users[]?, allow_partys[]?, share_corps[]?}
 *       — an application; without allow_users / allow_partys it is visible to every member</li>
 *   <li>{@code GET|POST stub/code?corpid=&userid=} — a sign-in code for that member (auth/getuserinfo,
 *       user/getuserinfo, miniprogram/jscode2session, service/getuserinfo3rd, service/get_login_info); once, 5 min</li>
 *   <li>{@code POST stub/suite} {suite_id, suite_secret, callback_url?, token?, encoding_aes_key?} — a third-party
 *       suite and its callback settings; answers a fresh suite_ticket, which is also a suite_ticket event</li>
 *   <li>{@code POST stub/provider} {corpid, provider_secret} — the service provider</li>
 *   <li>{@code POST stub/auth_code} {suite_id, corpid, userid?} — the corp installs the suite; answers the auth_code,
 *       which is also a create_auth event</li>
 *   <li>{@code POST stub/approval_template} {corpid?, template_id, name | template_names[], template_content{controls[]},
 *       approvers[{attr, userid[]}]} — without corpid it is an open template that copytemplate copies</li>
 *   <li>{@code POST stub/approval/decide} {corpid, sp_no, userid, sp_status 2|3, speech}</li>
 *   <li>{@code POST stub/groupmsg/send} {corpid, msgid, userid} — the member confirms a mass message</li>
 *   <li>{@code POST stub/moment/publish} {corpid, moment_id, userid};
 *       {@code POST stub/moment/comment} {corpid, moment_id, userid, external_userid | commenter_userid, type comment|like}</li>
 *   <li>{@code POST stub/expire?access_token=} — ends a token early; {@code GET stub/messages?corpid=} — what was sent
 *       (application messages, welcome messages, mass messages confirmed by members)</li>
 * </ul>
 * A suite with a callback_url is posted its events as WeCom posts them: XML encrypted with the suite's token and
 * EncodingAESKey for the suite_id (msg_signature, timestamp, nonce in the query), before the admin call answers.
 */
public class WeComStub implements HttpHandler {

    private static final long TOKEN_SECONDS = 7200;
    private static final long CODE_SECONDS = 300;
    private static final long WELCOME_CODE_SECONDS = 20;
    private static final long SUITE_TICKET_SECONDS = 1800;
    private static final long TEMP_MEDIA_SECONDS = 3 * 24 * 3600;
    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");

    private final Map<String, Corp> corps = new LinkedHashMap<>();
    /** access_token / suite_access_token / provider_access_token → its owner. */
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, Suite> suites = new HashMap<>();
    /** provider corpid → provider secret. */
    private final Map<String, String> providers = new HashMap<>();
    private final Map<String, AuthCode> authCodes = new HashMap<>();
    private final Map<String, Authorization> authorizations = new HashMap<>();
    private final Map<String, Long> preAuthCodes = new HashMap<>();
    private final Map<String, Welcome> welcomeCodes = new HashMap<>();
    private final Map<String, Media> media = new HashMap<>();
    /** open approval templates (template_id → template) that copytemplate copies into a corp. */
    private final Map<String, JSONObject> openTemplates = new LinkedHashMap<>();
    /** suite events of the call in hand, posted once it is done (outside the lock, as the service calls back). */
    private final List<SuiteEvent> outbox = new ArrayList<>();
    private final HttpClient http = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build();
    private long seq = 1000;

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/cgi-bin")) {
            path = path.substring("/cgi-bin".length());
        }
        try {
            byte[] body = StubIo.body(ex);
            Map<String, String> q = StubIo.query(ex);
            if (path.startsWith("/stub/img/")) {
                serveImage(ex, path.substring("/stub/img/".length()));
                return;
            }
            if (path.equals("/media/get")) {
                serveMedia(ex, q);
                return;
            }
            Object reply;
            List<SuiteEvent> events;
            synchronized (this) {
                outbox.clear();
                reply = route(ex, path, q, body);
                events = new ArrayList<>(outbox);
            }
            events.forEach(this::post);
            StubIo.json(ex, 200, reply);
        } catch (WeComError e) {
            JSONObject err = new JSONObject(new LinkedHashMap<>());
            err.put("errcode", e.code);
            err.put("errmsg", e.getMessage());
            StubIo.json(ex, e.httpStatus, err);
        } catch (JSONException e) {
            JSONObject err = new JSONObject(new LinkedHashMap<>());
            err.put("errcode", 47001);
            err.put("errmsg", "data format error: " + e.getMessage());
            StubIo.json(ex, 200, err);
        } catch (RuntimeException e) {
            JSONObject err = new JSONObject(new LinkedHashMap<>());
            err.put("errcode", -1);
            err.put("errmsg", "system error: " + e);
            StubIo.json(ex, 500, err);
        }
    }

    private Object route(HttpExchange ex, String path, Map<String, String> q, byte[] raw) {
        if (path.startsWith("/stub/")) {
            return admin(ex, path.substring("/stub/".length()), q, raw);
        }
        switch (path) {
            case "/gettoken":
                return getToken(q);
            case "/service/get_suite_token":
                return getSuiteToken(StubIo.jsonBody(raw));
            case "/service/get_provider_token":
                return getProviderToken(StubIo.jsonBody(raw));
            case "/service/get_pre_auth_code":
            case "/service/get_permanent_code":
            case "/service/get_auth_info":
            case "/service/get_corp_token":
            case "/service/getuserinfo3rd":
            case "/service/get_admin_list":
                return suiteApi(path, suiteOf(q.get("suite_access_token")), q, raw);
            case "/service/get_login_info":
                return getLoginInfo(providerOf(q.containsKey("provider_access_token")
                        ? q.get("provider_access_token") : q.get("access_token")), StubIo.jsonBody(raw));
            case "/service/corpid_to_opencorpid":
                providerOf(q.get("provider_access_token"));
                return corpIdToOpenCorpId(StubIo.jsonBody(raw));
            default:
                Corp corp = corpOf(q.get("access_token"));
                if (path.equals("/media/upload") || path.equals("/media/upload_attachment") || path.equals("/media/uploadimg")) {
                    return upload(ex, corp, path, q, raw);
                }
                return corpApi(ex, corp, path, q, StubIo.jsonBody(raw));
        }
    }

    // ------------------------------------------------------------------ tokens

    private JSONObject getToken(Map<String, String> q) {
        String corpid = q.get("corpid");
        String secret = q.get("corpsecret");
        if (StubIo.isBlank(corpid)) {
            throw new WeComError(41002, "corpid missing");
        }
        if (StubIo.isBlank(secret)) {
            throw new WeComError(41004, "corpsecret missing");
        }
        Corp corp = corps.get(corpid);
        if (corp == null) {
            throw new WeComError(40013, "invalid corpid");
        }
        if (!corp.secrets.contains(secret)) {
            throw new WeComError(40001, "invalid credential");
        }
        // Each gettoken call issues a new token and earlier ones stay valid; WeCom returns the
        // same token until it expires.
        String token = issueToken("corp", corpid);
        return ok().fluentPut("access_token", token).fluentPut("expires_in", TOKEN_SECONDS);
    }

    private String issueToken(String kind, String owner) {
        String token = random(64);
        tokens.put(token, new Token(kind, owner, now() + TOKEN_SECONDS));
        return token;
    }

    private Token checkToken(String token, String kind, int invalidCode, int expiredCode) {
        if (StubIo.isBlank(token)) {
            throw new WeComError(41001, "access_token missing");
        }
        Token t = tokens.get(token);
        if (t == null || !t.kind.equals(kind)) {
            throw new WeComError(invalidCode, "invalid " + ("corp".equals(kind) ? "access_token" : kind + "_access_token"));
        }
        if (t.expiresAt <= now()) {
            throw new WeComError(expiredCode, ("corp".equals(kind) ? "access_token" : kind + "_access_token") + " expired");
        }
        return t;
    }

    private Corp corpOf(String token) {
        Token t = checkToken(token, "corp", 40014, 42001);
        Corp corp = corps.get(t.owner);
        if (corp == null) {
            throw new WeComError(40014, "invalid access_token");
        }
        return corp;
    }

    private Suite suiteOf(String token) {
        Token t = checkToken(token, "suite", 40082, 42009);
        return suites.get(t.owner);
    }

    private String providerOf(String token) {
        return checkToken(token, "provider", 40014, 42001).owner;
    }

    // ------------------------------------------------------------------ third-party suite and provider

    private JSONObject getSuiteToken(JSONObject p) {
        String suiteId = p.getString("suite_id");
        Suite suite = suiteId == null ? null : suites.get(suiteId);
        if (suite == null) {
            throw new WeComError(48003, "invalid suite_id");
        }
        if (!suite.secret.equals(p.getString("suite_secret"))) {
            throw new WeComError(40001, "invalid suite_secret");
        }
        // A suite_ticket exists only when stub/suite is posted and then lives 1800 seconds; WeCom
        // pushes a fresh ticket to the suite about every ten minutes on its own.
        Long ticketExpiry = suite.tickets.get(p.getString("suite_ticket"));
        if (ticketExpiry == null || ticketExpiry <= now()) {
            throw new WeComError(40085, "invalid suite_ticket");
        }
        String token = issueToken("suite", suiteId);
        return ok().fluentPut("suite_access_token", token).fluentPut("expires_in", TOKEN_SECONDS);
    }

    private JSONObject getProviderToken(JSONObject p) {
        String corpid = p.getString("corpid");
        String secret = providers.get(corpid);
        if (secret == null) {
            throw new WeComError(40013, "invalid corpid");
        }
        if (!secret.equals(p.getString("provider_secret"))) {
            throw new WeComError(40001, "invalid provider_secret");
        }
        String token = issueToken("provider", corpid);
        return ok().fluentPut("provider_access_token", token).fluentPut("expires_in", TOKEN_SECONDS);
    }

    private JSONObject suiteApi(String path, Suite suite, Map<String, String> q, byte[] raw) {
        switch (path) {
            case "/service/get_pre_auth_code": {
                String code = random(32);
                // The code is stored but no route here reads it back, because installation goes
                // through stub/auth_code; in WeCom the admin installs from a page that carries
                // this code.
                preAuthCodes.put(code, now() + 1200);
                return ok().fluentPut("pre_auth_code", code).fluentPut("expires_in", 1200);
            }
            case "/service/get_permanent_code": {
                JSONObject p = StubIo.jsonBody(raw);
                AuthCode ac = authCodes.remove(p.getString("auth_code"));
                if (ac == null || ac.expiresAt <= now() || !ac.suiteId.equals(suite.id)) {
                    throw new WeComError(40029, "invalid auth_code");
                }
                Corp corp = corp(ac.corpid);
                JSONObject agent = new JSONObject(new LinkedHashMap<>());
                agent.put("agentid", nextAgentId(corp));
                // The app created for the installed suite is named after its suite_id, where WeCom
                // reports the app's own name.
                agent.put("name", suite.id);
                corp.agents.put(agent.getString("agentid"), agent);
                Authorization auth = new Authorization(suite.id, corp.corpid, random(43), agent.getString("agentid"), ac.userid);
                authorizations.put(auth.permanentCode, auth);
                JSONObject r = authInfo(auth, true);
                r.put("access_token", issueToken("corp", corp.corpid));
                r.put("expires_in", TOKEN_SECONDS);
                return r;
            }
            case "/service/get_auth_info": {
                JSONObject p = StubIo.jsonBody(raw);
                return authInfo(authorization(suite, p.getString("auth_corpid"), p.getString("permanent_code")), false);
            }
            case "/service/get_corp_token": {
                JSONObject p = StubIo.jsonBody(raw);
                Authorization auth = authorization(suite, p.getString("auth_corpid"), p.getString("permanent_code"));
                return ok().fluentPut("access_token", issueToken("corp", auth.corpid)).fluentPut("expires_in", TOKEN_SECONDS);
            }
            case "/service/getuserinfo3rd": {
                Code code = takeCode(q.get("code"), null);
                boolean installed = authorizations.values().stream()
                        .anyMatch(a -> a.suiteId.equals(suite.id) && a.corpid.equals(code.corpid));
                if (!installed) {
                    throw new WeComError(48004, "the corp has not installed this suite");
                }
                JSONObject user = corp(code.corpid).users.get(code.userid);
                JSONObject r = ok();
                r.put("CorpId", code.corpid);
                r.put("UserId", code.userid);
                r.put("open_userid", user.getString("open_userid"));
                r.put("user_ticket", random(32));
                r.put("expires_in", 1800);
                return r;
            }
            default: { // get_admin_list
                JSONObject p = StubIo.jsonBody(raw);
                String corpid = p.getString("auth_corpid");
                Authorization auth = authorizations.values().stream()
                        .filter(a -> a.suiteId.equals(suite.id) && a.corpid.equals(corpid)).findFirst()
                        .orElseThrow(() -> new WeComError(48004, "the corp has not installed this suite"));
                if (!StubIo.isBlank(p.getString("agentid")) && !auth.agentid.equals(p.getString("agentid"))) {
                    throw new WeComError(40056, "invalid agentid");
                }
                Corp corp = corp(corpid);
                JSONArray admins = new JSONArray();
                for (JSONObject u : corp.users.values()) {
                    // Lists each member with the admin flag plus the installer, all as auth_type
                    // 1; WeCom lists the app's admins and gives auth_type 0 to those who only have
                    // use rights.
                    if (u.getBooleanValue("admin") || u.getString("userid").equals(auth.authUserid)) {
                        admins.add(new JSONObject(new LinkedHashMap<>()).fluentPut("userid", u.getString("userid"))
                                .fluentPut("open_userid", u.getString("open_userid")).fluentPut("auth_type", 1));
                    }
                }
                return ok().fluentPut("admin", admins);
            }
        }
    }

    private Authorization authorization(Suite suite, String corpid, String permanentCode) {
        Authorization auth = authorizations.get(permanentCode);
        if (auth == null || !auth.suiteId.equals(suite.id) || (corpid != null && !corpid.equals(auth.corpid))) {
            throw new WeComError(40084, "invalid permanent_code");
        }
        return auth;
    }

    private JSONObject authInfo(Authorization auth, boolean withCode) {
        Corp corp = corp(auth.corpid);
        JSONObject r = ok();
        if (withCode) {
            r.put("permanent_code", auth.permanentCode);
        }
        JSONObject corpInfo = new JSONObject(new LinkedHashMap<>());
        corpInfo.put("corpid", corp.corpid);
        corpInfo.put("corp_name", corp.name);
        corpInfo.put("corp_full_name", corp.name);
        // corp_user_max counts the members the corp has now; in WeCom it is the corp's member
        // limit.
        corpInfo.put("corp_user_max", corp.users.size());
        r.put("auth_corp_info", corpInfo);
        JSONObject agent = corp.agents.get(auth.agentid);
        JSONObject agentInfo = new JSONObject(new LinkedHashMap<>());
        agentInfo.put("agentid", auth.agentid);
        agentInfo.put("name", agent == null ? auth.suiteId : agent.getString("name"));
        r.put("auth_info", new JSONObject().fluentPut("agent", new JSONArray().fluentAdd(agentInfo)));
        JSONObject installer = auth.authUserid == null ? null : corp.users.get(auth.authUserid);
        if (installer != null) {
            r.put("auth_user_info", new JSONObject(new LinkedHashMap<>()).fluentPut("userid", installer.getString("userid"))
                    .fluentPut("open_userid", installer.getString("open_userid")).fluentPut("name", installer.getString("name"))
                    .fluentPut("avatar", installer.getString("avatar")));
        }
        return r;
    }

    private JSONObject getLoginInfo(String provider, JSONObject p) {
        Code code = takeCode(p.getString("auth_code"), null);
        JSONObject user = corp(code.corpid).users.get(code.userid);
        JSONObject r = ok();
        // usertype is only ever 2 (admin flag set) or 5 (other members); WeCom also reports 1 for
        // the creator, 3 for external admins and 4 for scoped admins.
        r.put("usertype", user.getBooleanValue("admin") ? 2 : 5);
        r.put("user_info", new JSONObject(new LinkedHashMap<>()).fluentPut("userid", user.getString("userid"))
                .fluentPut("open_userid", user.getString("open_userid")).fluentPut("name", user.getString("name"))
                .fluentPut("avatar", user.getString("avatar")));
        r.put("corp_info", new JSONObject().fluentPut("corpid", code.corpid));
        return r;
    }

    private JSONObject corpIdToOpenCorpId(JSONObject p) {
        Corp corp = corps.get(p.getString("corpid"));
        if (corp == null) {
            throw new WeComError(40013, "invalid corpid");
        }
        // The suites of this stand-in see a corp by its own corpid, so the open corpid is that id.
        return ok().fluentPut("open_corpid", corp.corpid);
    }

    /** An event of the suite (InfoType, for the corp authCorpId when not null) to post when the call in hand is done. */
    private void suiteEvent(Suite suite, String infoType, String authCorpId, String... fields) {
        if (suite == null || StubIo.isBlank(suite.callbackUrl)) {
            return;
        }
        Map<String, String> event = new LinkedHashMap<>();
        event.put("SuiteId", suite.id);
        if (authCorpId != null) {
            event.put("AuthCorpId", authCorpId);
        }
        event.put("InfoType", infoType);
        event.put("TimeStamp", String.valueOf(now()));
        for (int i = 0; i < fields.length; i += 2) {
            if (fields[i + 1] != null) {
                event.put(fields[i], fields[i + 1]);
            }
        }
        outbox.add(new SuiteEvent(suite, event));
    }

    /** Posts the event to the suite's callback URL as WeCom does; WeCom tells no one when the callback fails. */
    private void post(SuiteEvent e) {
        StringBuilder xml = new StringBuilder("<xml>");
        e.event.forEach((k, v) -> xml.append('<').append(k).append("><![CDATA[").append(v).append("]]></").append(k).append('>'));
        String encrypt = encrypt(e.suite.aesKey, e.suite.id, xml.append("</xml>").toString());
        String timestamp = String.valueOf(now());
        String nonce = random(16);
        String[] signed = {e.suite.token, timestamp, nonce, encrypt};
        Arrays.sort(signed);
        String query = "msg_signature=" + sha1(String.join("", signed)) + "&timestamp=" + timestamp + "&nonce=" + nonce;
        String body = "<xml><ToUserName><![CDATA[" + e.suite.id + "]]></ToUserName><Encrypt><![CDATA[" + encrypt
                + "]]></Encrypt><AgentID><![CDATA[]]></AgentID></xml>";
        try {
            // The event is posted once with a 30-second timeout and its reply ignored; WeCom waits
            // about five seconds for the reply "success" and retries up to three times when it
            // does not get it.
            http.send(HttpRequest.newBuilder(URI.create(e.suite.callbackUrl + (e.suite.callbackUrl.contains("?") ? "&" : "?") + query))
                    .timeout(Duration.ofSeconds(30)).header("Content-Type", "text/xml;charset=UTF-8")
                    .POST(HttpRequest.BodyPublishers.ofString(body, StandardCharsets.UTF_8)).build(), HttpResponse.BodyHandlers.discarding());
        } catch (IOException ignored) {
            // not delivered
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * WeCom's callback encryption: 16 random bytes, the message length (4 bytes, big-endian), the message and the
     * receiver id, PKCS#7-padded to 32 bytes, AES-256-CBC with the key EncodingAESKey + "=" (Base64) and the key's
     * first 16 bytes as IV, Base64-encoded.
     */
    private static String encrypt(String encodingAesKey, String receiverId, String message) {
        byte[] key = Base64.getDecoder().decode(encodingAesKey + "=");
        byte[] text = message.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        plain.writeBytes(random(16).getBytes(StandardCharsets.UTF_8));
        plain.writeBytes(ByteBuffer.allocate(4).putInt(text.length).array());
        plain.writeBytes(text);
        plain.writeBytes(receiverId.getBytes(StandardCharsets.UTF_8));
        int pad = 32 - plain.size() % 32;
        for (int i = 0; i < pad; i++) {
            plain.write(pad);
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOfRange(key, 0, 16)));
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.toByteArray()));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ calls made with a corp access_token

    private Object corpApi(HttpExchange ex, Corp c, String path, Map<String, String> q, JSONObject p) {
        switch (path) {
            // directory
            case "/department/simplelist": {
                JSONArray list = new JSONArray();
                for (JSONObject d : departments(c, q.get("id"))) {
                    list.add(new JSONObject(new LinkedHashMap<>()).fluentPut("id", d.get("id"))
                            .fluentPut("parentid", d.get("parentid")).fluentPut("order", d.get("order")));
                }
                return ok().fluentPut("department_id", list);
            }
            case "/department/list":
                return ok().fluentPut("department", new JSONArray(new ArrayList<>(departments(c, q.get("id")))));
            case "/department/get":
                return ok().fluentPut("department", department(c, q.get("id")));
            case "/user/get":
                return ok().fluentPutAll(userView(user(c, q.get("userid"))));
            case "/user/list":
            case "/user/simplelist": {
                boolean simple = path.equals("/user/simplelist");
                JSONArray list = new JSONArray();
                for (JSONObject u : usersOf(c, q.get("department_id"), "1".equals(q.get("fetch_child")))) {
                    list.add(simple ? new JSONObject(new LinkedHashMap<>()).fluentPut("userid", u.get("userid"))
                            .fluentPut("name", u.get("name")).fluentPut("department", u.get("department"))
                            .fluentPut("open_userid", u.get("open_userid")) : userView(u));
                }
                return ok().fluentPut("userlist", list);
            }
            case "/auth/getuserinfo":
            case "/user/getuserinfo": {
                Code code = takeCode(q.get("code"), c.corpid);
                JSONObject r = ok();
                r.put(path.equals("/auth/getuserinfo") ? "userid" : "UserId", code.userid);
                // A user_ticket is returned on every call, whatever the scope; WeCom returns one
                // only for the snsapi_privateinfo scope with the member inside the app's visible
                // range.
                r.put("user_ticket", random(32));
                r.put("expires_in", 1800);
                return r;
            }
            case "/miniprogram/jscode2session": {
                Code code = takeCode(q.get("js_code"), c.corpid);
                return ok().fluentPut("corpid", c.corpid).fluentPut("userid", code.userid).fluentPut("session_key", random(24));
            }
            case "/batch/userid_to_openuserid": {
                JSONArray found = new JSONArray();
                JSONArray invalid = new JSONArray();
                for (String id : StubIo.strings(p.get("userid_list"))) {
                    JSONObject u = c.users.get(id);
                    if (u == null) {
                        invalid.add(id);
                    } else {
                        found.add(new JSONObject(new LinkedHashMap<>()).fluentPut("userid", id).fluentPut("open_userid", u.get("open_userid")));
                    }
                }
                JSONObject r = ok().fluentPut("open_userid_list", found);
                return invalid.isEmpty() ? r : r.fluentPut("invalid_userid_list", invalid);
            }
            // applications
            case "/agent/get":
                return ok().fluentPutAll(agentView(c, agent(c, q.get("agentid"))));
            case "/agent/list": {
                JSONArray list = new JSONArray();
                for (JSONObject a : c.agents.values()) {
                    list.add(new JSONObject(new LinkedHashMap<>()).fluentPut("agentid", a.get("agentid"))
                            .fluentPut("name", a.get("name")).fluentPut("square_logo_url", a.get("square_logo_url")));
                }
                return ok().fluentPut("agentlist", list);
            }
            case "/agent/set": {
                JSONObject a = agent(c, p.getString("agentid"));
                for (String k : new String[]{"name", "description", "redirect_domain", "report_location_flag", "isreportenter", "home_url"}) {
                    if (p.containsKey(k)) {
                        a.put(k, p.get(k));
                    }
                }
                if (p.containsKey("logo_mediaid")) {
                    Media m = media.get(p.getString("logo_mediaid"));
                    if (m == null || !m.corpid.equals(c.corpid)) {
                        throw new WeComError(40007, "invalid media_id");
                    }
                    a.put("square_logo_url", baseUrl(ex) + "/cgi-bin/stub/img/" + p.getString("logo_mediaid"));
                }
                return ok();
            }
            case "/corpgroup/corp/list_app_share_info": {
                JSONObject a = agent(c, p.getString("agentid"));
                List<Object> shared = a.getJSONArray("share_corps") == null ? List.of() : a.getJSONArray("share_corps");
                Page page = page(shared, p.getString("cursor"), p.getIntValue("limit") <= 0 ? 100 : p.getIntValue("limit"), 100);
                return ok().fluentPut("ending", page.next.isEmpty() ? 1 : 0).fluentPut("corp_list", page.items)
                        .fluentPut("next_cursor", page.next);
            }
            case "/message/send":
                return sendAppMessage(c, p);
            // js-sdk tickets
            case "/get_jsapi_ticket":
                return ticket(c, "corp");
            case "/ticket/get":
                if (!"agent_config".equals(q.get("type"))) {
                    throw new WeComError(40058, "invalid type, must be agent_config");
                }
                return ticket(c, "agent_config");
            // approvals
            case "/oa/approval/copytemplate":
                return copyTemplate(c, p);
            case "/oa/gettemplatedetail": {
                JSONObject t = approvalTemplate(c, p.getString("template_id"));
                return ok().fluentPut("template_names", t.get("template_names")).fluentPut("template_content", t.get("template_content"));
            }
            case "/oa/applyevent":
                return applyEvent(c, p);
            case "/oa/getapprovaldetail": {
                JSONObject a = c.approvals.get(p.getString("sp_no"));
                if (a == null) {
                    throw new WeComError(40058, "invalid sp_no");
                }
                return ok().fluentPut("info", a);
            }
            default:
                if (path.startsWith("/externalcontact/")) {
                    return externalContactApi(ex, c, path.substring("/externalcontact/".length()), q, p);
                }
                throw new WeComError(48001, "api not found: " + path, 404);
        }
    }

    private Object externalContactApi(HttpExchange ex, Corp c, String api, Map<String, String> q, JSONObject p) {
        switch (api) {
            // customers
            case "get_follow_user_list": {
                JSONArray list = new JSONArray();
                for (JSONObject u : c.users.values()) {
                    // Lists every member with status 1; WeCom lists only members set up to use
                    // customer contact.
                    if (u.getIntValue("status") == 1) {
                        list.add(u.getString("userid"));
                    }
                }
                return ok().fluentPut("follow_user", list);
            }
            case "list": {
                String userid = q.get("userid");
                user(c, userid);
                JSONArray ids = new JSONArray();
                for (JSONObject e : c.externals.values()) {
                    if (follow(e, userid) != null) {
                        ids.add(e.getJSONObject("external_contact").getString("external_userid"));
                    }
                }
                return ok().fluentPut("external_userid", ids);
            }
            case "get": {
                JSONObject e = external(c, q.get("external_userid"));
                if (e.getJSONArray("follow_user").isEmpty()) {
                    throw new WeComError(84061, "not external contact");
                }
                return ok().fluentPut("external_contact", e.get("external_contact")).fluentPut("follow_user", e.get("follow_user"));
            }
            case "batch/get_by_user": {
                List<String> userids = StubIo.strings(p.get("userid_list"));
                if (userids.isEmpty() || userids.size() > 100) {
                    throw new WeComError(40031, "invalid userid_list");
                }
                List<Object> rows = new ArrayList<>();
                for (JSONObject e : c.externals.values()) {
                    for (Object f : e.getJSONArray("follow_user")) {
                        JSONObject follow = (JSONObject) f;
                        if (userids.contains(follow.getString("userid"))) {
                            rows.add(new JSONObject(new LinkedHashMap<>()).fluentPut("external_contact", e.get("external_contact"))
                                    .fluentPut("follow_info", follow));
                        }
                    }
                }
                Page page = page(rows, p.getString("cursor"), p.getIntValue("limit") <= 0 ? 50 : p.getIntValue("limit"), 100);
                return ok().fluentPut("external_contact_list", page.items).fluentPut("next_cursor", page.next);
            }
            case "remark": {
                if (StubIo.isBlank(p.getString("userid"))) {
                    throw new WeComError(41009, "userid missing");
                }
                if (StubIo.isBlank(p.getString("external_userid"))) {
                    throw new WeComError(41035, "external_userid missing");
                }
                JSONObject follow = follow(external(c, p.getString("external_userid")), p.getString("userid"));
                if (follow == null) {
                    throw new WeComError(84061, "not external contact");
                }
                for (String k : new String[]{"remark", "description", "remark_company", "remark_mobiles", "remark_pic_mediaid"}) {
                    if (p.containsKey(k)) {
                        follow.put(k, p.get(k));
                    }
                }
                return ok();
            }
            case "get_user_behavior_data":
                return behaviorData(c, p);
            // contact ways
            case "add_contact_way":
            case "update_contact_way":
                return contactWay(ex, c, p, api.startsWith("add"));
            case "del_contact_way":
                if (c.contactWays.remove(p.getString("config_id")) == null) {
                    throw new WeComError(40058, "invalid config_id");
                }
                return ok();
            // group chats
            case "groupchat/list":
                return chatList(c, p);
            case "groupchat/get": {
                JSONObject chat = chat(c, p.getString("chat_id"));
                JSONObject view = (JSONObject) chat.clone();
                JSONArray members = new JSONArray();
                for (Object o : chat.getJSONArray("member_list")) {
                    JSONObject m = (JSONObject) ((JSONObject) o).clone();
                    if (p.getIntValue("need_name") != 1) {
                        m.remove("name");
                    }
                    members.add(m);
                }
                view.put("member_list", members);
                view.remove("status");
                return ok().fluentPut("group_chat", view);
            }
            case "groupchat/add_join_way":
            case "groupchat/update_join_way":
                return joinWay(ex, c, p, api.endsWith("add_join_way"));
            case "groupchat/get_join_way": {
                JSONObject way = c.joinWays.get(p.getString("config_id"));
                if (way == null) {
                    throw new WeComError(40058, "invalid config_id");
                }
                return ok().fluentPut("join_way", way);
            }
            case "groupchat/del_join_way":
                if (c.joinWays.remove(p.getString("config_id")) == null) {
                    throw new WeComError(40058, "invalid config_id");
                }
                return ok();
            case "group_welcome_template/add":
            case "group_welcome_template/edit": {
                boolean add = api.endsWith("add");
                String id = add ? "tpl" + random(16) : p.getString("template_id");
                if (!add && !c.welcomeTemplates.containsKey(id)) {
                    throw new WeComError(40058, "invalid template_id");
                }
                if (!hasContent(p, "text", "image", "link", "miniprogram", "file", "video")) {
                    throw new WeComError(44004, "empty content");
                }
                JSONObject t = new JSONObject(new LinkedHashMap<>());
                t.put("template_id", id);
                for (String k : new String[]{"text", "image", "link", "miniprogram", "file", "video", "notify"}) {
                    if (p.containsKey(k)) {
                        t.put(k, p.get(k));
                    }
                }
                c.welcomeTemplates.put(id, t);
                return add ? ok().fluentPut("template_id", id) : ok();
            }
            // mass messages
            case "add_msg_template":
                return addMsgTemplate(c, p);
            case "get_groupmsg_send_result": {
                GroupMsg m = groupMsg(c, p.getString("msgid"));
                String userid = p.getString("userid");
                List<Object> rows = new ArrayList<>();
                for (JSONObject s : m.sends) {
                    if (StubIo.isBlank(userid) || userid.equals(s.getString("userid"))) {
                        rows.add(s);
                    }
                }
                Page page = page(rows, p.getString("cursor"), p.getIntValue("limit") <= 0 ? 500 : p.getIntValue("limit"), 1000);
                return ok().fluentPut("send_list", page.items).fluentPut("next_cursor", page.next);
            }
            case "get_groupmsg_task": {
                GroupMsg m = groupMsg(c, p.getString("msgid"));
                Page page = page(new ArrayList<>(m.tasks.values()), p.getString("cursor"),
                        p.getIntValue("limit") <= 0 ? 500 : p.getIntValue("limit"), 1000);
                return ok().fluentPut("task_list", page.items).fluentPut("next_cursor", page.next);
            }
            case "get_groupmsg_list_v2":
                return groupMsgList(c, p);
            case "cancel_groupmsg_send":
                groupMsg(c, p.getString("msgid")).canceled = true;
                return ok();
            case "remind_groupmsg_send": {
                GroupMsg m = groupMsg(c, p.getString("msgid"));
                if (m.canceled) {
                    throw new WeComError(40058, "the message was canceled");
                }
                m.reminders++;
                return ok();
            }
            case "send_welcome_msg":
                return sendWelcome(c, p);
            // moments
            case "add_moment_task":
                return addMoment(c, p);
            case "get_moment_task_result": {
                JSONObject job = c.momentJobs.get(q.get("jobid"));
                if (job == null) {
                    throw new WeComError(40058, "invalid jobid");
                }
                return ok().fluentPutAll(job);
            }
            case "get_moment_task": {
                Moment m = moment(c, p.getString("moment_id"));
                List<Object> rows = new ArrayList<>();
                m.published.forEach((u, s) -> rows.add(new JSONObject(new LinkedHashMap<>()).fluentPut("userid", u).fluentPut("publish_status", s)));
                Page page = page(rows, p.getString("cursor"), p.getIntValue("limit") <= 0 ? 500 : p.getIntValue("limit"), 1000);
                return ok().fluentPut("task_list", page.items).fluentPut("next_cursor", page.next);
            }
            case "get_moment_comments": {
                Moment m = moment(c, p.getString("moment_id"));
                String userid = p.getString("userid");
                if (!m.published.containsKey(userid)) {
                    throw new WeComError(60111, "userid is not a sender of this moment");
                }
                JSONArray comments = new JSONArray();
                JSONArray likes = new JSONArray();
                for (JSONObject i : m.interactions) {
                    if (userid.equals(i.getString("publisher"))) {
                        JSONObject view = new JSONObject(new LinkedHashMap<>());
                        if (i.containsKey("external_userid")) {
                            view.put("external_userid", i.get("external_userid"));
                        } else {
                            view.put("userid", i.get("commenter_userid"));
                        }
                        view.put("create_time", i.get("create_time"));
                        ("like".equals(i.getString("type")) ? likes : comments).add(view);
                    }
                }
                return ok().fluentPut("comment_list", comments).fluentPut("like_list", likes);
            }
            case "cancel_moment_task":
                moment(c, p.getString("moment_id")).canceled = true;
                return ok();
            default:
                throw new WeComError(48001, "api not found: /externalcontact/" + api, 404);
        }
    }

    // ------------------------------------------------------------------ directory helpers

    private List<JSONObject> departments(Corp c, String id) {
        if (StubIo.isBlank(id)) {
            return new ArrayList<>(c.departments.values());
        }
        department(c, id);
        List<JSONObject> list = new ArrayList<>();
        for (Long d : subtree(c, Long.parseLong(id))) {
            list.add(c.departments.get(d));
        }
        return list;
    }

    private JSONObject department(Corp c, String id) {
        JSONObject d;
        try {
            d = StubIo.isBlank(id) ? null : c.departments.get(Long.parseLong(id.trim()));
        } catch (NumberFormatException e) {
            d = null;
        }
        if (d == null) {
            throw new WeComError(60123, "invalid party id");
        }
        return d;
    }

    private Set<Long> subtree(Corp c, long root) {
        Set<Long> ids = new LinkedHashSet<>();
        ids.add(root);
        boolean grown = true;
        while (grown) {
            grown = false;
            for (JSONObject d : c.departments.values()) {
                if (ids.contains(d.getLong("parentid")) && ids.add(d.getLong("id"))) {
                    grown = true;
                }
            }
        }
        return ids;
    }

    private List<JSONObject> usersOf(Corp c, String deptId, boolean children) {
        department(c, deptId);
        long id = Long.parseLong(deptId.trim());
        Set<Long> depts = children ? subtree(c, id) : Set.of(id);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject u : c.users.values()) {
            for (Object d : u.getJSONArray("department")) {
                if (depts.contains(((Number) d).longValue())) {
                    list.add(u);
                    break;
                }
            }
        }
        return list;
    }

    private JSONObject user(Corp c, String userid) {
        if (StubIo.isBlank(userid)) {
            throw new WeComError(41009, "userid missing");
        }
        JSONObject u = c.users.get(userid);
        if (u == null) {
            throw new WeComError(60111, "userid not found");
        }
        return u;
    }

    /** A member as the directory calls show it (without the stand-in's own admin flag). */
    private static JSONObject userView(JSONObject u) {
        JSONObject view = (JSONObject) u.clone();
        view.remove("admin");
        return view;
    }

    private Code takeCode(String code, String corpid) {
        if (StubIo.isBlank(code)) {
            throw new WeComError(41008, "code missing");
        }
        Code c = codes.remove(code);
        if (c == null || c.expiresAt <= now() || (corpid != null && !corpid.equals(c.corpid))) {
            throw new WeComError(40029, "invalid code");
        }
        return c;
    }

    // ------------------------------------------------------------------ applications and messages

    private JSONObject agent(Corp c, String agentid) {
        if (StubIo.isBlank(agentid)) {
            throw new WeComError(41011, "agentid missing");
        }
        JSONObject a = c.agents.get(agentid.trim());
        if (a == null) {
            throw new WeComError(40056, "invalid agentid");
        }
        return a;
    }

    /** The agent as agent/get shows it: its visible members and departments (all members when no range was set). */
    private JSONObject agentView(Corp c, JSONObject a) {
        JSONObject view = new JSONObject(new LinkedHashMap<>());
        String agentid = a.getString("agentid");
        view.put("agentid", agentid.matches("\\d+") ? (Object) Long.parseLong(agentid) : agentid);
        for (String k : new String[]{"name", "square_logo_url", "description", "redirect_domain", "report_location_flag",
                "isreportenter", "home_url"}) {
            if (a.containsKey(k)) {
                view.put(k, a.get(k));
            }
        }
        JSONArray users = new JSONArray();
        for (String u : visibleUsers(c, a, false)) {
            users.add(new JSONObject().fluentPut("userid", u));
        }
        view.put("allow_userinfos", new JSONObject().fluentPut("user", users));
        JSONArray parties = new JSONArray();
        StubIo.strings(a.get("allow_partys")).forEach(s -> parties.add(Long.parseLong(s)));
        view.put("allow_partys", new JSONObject().fluentPut("partyid", parties));
        view.put("allow_tags", new JSONObject().fluentPut("tagid", new JSONArray()));
        view.put("close", 0);
        return view;
    }

    /**
     * Members who can see the agent. With {@code withParties} the members of its visible departments are included
     * (message/send reaches them); without, only the members listed directly (agent/get's allow_userinfos).
     */
    private Set<String> visibleUsers(Corp c, JSONObject a, boolean withParties) {
        List<String> users = StubIo.strings(a.get("allow_users"));
        List<String> parties = StubIo.strings(a.get("allow_partys"));
        Set<String> result = new LinkedHashSet<>();
        if (users.isEmpty() && parties.isEmpty()) {
            result.addAll(c.users.keySet());
            return result;
        }
        for (String u : users) {
            if (c.users.containsKey(u)) {
                result.add(u);
            }
        }
        if (withParties) {
            for (String party : parties) {
                if (c.departments.containsKey(Long.parseLong(party))) {
                    usersOf(c, party, true).forEach(u -> result.add(u.getString("userid")));
                }
            }
        }
        return result;
    }

    private JSONObject sendAppMessage(Corp c, JSONObject p) {
        JSONObject a = agent(c, p.getString("agentid"));
        String msgtype = p.getString("msgtype");
        if (StubIo.isBlank(msgtype) || !p.containsKey(msgtype)) {
            throw new WeComError(40008, "invalid message type");
        }
        if ("text".equals(msgtype) && StubIo.isBlank(p.getJSONObject("text").getString("content"))) {
            throw new WeComError(44004, "empty content");
        }
        Set<String> visible = visibleUsers(c, a, true);
        Set<String> to = new LinkedHashSet<>();
        List<String> invalidUser = new ArrayList<>();
        List<String> invalidParty = new ArrayList<>();
        List<String> invalidTag = new ArrayList<>();
        for (String u : split(p.getString("touser"))) {
            if ("@all".equals(u)) {
                to.addAll(visible);
            } else if (visible.contains(u)) {
                to.add(u);
            } else {
                invalidUser.add(u);
            }
        }
        for (String d : split(p.getString("toparty"))) {
            if (d.matches("\\d+") && c.departments.containsKey(Long.parseLong(d))) {
                usersOf(c, d, true).forEach(u -> {
                    if (visible.contains(u.getString("userid"))) {
                        to.add(u.getString("userid"));
                    }
                });
            } else {
                invalidParty.add(d);
            }
        }
        invalidTag.addAll(split(p.getString("totag"))); // this stand-in keeps no tags
        if (to.isEmpty()) {
            throw new WeComError(81013, "all touser, toparty and totag are invalid");
        }
        String msgid = random(40);
        JSONObject stored = new JSONObject(new LinkedHashMap<>());
        stored.put("kind", "message/send");
        stored.put("msgid", msgid);
        stored.put("agentid", a.getString("agentid"));
        stored.put("msgtype", msgtype);
        stored.put(msgtype, p.get(msgtype));
        stored.put("touser", new JSONArray(new ArrayList<>(to)));
        stored.put("send_time", now());
        c.messages.add(stored);
        JSONObject r = ok();
        r.put("invaliduser", String.join("|", invalidUser));
        r.put("invalidparty", String.join("|", invalidParty));
        r.put("invalidtag", String.join("|", invalidTag));
        r.put("msgid", msgid);
        return r;
    }

    private JSONObject ticket(Corp c, String kind) {
        String[] t = c.tickets.get(kind);
        if (t == null || Long.parseLong(t[1]) <= now()) {
            t = new String[]{random(86), String.valueOf(now() + TOKEN_SECONDS)};
            c.tickets.put(kind, t);
        }
        return ok().fluentPut("ticket", t[0]).fluentPut("expires_in", Long.parseLong(t[1]) - now());
    }

    // ------------------------------------------------------------------ media

    private JSONObject upload(HttpExchange ex, Corp c, String path, Map<String, String> q, byte[] raw) {
        List<StubIo.Part> parts = StubIo.multipart(ex, raw);
        StubIo.Part file = parts.stream().filter(x -> x.filename() != null).findFirst()
                .orElse(parts.isEmpty() ? null : parts.get(0));
        if (file == null || file.data().length == 0) {
            throw new WeComError(44001, "empty media data");
        }
        String type;
        if (path.equals("/media/uploadimg")) {
            type = "image";
        } else if (path.equals("/media/upload")) {
            type = q.get("type");
            if (!List.of("image", "voice", "video", "file").contains(type)) {
                throw new WeComError(40005, "invalid media type");
            }
        } else {
            type = q.get("media_type");
            if (!List.of("image", "video", "file").contains(type)) {
                throw new WeComError(40005, "invalid media type");
            }
            if (!List.of("1", "2").contains(q.get("attachment_type"))) {
                throw new WeComError(40058, "invalid attachment_type");
            }
        }
        // Video gets the 20 MB file limit here, where WeCom caps video at 10 MB; uploadimg takes
        // images up to 10 MB, where WeCom caps them at 2 MB. No file format is checked.
        long limit = "image".equals(type) ? 10L << 20 : "voice".equals(type) ? 2L << 20 : 20L << 20;
        if (file.data().length > limit) {
            throw new WeComError(45001, "media size out of limit");
        }
        String id = random(48);
        boolean temporary = path.equals("/media/upload");
        media.put(id, new Media(c.corpid, type, file.filename(), file.contentType(), file.data(), now(),
                temporary ? now() + TEMP_MEDIA_SECONDS : Long.MAX_VALUE));
        if (path.equals("/media/uploadimg")) {
            return ok().fluentPut("url", baseUrl(ex) + "/cgi-bin/stub/img/" + id);
        }
        return ok().fluentPut("type", type).fluentPut("media_id", id).fluentPut("created_at", String.valueOf(now()));
    }

    private void serveMedia(HttpExchange ex, Map<String, String> q) throws IOException {
        Media m;
        synchronized (this) {
            Corp c = corpOf(q.get("access_token"));
            m = media.get(q.get("media_id"));
            if (m == null || !m.corpid.equals(c.corpid) || m.expiresAt <= now()) {
                throw new WeComError(40007, "invalid media_id");
            }
        }
        String name = m.filename == null ? q.get("media_id") : m.filename;
        ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + name + "\"");
        StubIo.send(ex, 200, m.contentType == null ? "application/octet-stream" : m.contentType, m.data);
    }

    private void serveImage(HttpExchange ex, String id) throws IOException {
        Media m;
        synchronized (this) {
            m = media.get(id);
        }
        if (m == null) {
            StubIo.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        StubIo.send(ex, 200, m.contentType == null ? "image/jpeg" : m.contentType, m.data);
    }

    // ------------------------------------------------------------------ customers

    private JSONObject external(Corp c, String externalUserid) {
        if (StubIo.isBlank(externalUserid)) {
            throw new WeComError(41035, "external_userid missing");
        }
        JSONObject e = c.externals.get(externalUserid);
        if (e == null) {
            throw new WeComError(40096, "invalid external_userid");
        }
        return e;
    }

    private static JSONObject follow(JSONObject external, String userid) {
        for (Object f : external.getJSONArray("follow_user")) {
            if (((JSONObject) f).getString("userid").equals(userid)) {
                return (JSONObject) f;
            }
        }
        return null;
    }

    private JSONObject contactWay(HttpExchange ex, Corp c, JSONObject p, boolean add) {
        JSONObject way;
        if (add) {
            int type = p.getIntValue("type");
            int scene = p.getIntValue("scene");
            if ((type != 1 && type != 2) || (scene != 1 && scene != 2)) {
                throw new WeComError(40058, "invalid type or scene");
            }
            way = new JSONObject(new LinkedHashMap<>());
            way.put("config_id", random(32));
            way.put("type", type);
            way.put("scene", scene);
        } else {
            way = c.contactWays.get(p.getString("config_id"));
            if (way == null) {
                throw new WeComError(40058, "invalid config_id");
            }
        }
        if (p.containsKey("user")) {
            List<String> users = StubIo.strings(p.get("user"));
            for (String u : users) {
                user(c, u);
            }
            way.put("user", new JSONArray(new ArrayList<>(users)));
        }
        if (p.containsKey("party")) {
            for (String d : StubIo.strings(p.get("party"))) {
                department(c, d);
            }
            way.put("party", p.get("party"));
        }
        List<String> users = StubIo.strings(way.get("user"));
        if (users.isEmpty() && StubIo.strings(way.get("party")).isEmpty()) {
            throw new WeComError(40058, "user or party required");
        }
        if (way.getIntValue("type") == 1 && users.size() != 1) {
            throw new WeComError(40058, "a single-member contact way takes exactly one user");
        }
        for (String k : new String[]{"style", "remark", "skip_verify", "state", "is_exclusive"}) {
            if (p.containsKey(k)) {
                way.put(k, p.get(k));
            }
        }
        if (way.getIntValue("scene") == 2) {
            way.put("qr_code", baseUrl(ex) + "/cgi-bin/stub/contact_way/" + way.getString("config_id"));
        }
        c.contactWays.put(way.getString("config_id"), way);
        if (!add) {
            return ok();
        }
        JSONObject r = ok().fluentPut("config_id", way.getString("config_id"));
        return way.containsKey("qr_code") ? r.fluentPut("qr_code", way.getString("qr_code")) : r;
    }

    private JSONObject behaviorData(Corp c, JSONObject p) {
        Set<String> users = new LinkedHashSet<>(StubIo.strings(p.get("userid")));
        for (String party : StubIo.strings(p.get("partyid"))) {
            usersOf(c, party, true).forEach(u -> users.add(u.getString("userid")));
        }
        if (users.isEmpty()) {
            throw new WeComError(40031, "userid or partyid required");
        }
        long start = p.getLongValue("start_time");
        long end = p.getLongValue("end_time");
        if (start <= 0 || end < start || end - start > 30L * 86400) {
            throw new WeComError(40058, "invalid time range (at most 30 days)");
        }
        // what members did, as events (time, kind, external contact)
        List<Object[]> events = new ArrayList<>();
        for (JSONObject e : c.externals.values()) {
            for (Object f : e.getJSONArray("follow_user")) {
                JSONObject follow = (JSONObject) f;
                if (users.contains(follow.getString("userid"))) {
                    events.add(new Object[]{follow.getLongValue("createtime"), "contact", null});
                }
            }
        }
        for (GroupMsg m : c.groupMsgs.values()) {
            for (JSONObject s : m.sends) {
                if (users.contains(s.getString("userid")) && s.getIntValue("status") == 1) {
                    events.add(new Object[]{s.getLongValue("send_time"), "message",
                            s.containsKey("external_userid") ? s.getString("external_userid") : s.getString("chat_id")});
                }
            }
        }
        JSONArray days = new JSONArray();
        LocalDate first = Instant.ofEpochSecond(start).atZone(ZONE).toLocalDate();
        LocalDate last = Instant.ofEpochSecond(end).atZone(ZONE).toLocalDate();
        for (LocalDate d = first; !d.isAfter(last); d = d.plusDays(1)) {
            long from = d.atStartOfDay(ZONE).toEpochSecond();
            long to = d.plusDays(1).atStartOfDay(ZONE).toEpochSecond();
            int contacts = 0;
            int messages = 0;
            Set<String> chats = new LinkedHashSet<>();
            for (Object[] ev : events) {
                long t = (Long) ev[0];
                if (t >= from && t < to) {
                    if ("contact".equals(ev[1])) {
                        contacts++;
                    } else {
                        messages++;
                        chats.add((String) ev[2]);
                    }
                }
            }
            // negative_feedback_cnt is always 0, new_apply_cnt equals new_contact_cnt, and chat
            // and message counts come only from mass messages that members confirmed; WeCom counts
            // real chats and applications and also reports avg_reply_time and reply_percentage,
            // which this reply leaves out.
            days.add(new JSONObject(new LinkedHashMap<>()).fluentPut("stat_time", from).fluentPut("chat_cnt", chats.size())
                    .fluentPut("message_cnt", messages).fluentPut("negative_feedback_cnt", 0)
                    .fluentPut("new_apply_cnt", contacts).fluentPut("new_contact_cnt", contacts));
        }
        return ok().fluentPut("behavior_data", days);
    }

    // ------------------------------------------------------------------ group chats

    private JSONObject chat(Corp c, String chatId) {
        JSONObject chat = StubIo.isBlank(chatId) ? null : c.chats.get(chatId);
        if (chat == null) {
            throw new WeComError(86003, "invalid chat_id");
        }
        return chat;
    }

    private JSONObject chatList(Corp c, JSONObject p) {
        int limit = p.getIntValue("limit");
        if (limit < 1 || limit > 1000) {
            throw new WeComError(40058, "limit must be 1..1000");
        }
        int status = p.getIntValue("status_filter");
        List<String> owners = p.getJSONObject("owner_filter") == null ? List.of()
                : StubIo.strings(p.getJSONObject("owner_filter").get("userid_list"));
        List<Object> rows = new ArrayList<>();
        for (JSONObject chat : c.chats.values()) {
            if ((status == 0 || chat.getIntValue("status") == status)
                    && (owners.isEmpty() || owners.contains(chat.getString("owner")))) {
                rows.add(new JSONObject(new LinkedHashMap<>()).fluentPut("chat_id", chat.get("chat_id")).fluentPut("status", chat.getIntValue("status")));
            }
        }
        Page page = page(rows, p.getString("cursor"), limit, 1000);
        return ok().fluentPut("group_chat_list", page.items).fluentPut("next_cursor", page.next);
    }

    private JSONObject joinWay(HttpExchange ex, Corp c, JSONObject p, boolean add) {
        JSONObject way;
        if (add) {
            int scene = p.getIntValue("scene");
            if (scene != 1 && scene != 2) {
                throw new WeComError(40058, "invalid scene");
            }
            way = new JSONObject(new LinkedHashMap<>());
            way.put("config_id", random(32));
            way.put("scene", scene);
        } else {
            way = c.joinWays.get(p.getString("config_id"));
            if (way == null) {
                throw new WeComError(40058, "invalid config_id");
            }
        }
        if (p.containsKey("chat_id_list") || add) {
            List<String> chats = StubIo.strings(p.get("chat_id_list"));
            if (chats.isEmpty() || chats.size() > 5) {
                throw new WeComError(40058, "chat_id_list takes 1 to 5 chats");
            }
            chats.forEach(id -> chat(c, id));
            way.put("chat_id_list", new JSONArray(new ArrayList<>(chats)));
        }
        for (String k : new String[]{"remark", "auto_create_room", "room_base_name", "room_base_id", "state"}) {
            if (p.containsKey(k)) {
                way.put(k, p.get(k));
            }
        }
        if (way.getIntValue("scene") == 2) {
            way.put("qr_code", baseUrl(ex) + "/cgi-bin/stub/join_way/" + way.getString("config_id"));
        }
        c.joinWays.put(way.getString("config_id"), way);
        return add ? ok().fluentPut("config_id", way.getString("config_id")) : ok();
    }

    // ------------------------------------------------------------------ mass messages and welcome messages

    private JSONObject addMsgTemplate(Corp c, JSONObject p) {
        if (!hasContent(p, "text", "attachments")) {
            throw new WeComError(44004, "empty content");
        }
        String chatType = StubIo.isBlank(p.getString("chat_type")) ? "single" : p.getString("chat_type");
        String sender = p.getString("sender");
        if (!StubIo.isBlank(sender)) {
            user(c, sender);
        }
        GroupMsg m = new GroupMsg();
        JSONArray fail = new JSONArray();
        if ("single".equals(chatType)) {
            List<String> targets = StubIo.strings(p.get("external_userid"));
            if (targets.isEmpty()) {
                for (JSONObject e : c.externals.values()) {
                    if (StubIo.isBlank(sender) ? !e.getJSONArray("follow_user").isEmpty() : follow(e, sender) != null) {
                        targets.add(e.getJSONObject("external_contact").getString("external_userid"));
                    }
                }
            }
            for (String id : targets) {
                JSONObject e = c.externals.get(id);
                JSONObject follow = e == null ? null : StubIo.isBlank(sender)
                        ? (e.getJSONArray("follow_user").isEmpty() ? null : e.getJSONArray("follow_user").getJSONObject(0))
                        : follow(e, sender);
                if (follow == null) {
                    fail.add(id);
                } else {
                    m.addSend("external_userid", id, follow.getString("userid"));
                }
            }
        } else if ("group".equals(chatType)) {
            List<String> chats = StubIo.strings(p.get("chat_id_list"));
            if (chats.isEmpty()) {
                if (StubIo.isBlank(sender)) {
                    throw new WeComError(40058, "sender or chat_id_list required for group messages");
                }
                c.chats.values().stream().filter(ch -> sender.equals(ch.getString("owner")))
                        .forEach(ch -> chats.add(ch.getString("chat_id")));
            }
            for (String id : chats) {
                JSONObject chat = c.chats.get(id);
                if (chat == null || (!StubIo.isBlank(sender) && !sender.equals(chat.getString("owner")))) {
                    fail.add(id);
                } else {
                    m.addSend("chat_id", id, chat.getString("owner"));
                }
            }
        } else {
            throw new WeComError(40058, "invalid chat_type");
        }
        if (m.sends.isEmpty()) {
            throw new WeComError(40058, "no valid receiver");
        }
        m.msg.put("msgid", "msg" + random(24));
        m.msg.put("chat_type", chatType);
        m.msg.put("creator", StubIo.isBlank(sender) ? m.sends.get(0).getString("userid") : sender);
        m.msg.put("create_time", String.valueOf(now()));
        m.msg.put("create_type", 1);
        if (p.containsKey("text")) {
            m.msg.put("text", p.get("text"));
        }
        if (p.containsKey("attachments")) {
            m.msg.put("attachments", p.get("attachments"));
        }
        c.groupMsgs.put(m.msg.getString("msgid"), m);
        return ok().fluentPut("fail_list", fail).fluentPut("msgid", m.msg.getString("msgid"));
    }

    private GroupMsg groupMsg(Corp c, String msgid) {
        GroupMsg m = StubIo.isBlank(msgid) ? null : c.groupMsgs.get(msgid);
        if (m == null) {
            throw new WeComError(40058, "invalid msgid");
        }
        return m;
    }

    private JSONObject groupMsgList(Corp c, JSONObject p) {
        String chatType = p.getString("chat_type");
        if (!"single".equals(chatType) && !"group".equals(chatType)) {
            throw new WeComError(40058, "invalid chat_type");
        }
        long start = p.getLongValue("start_time");
        long end = p.getLongValue("end_time");
        if (start <= 0 || end < start) {
            throw new WeComError(40058, "invalid time range");
        }
        String creator = p.getString("creator");
        List<Object> rows = new ArrayList<>();
        for (GroupMsg m : c.groupMsgs.values()) {
            long t = Long.parseLong(m.msg.getString("create_time"));
            if (chatType.equals(m.msg.getString("chat_type")) && t >= start && t <= end
                    && (StubIo.isBlank(creator) || creator.equals(m.msg.getString("creator")))) {
                JSONObject view = (JSONObject) m.msg.clone();
                view.remove("chat_type");
                rows.add(view);
            }
        }
        Page page = page(rows, p.getString("cursor"), p.getIntValue("limit") <= 0 ? 50 : p.getIntValue("limit"), 100);
        return ok().fluentPut("group_msg_list", page.items).fluentPut("next_cursor", page.next);
    }

    private JSONObject sendWelcome(Corp c, JSONObject p) {
        Welcome w = welcomeCodes.remove(p.getString("welcome_code"));
        if (w == null || !w.corpid.equals(c.corpid) || w.expiresAt <= now()) {
            throw new WeComError(40058, "invalid or expired welcome_code");
        }
        if (!hasContent(p, "text", "attachments")) {
            throw new WeComError(44004, "empty content");
        }
        JSONObject stored = new JSONObject(new LinkedHashMap<>());
        stored.put("kind", "send_welcome_msg");
        stored.put("userid", w.userid);
        stored.put("external_userid", w.externalUserid);
        stored.put("text", p.get("text"));
        stored.put("attachments", p.get("attachments"));
        stored.put("send_time", now());
        c.messages.add(stored);
        return ok();
    }

    // ------------------------------------------------------------------ moments

    private JSONObject addMoment(Corp c, JSONObject p) {
        if (!hasContent(p, "text", "attachments")) {
            throw new WeComError(44004, "empty content");
        }
        JSONObject range = p.getJSONObject("visible_range");
        JSONObject senderList = range == null ? null : range.getJSONObject("sender_list");
        List<String> userList = senderList == null ? List.of() : StubIo.strings(senderList.get("user_list"));
        List<String> deptList = senderList == null ? List.of() : StubIo.strings(senderList.get("department_list"));
        Set<String> senders = new LinkedHashSet<>();
        JSONArray invalidUsers = new JSONArray();
        JSONArray invalidDepts = new JSONArray();
        for (String u : userList) {
            if (c.users.containsKey(u)) {
                senders.add(u);
            } else {
                invalidUsers.add(u);
            }
        }
        for (String d : deptList) {
            if (d.matches("\\d+") && c.departments.containsKey(Long.parseLong(d))) {
                usersOf(c, d, true).forEach(u -> senders.add(u.getString("userid")));
            } else {
                invalidDepts.add(d);
            }
        }
        if (userList.isEmpty() && deptList.isEmpty()) {
            senders.addAll(c.users.keySet());
        }
        JSONObject result = new JSONObject(new LinkedHashMap<>());
        if (senders.isEmpty()) {
            result.put("errcode", 40058);
            result.put("errmsg", "no valid sender");
        } else {
            Moment m = new Moment();
            m.id = "mom" + random(24);
            m.createTime = now();
            m.content = p;
            senders.forEach(u -> m.published.put(u, 0));
            c.moments.put(m.id, m);
            result.put("errcode", 0);
            result.put("errmsg", "ok");
            result.put("moment_id", m.id);
        }
        if (!invalidUsers.isEmpty() || !invalidDepts.isEmpty()) {
            result.put("invalid_sender_list", new JSONObject().fluentPut("user_list", invalidUsers).fluentPut("department_list", invalidDepts));
        }
        JSONObject external = range == null ? null : range.getJSONObject("external_contact_list");
        if (external != null && !StubIo.strings(external.get("tag_list")).isEmpty()) {
            // this stand-in keeps no customer tags, so every tag is unknown
            result.put("invalid_external_contact_list", new JSONObject().fluentPut("tag_list", external.get("tag_list")));
        }
        String jobid = "job" + random(24);
        JSONObject job = new JSONObject(new LinkedHashMap<>());
        // The job is finished at once with status 3 and its result; in WeCom the task runs
        // asynchronously and passes through statuses 1 and 2 before it is done.
        job.put("status", 3);
        job.put("type", "add_moment_task");
        job.put("result", result);
        c.momentJobs.put(jobid, job);
        return ok().fluentPut("jobid", jobid);
    }

    private Moment moment(Corp c, String id) {
        Moment m = StubIo.isBlank(id) ? null : c.moments.get(id);
        if (m == null) {
            throw new WeComError(40058, "invalid moment_id");
        }
        return m;
    }

    // ------------------------------------------------------------------ approvals

    private JSONObject approvalTemplate(Corp c, String id) {
        JSONObject t = StubIo.isBlank(id) ? null : c.approvalTemplates.get(id);
        if (t == null) {
            throw new WeComError(40058, "invalid template_id");
        }
        return t;
    }

    private JSONObject copyTemplate(Corp c, JSONObject p) {
        String open = p.getString("open_template_id");
        JSONObject source = open == null ? null : openTemplates.containsKey(open) ? openTemplates.get(open) : c.approvalTemplates.get(open);
        if (source == null) {
            throw new WeComError(40058, "invalid open_template_id");
        }
        JSONObject copy = (JSONObject) source.clone();
        String id = "C4" + random(30);
        copy.put("template_id", id);
        c.approvalTemplates.put(id, copy);
        return ok().fluentPut("template_id", id);
    }

    private JSONObject applyEvent(Corp c, JSONObject p) {
        String creator = p.getString("creator_userid");
        if (StubIo.isBlank(creator) || !c.users.containsKey(creator)) {
            throw new WeComError(301055, "creator_userid not in sys approval app visiable range");
        }
        JSONObject t = approvalTemplate(c, p.getString("template_id"));
        JSONArray approvers = p.getIntValue("use_template_approver") == 1 ? t.getJSONArray("approvers") : p.getJSONArray("approver");
        if (approvers == null || approvers.isEmpty()) {
            throw new WeComError(301025, "approver missing");
        }
        JSONObject data = p.getJSONObject("apply_data");
        Set<String> filled = new LinkedHashSet<>();
        if (data != null && data.getJSONArray("contents") != null) {
            for (Object o : data.getJSONArray("contents")) {
                filled.add(((JSONObject) o).getString("id"));
            }
        }
        JSONObject content = t.getJSONObject("template_content");
        if (content != null && content.getJSONArray("controls") != null) {
            for (Object o : content.getJSONArray("controls")) {
                JSONObject prop = ((JSONObject) o).getJSONObject("property");
                if (prop != null && prop.getIntValue("require") == 1 && !filled.contains(prop.getString("id"))) {
                    throw new WeComError(301025, "required control missing: " + prop.getString("id"));
                }
            }
        }
        JSONArray records = new JSONArray();
        for (Object o : approvers) {
            JSONObject node = (JSONObject) o;
            JSONArray details = new JSONArray();
            for (String u : StubIo.strings(node.get("userid"))) {
                user(c, u);
                details.add(new JSONObject(new LinkedHashMap<>()).fluentPut("approver", new JSONObject().fluentPut("userid", u))
                        .fluentPut("speech", "").fluentPut("sp_status", 1).fluentPut("sptime", 0).fluentPut("media_id", new JSONArray()));
            }
            records.add(new JSONObject(new LinkedHashMap<>()).fluentPut("sp_status", 1)
                    .fluentPut("approverattr", node.getIntValue("attr") == 2 ? 2 : 1).fluentPut("details", details));
        }
        String spNo = LocalDate.now(ZONE).format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%06d", ++seq % 1000000);
        JSONObject info = new JSONObject(new LinkedHashMap<>());
        info.put("sp_no", spNo);
        info.put("sp_name", firstText(t.getJSONArray("template_names")));
        info.put("sp_status", 1);
        info.put("template_id", t.getString("template_id"));
        info.put("apply_time", now());
        JSONObject creatorUser = c.users.get(creator);
        info.put("applyer", new JSONObject(new LinkedHashMap<>()).fluentPut("userid", creator)
                .fluentPut("partyid", creatorUser.get("main_department")));
        info.put("sp_record", records);
        info.put("notifyer", p.get("notifyer"));
        info.put("apply_data", data);
        info.put("summary_list", p.get("summary_list"));
        c.approvals.put(spNo, info);
        return ok().fluentPut("sp_no", spNo);
    }

    private static String firstText(JSONArray values) {
        return values == null || values.isEmpty() ? null : values.getJSONObject(0).getString("text");
    }

    // ------------------------------------------------------------------ admin endpoints (tests only)

    private Object admin(HttpExchange ex, String what, Map<String, String> q, byte[] raw) {
        JSONObject p = StubIo.jsonBody(raw);
        q.forEach(p::putIfAbsent);
        switch (what) {
            case "corp": {
                String corpid = required(p, "corpid");
                Corp c = corps.computeIfAbsent(corpid, Corp::new);
                c.name = p.containsKey("corp_name") ? p.getString("corp_name") : c.name == null ? corpid : c.name;
                if (p.containsKey("corpsecret")) {
                    c.secrets.add(p.getString("corpsecret"));
                }
                c.secrets.addAll(StubIo.strings(p.get("secrets")));
                c.departments.computeIfAbsent(1L, k -> new JSONObject(new LinkedHashMap<>()).fluentPut("id", 1L)
                        .fluentPut("name", c.name).fluentPut("parentid", 0L).fluentPut("order", 100000000L));
                return ok().fluentPut("corpid", corpid);
            }
            case "department": {
                Corp c = corp(required(p, "corpid"));
                long id = p.getLongValue("id");
                long parent = p.containsKey("parentid") ? p.getLongValue("parentid") : 1L;
                if (id <= 0 || (!c.departments.containsKey(parent) && parent != 0)) {
                    throw new WeComError(60123, "invalid id or parentid");
                }
                JSONObject d = new JSONObject(new LinkedHashMap<>());
                d.put("id", id);
                d.put("name", p.containsKey("name") ? p.getString("name") : String.valueOf(id));
                if (p.containsKey("name_en")) {
                    d.put("name_en", p.get("name_en"));
                }
                d.put("department_leader", p.containsKey("department_leader") ? p.get("department_leader") : new JSONArray());
                d.put("parentid", parent);
                d.put("order", p.containsKey("order") ? p.getLongValue("order") : 0L);
                c.departments.put(id, d);
                return ok().fluentPut("id", id);
            }
            case "user":
                return adminUser(p);
            case "external_contact":
                return adminExternal(p);
            case "groupchat":
                return adminChat(p);
            case "agent": {
                Corp c = corp(required(p, "corpid"));
                String agentid = p.containsKey("agentid") ? p.getString("agentid") : nextAgentId(c);
                JSONObject a = c.agents.computeIfAbsent(agentid, k -> new JSONObject(new LinkedHashMap<>()));
                a.putAll(p);
                a.remove("corpid");
                a.put("agentid", agentid);
                a.putIfAbsent("name", agentid);
                return ok().fluentPut("agentid", agentid);
            }
            case "code": {
                Corp c = corp(required(p, "corpid"));
                String userid = required(p, "userid");
                user(c, userid);
                String code = random(32);
                codes.put(code, new Code(c.corpid, userid, now() + CODE_SECONDS));
                return ok().fluentPut("code", code);
            }
            case "suite": {
                String id = required(p, "suite_id");
                Suite s = suites.computeIfAbsent(id, Suite::new);
                s.secret = required(p, "suite_secret");
                s.callbackUrl = p.getString("callback_url");
                s.token = p.getString("token");
                s.aesKey = p.getString("encoding_aes_key");
                String ticket = random(43);
                s.tickets.put(ticket, now() + SUITE_TICKET_SECONDS);
                suiteEvent(s, "suite_ticket", null, "SuiteTicket", ticket);
                return ok().fluentPut("suite_id", id).fluentPut("suite_ticket", ticket);
            }
            case "provider":
                providers.put(required(p, "corpid"), required(p, "provider_secret"));
                return ok();
            case "auth_code": {
                String suiteId = required(p, "suite_id");
                if (!suites.containsKey(suiteId)) {
                    throw new WeComError(48003, "invalid suite_id");
                }
                Corp c = corp(required(p, "corpid"));
                String userid = p.getString("userid");
                if (userid != null) {
                    user(c, userid);
                }
                String code = random(64);
                authCodes.put(code, new AuthCode(suiteId, c.corpid, userid, now() + 600));
                suiteEvent(suites.get(suiteId), "create_auth", null, "AuthCode", code);
                return ok().fluentPut("auth_code", code);
            }
            case "approval_template": {
                String id = required(p, "template_id");
                JSONObject t = new JSONObject(new LinkedHashMap<>());
                t.put("template_id", id);
                t.put("template_names", p.containsKey("template_names") ? p.get("template_names")
                        : new JSONArray().fluentAdd(new JSONObject().fluentPut("text", p.containsKey("name") ? p.getString("name") : id).fluentPut("lang", "zh_CN")));
                t.put("template_content", p.containsKey("template_content") ? p.get("template_content") : new JSONObject().fluentPut("controls", new JSONArray()));
                t.put("approvers", p.containsKey("approvers") ? p.get("approvers") : new JSONArray());
                if (p.containsKey("corpid")) {
                    corp(p.getString("corpid")).approvalTemplates.put(id, t);
                } else {
                    openTemplates.put(id, t);
                }
                return ok().fluentPut("template_id", id);
            }
            case "approval/decide":
                return adminDecide(p);
            case "groupmsg/send": {
                Corp c = corp(required(p, "corpid"));
                GroupMsg m = groupMsg(c, required(p, "msgid"));
                String userid = required(p, "userid");
                JSONObject task = m.tasks.get(userid);
                if (task == null) {
                    throw new WeComError(60111, "the member has no task in this message");
                }
                if (m.canceled) {
                    throw new WeComError(40058, "the message was canceled");
                }
                task.put("status", 2);
                task.put("send_time", now());
                int delivered = 0;
                for (JSONObject s : m.sends) {
                    if (userid.equals(s.getString("userid")) && s.getIntValue("status") == 0) {
                        boolean reachable = s.containsKey("external_userid")
                                ? c.externals.containsKey(s.getString("external_userid")) && follow(c.externals.get(s.getString("external_userid")), userid) != null
                                : c.chats.containsKey(s.getString("chat_id"));
                        // Only statuses 1 and 2 are ever set; WeCom also gives status 3 when the
                        // customer already received another mass message, but a customer here
                        // accepts any number of them.
                        s.put("status", reachable ? 1 : 2);
                        s.put("send_time", now());
                        if (reachable) {
                            delivered++;
                            JSONObject stored = (JSONObject) m.msg.clone();
                            stored.put("kind", "add_msg_template");
                            stored.put("userid", userid);
                            stored.put(s.containsKey("external_userid") ? "external_userid" : "chat_id",
                                    s.containsKey("external_userid") ? s.get("external_userid") : s.get("chat_id"));
                            stored.put("send_time", now());
                            c.messages.add(stored);
                        }
                    }
                }
                return ok().fluentPut("delivered", delivered);
            }
            case "moment/publish": {
                Corp c = corp(required(p, "corpid"));
                Moment m = moment(c, required(p, "moment_id"));
                String userid = required(p, "userid");
                if (!m.published.containsKey(userid)) {
                    throw new WeComError(60111, "the member is not a sender of this moment");
                }
                if (m.canceled) {
                    throw new WeComError(40058, "the moment was canceled");
                }
                m.published.put(userid, 1);
                return ok();
            }
            case "moment/comment": {
                Corp c = corp(required(p, "corpid"));
                Moment m = moment(c, required(p, "moment_id"));
                String publisher = required(p, "userid");
                if (!Integer.valueOf(1).equals(m.published.get(publisher))) {
                    throw new WeComError(40058, "the member has not published this moment");
                }
                JSONObject i = new JSONObject(new LinkedHashMap<>());
                i.put("publisher", publisher);
                i.put("type", "like".equals(p.getString("type")) ? "like" : "comment");
                if (!StubIo.isBlank(p.getString("external_userid"))) {
                    external(c, p.getString("external_userid"));
                    i.put("external_userid", p.getString("external_userid"));
                } else {
                    i.put("commenter_userid", user(c, required(p, "commenter_userid")).getString("userid"));
                }
                i.put("create_time", now());
                m.interactions.add(i);
                return ok();
            }
            case "expire": {
                Token t = tokens.get(required(p, "access_token"));
                if (t == null) {
                    throw new WeComError(40014, "invalid access_token");
                }
                t.expiresAt = now();
                return ok();
            }
            case "messages": {
                Corp c = corp(required(p, "corpid"));
                return ok().fluentPut("messages", new JSONArray(new ArrayList<>(c.messages)));
            }
            default:
                if (what.startsWith("contact_way/") || what.startsWith("join_way/")) {
                    // what a scanned QR code leads to: the way it was made for
                    boolean contact = what.startsWith("contact_way/");
                    String id = what.substring(what.indexOf('/') + 1);
                    for (Corp c : corps.values()) {
                        JSONObject way = (contact ? c.contactWays : c.joinWays).get(id);
                        if (way != null) {
                            return ok().fluentPut("corpid", c.corpid).fluentPut(contact ? "contact_way" : "join_way", way);
                        }
                    }
                    throw new WeComError(40058, "invalid config_id", 404);
                }
                throw new WeComError(48001, "unknown stand-in admin endpoint: " + what, 404);
        }
    }

    private JSONObject adminUser(JSONObject p) {
        Corp c = corp(required(p, "corpid"));
        String userid = required(p, "userid");
        JSONObject u = c.users.get(userid);
        boolean created = u == null;
        if (created) {
            u = new JSONObject(new LinkedHashMap<>());
            u.put("userid", userid);
        }
        JSONObject merged = (JSONObject) u.clone();
        merged.putAll(p);
        merged.remove("corpid");
        JSONArray depts = new JSONArray();
        for (String d : merged.containsKey("department") ? StubIo.strings(merged.get("department")) : List.of("1")) {
            depts.add(department(c, d).getLong("id"));
        }
        merged.put("department", depts);
        merged.putIfAbsent("name", userid);
        if (!merged.containsKey("order") || merged.getJSONArray("order").size() != depts.size()) {
            JSONArray order = new JSONArray();
            depts.forEach(d -> order.add(0));
            merged.put("order", order);
        }
        if (!merged.containsKey("is_leader_in_dept") || merged.getJSONArray("is_leader_in_dept").size() != depts.size()) {
            JSONArray leader = new JSONArray();
            depts.forEach(d -> leader.add(0));
            merged.put("is_leader_in_dept", leader);
        }
        if (merged.containsKey("gender")) {
            merged.put("gender", merged.getString("gender"));
        }
        merged.putIfAbsent("main_department", depts.isEmpty() ? null : depts.getLong(0));
        merged.putIfAbsent("status", 1);
        // Each member gets one open_userid, derived from corpid and userid and shared by every
        // suite and the provider; WeCom gives each service provider its own open_userid for the
        // same member.
        merged.putIfAbsent("open_userid", "wo" + sha256(c.corpid + "/" + userid).substring(0, 30));
        c.users.put(userid, merged);
        return ok().fluentPut("userid", userid).fluentPut("open_userid", merged.getString("open_userid")).fluentPut("created", created);
    }

    private JSONObject adminExternal(JSONObject p) {
        Corp c = corp(required(p, "corpid"));
        String id = StubIo.isBlank(p.getString("external_userid")) ? "wm" + random(30) : p.getString("external_userid");
        JSONObject e = c.externals.get(id);
        if (e == null) {
            e = new JSONObject(new LinkedHashMap<>());
            JSONObject contact = new JSONObject(new LinkedHashMap<>());
            contact.put("external_userid", id);
            contact.put("name", required(p, "name"));
            contact.put("type", p.containsKey("type") ? p.getIntValue("type") : 1);
            contact.put("gender", p.getIntValue("gender"));
            e.put("external_contact", contact);
            e.put("follow_user", new JSONArray());
        }
        JSONObject contact = e.getJSONObject("external_contact");
        for (String k : new String[]{"name", "type", "gender", "avatar", "position", "corp_name", "corp_full_name", "unionid", "external_profile"}) {
            if (p.containsKey(k)) {
                contact.put(k, p.get(k));
            }
        }
        JSONObject way = null;
        if (!StubIo.isBlank(p.getString("config_id"))) {
            way = c.contactWays.get(p.getString("config_id"));
            if (way == null) {
                throw new WeComError(40058, "invalid config_id");
            }
        }
        List<JSONObject> follows = new ArrayList<>();
        if (p.getJSONArray("follow_user") != null) {
            for (Object o : p.getJSONArray("follow_user")) {
                follows.add((JSONObject) o);
            }
        } else if (!StubIo.isBlank(p.getString("userid"))) {
            follows.add(new JSONObject().fluentPut("userid", p.getString("userid")).fluentPut("state", p.get("state")));
        } else if (way != null && !StubIo.strings(way.get("user")).isEmpty()) {
            follows.add(new JSONObject().fluentPut("userid", StubIo.strings(way.get("user")).get(0)));
        }
        if (follows.isEmpty() && e.getJSONArray("follow_user").isEmpty()) {
            throw new WeComError(40058, "follow_user or userid required");
        }
        JSONObject welcome = new JSONObject(new LinkedHashMap<>());
        for (JSONObject f : follows) {
            String userid = required(f, "userid");
            user(c, userid);
            if (way != null && !StubIo.strings(way.get("user")).isEmpty() && !StubIo.strings(way.get("user")).contains(userid)) {
                throw new WeComError(40058, "the contact way does not belong to " + userid);
            }
            JSONObject follow = follow(e, userid);
            if (follow == null) {
                follow = new JSONObject(new LinkedHashMap<>());
                follow.put("userid", userid);
                follow.put("remark", "");
                follow.put("description", "");
                follow.put("createtime", now());
                follow.put("tagid", new JSONArray());
                follow.put("remark_mobiles", new JSONArray());
                follow.put("add_way", way != null ? 1 : 0);
                follow.put("oper_userid", userid);
                e.getJSONArray("follow_user").add(follow);
                String code = random(32);
                welcomeCodes.put(code, new Welcome(c.corpid, userid, id, now() + WELCOME_CODE_SECONDS));
                welcome.put(userid, code);
            }
            for (String k : new String[]{"remark", "description", "createtime", "tagid", "remark_mobiles", "add_way", "oper_userid", "state"}) {
                if (f.get(k) != null) {
                    follow.put(k, f.get(k));
                }
            }
            if (way != null && way.containsKey("state") && !f.containsKey("state")) {
                follow.put("state", way.get("state"));
            }
            // These events go only to suites installed in the corp; WeCom also sends
            // change_external_contact events to the corp's own customer-contact callback, which
            // nothing here receives.
            for (String suiteId : authorizations.values().stream().filter(a -> a.corpid.equals(c.corpid)).map(Authorization::suiteId).distinct().toList()) {
                suiteEvent(suites.get(suiteId), "change_external_contact", c.corpid, "ChangeType",
                        welcome.containsKey(userid) ? "add_external_contact" : "edit_external_contact", "UserID", userid,
                        "ExternalUserID", id, "State", follow.getString("state"), "WelcomeCode", welcome.getString(userid));
            }
        }
        c.externals.put(id, e);
        return ok().fluentPut("external_userid", id).fluentPut("welcome_code", welcome);
    }

    private JSONObject adminChat(JSONObject p) {
        Corp c = corp(required(p, "corpid"));
        String id = StubIo.isBlank(p.getString("chat_id")) ? "wr" + random(30) : p.getString("chat_id");
        String owner = user(c, required(p, "owner")).getString("userid");
        JSONObject chat = new JSONObject(new LinkedHashMap<>());
        chat.put("chat_id", id);
        chat.put("name", p.containsKey("name") ? p.getString("name") : "");
        chat.put("owner", owner);
        chat.put("create_time", p.containsKey("create_time") ? p.getLongValue("create_time") : now());
        chat.put("notice", p.containsKey("notice") ? p.getString("notice") : "");
        Map<String, JSONObject> members = new LinkedHashMap<>();
        members.put(owner, member(c, new JSONObject().fluentPut("userid", owner)));
        if (p.getJSONArray("member_list") != null) {
            for (Object o : p.getJSONArray("member_list")) {
                JSONObject m = member(c, (JSONObject) o);
                members.put(m.getString("userid"), m);
            }
        }
        chat.put("member_list", new JSONArray(new ArrayList<>(members.values())));
        JSONArray admins = new JSONArray();
        for (String a : StubIo.strings(p.get("admin_list"))) {
            admins.add(new JSONObject().fluentPut("userid", user(c, a).getString("userid")));
        }
        chat.put("admin_list", admins);
        chat.put("member_version", sha256(id + members.keySet()).substring(0, 32));
        chat.put("status", 0);
        c.chats.put(id, chat);
        return ok().fluentPut("chat_id", id);
    }

    private JSONObject member(Corp c, JSONObject given) {
        String userid = required(given, "userid");
        JSONObject m = new JSONObject(new LinkedHashMap<>());
        m.put("userid", userid);
        JSONObject user = c.users.get(userid);
        JSONObject external = c.externals.get(userid);
        int type = given.containsKey("type") ? given.getIntValue("type") : user != null ? 1 : 2;
        if ((type == 1 && user == null) || (type == 2 && external == null)) {
            throw new WeComError(type == 1 ? 60111 : 40096, "unknown member " + userid);
        }
        m.put("type", type);
        if (type == 2 && external.getJSONObject("external_contact").containsKey("unionid")) {
            m.put("unionid", external.getJSONObject("external_contact").get("unionid"));
        }
        m.put("join_time", given.containsKey("join_time") ? given.getLongValue("join_time") : now());
        m.put("join_scene", given.containsKey("join_scene") ? given.getIntValue("join_scene") : 1);
        if (given.containsKey("invitor")) {
            m.put("invitor", given.get("invitor"));
        }
        m.put("group_nickname", given.containsKey("group_nickname") ? given.getString("group_nickname") : "");
        m.put("name", type == 1 ? user.getString("name") : external.getJSONObject("external_contact").getString("name"));
        if (given.containsKey("state")) {
            m.put("state", given.get("state"));
        }
        return m;
    }

    private JSONObject adminDecide(JSONObject p) {
        Corp c = corp(required(p, "corpid"));
        JSONObject info = c.approvals.get(required(p, "sp_no"));
        if (info == null) {
            throw new WeComError(40058, "invalid sp_no");
        }
        String userid = required(p, "userid");
        int decision = p.getIntValue("sp_status");
        if (decision != 2 && decision != 3) {
            throw new WeComError(40058, "sp_status must be 2 (approved) or 3 (rejected)");
        }
        if (info.getIntValue("sp_status") != 1) {
            throw new WeComError(40058, "the approval is already finished");
        }
        JSONArray records = info.getJSONArray("sp_record");
        JSONObject node = null;
        for (Object o : records) {
            if (((JSONObject) o).getIntValue("sp_status") == 1) {
                node = (JSONObject) o;
                break;
            }
        }
        JSONObject detail = null;
        for (Object o : node.getJSONArray("details")) {
            JSONObject d = (JSONObject) o;
            if (userid.equals(d.getJSONObject("approver").getString("userid")) && d.getIntValue("sp_status") == 1) {
                detail = d;
            }
        }
        if (detail == null) {
            throw new WeComError(40058, userid + " is not an approver of the current step");
        }
        detail.put("sp_status", decision);
        detail.put("sptime", now());
        detail.put("speech", p.containsKey("speech") ? p.getString("speech") : "");
        boolean all = true;
        for (Object o : node.getJSONArray("details")) {
            all &= ((JSONObject) o).getIntValue("sp_status") == 2;
        }
        if (decision == 3) {
            node.put("sp_status", 3);
            info.put("sp_status", 3);
        } else if (node.getIntValue("approverattr") == 1 || all) {
            node.put("sp_status", 2);
            boolean finished = records.stream().allMatch(o -> ((JSONObject) o).getIntValue("sp_status") == 2);
            if (finished) {
                info.put("sp_status", 2);
            }
        }
        return ok().fluentPut("info", info);
    }

    // ------------------------------------------------------------------ small helpers

    private Corp corp(String corpid) {
        Corp c = corpid == null ? null : corps.get(corpid);
        if (c == null) {
            throw new WeComError(40013, "invalid corpid");
        }
        return c;
    }

    private String nextAgentId(Corp c) {
        long id = 1000001;
        while (c.agents.containsKey(String.valueOf(id))) {
            id++;
        }
        return String.valueOf(id);
    }

    private static String required(JSONObject p, String key) {
        String v = p.getString(key);
        if (StubIo.isBlank(v)) {
            throw new WeComError(40058, key + " missing");
        }
        return v.trim();
    }

    private static boolean hasContent(JSONObject p, String... keys) {
        for (String k : keys) {
            Object v = p.get(k);
            if (v instanceof JSONObject o && !o.isEmpty() && !("text".equals(k) && StubIo.isBlank(o.getString("content")))) {
                return true;
            }
            if (v instanceof JSONArray a && !a.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private static List<String> split(String ids) {
        List<String> list = new ArrayList<>();
        if (ids != null) {
            for (String s : ids.split("\\|")) {
                if (!s.trim().isEmpty()) {
                    list.add(s.trim());
                }
            }
        }
        return list;
    }

    private static JSONObject ok() {
        JSONObject o = new JSONObject(new LinkedHashMap<>());
        o.put("errcode", 0);
        o.put("errmsg", "ok");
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

    private static String sha256(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sha1(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String baseUrl(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = ex.getLocalAddress().getHostString() + ":" + ex.getLocalAddress().getPort();
        }
        return "http://" + host;
    }

    /** One page of a list: the items from the cursor (an offset) and the cursor of the next page ("" at the end). */
    private record Page(JSONArray items, String next) {
    }

    private static Page page(List<?> all, String cursor, int limit, int max) {
        if (limit > max) {
            throw new WeComError(40058, "limit exceeds " + max);
        }
        int from;
        try {
            from = StubIo.isBlank(cursor) ? 0 : Integer.parseInt(cursor.trim());
        } catch (NumberFormatException e) {
            throw new WeComError(40058, "invalid cursor");
        }
        int to = Math.min(all.size(), from + limit);
        JSONArray items = new JSONArray();
        for (int i = from; i < to; i++) {
            items.add(all.get(i));
        }
        return new Page(items, to < all.size() ? String.valueOf(to) : "");
    }

    // ------------------------------------------------------------------ state

    private static final class Corp {
        final String corpid;
        String name;
        final Set<String> secrets = new LinkedHashSet<>();
        final Map<Long, JSONObject> departments = new TreeMap<>();
        final Map<String, JSONObject> users = new LinkedHashMap<>();
        /** external_userid → {external_contact, follow_user[]} */
        final Map<String, JSONObject> externals = new LinkedHashMap<>();
        final Map<String, JSONObject> chats = new LinkedHashMap<>();
        final Map<String, JSONObject> contactWays = new LinkedHashMap<>();
        final Map<String, JSONObject> joinWays = new LinkedHashMap<>();
        final Map<String, JSONObject> welcomeTemplates = new LinkedHashMap<>();
        final Map<String, JSONObject> agents = new LinkedHashMap<>();
        final Map<String, GroupMsg> groupMsgs = new LinkedHashMap<>();
        final Map<String, Moment> moments = new LinkedHashMap<>();
        final Map<String, JSONObject> momentJobs = new LinkedHashMap<>();
        final Map<String, JSONObject> approvalTemplates = new LinkedHashMap<>();
        final Map<String, JSONObject> approvals = new LinkedHashMap<>();
        /** kind → {ticket, expiry} */
        final Map<String, String[]> tickets = new HashMap<>();
        final List<JSONObject> messages = new ArrayList<>();

        Corp(String corpid) {
            this.corpid = corpid;
        }
    }

    private static final class GroupMsg {
        final JSONObject msg = new JSONObject(new LinkedHashMap<>());
        /** userid → {userid, status, send_time} */
        final Map<String, JSONObject> tasks = new LinkedHashMap<>();
        final List<JSONObject> sends = new ArrayList<>();
        boolean canceled;
        int reminders;

        void addSend(String key, String target, String userid) {
            sends.add(new JSONObject(new LinkedHashMap<>()).fluentPut(key, target).fluentPut("userid", userid)
                    .fluentPut("status", 0).fluentPut("send_time", 0));
            tasks.computeIfAbsent(userid, u -> new JSONObject(new LinkedHashMap<>()).fluentPut("userid", u)
                    .fluentPut("status", 0).fluentPut("send_time", 0));
        }
    }

    private static final class Moment {
        String id;
        long createTime;
        JSONObject content;
        /** sender userid → publish_status (0 not yet, 1 published) */
        final Map<String, Integer> published = new LinkedHashMap<>();
        final List<JSONObject> interactions = new ArrayList<>();
        boolean canceled;
    }

    private static final class Token {
        final String kind;
        final String owner;
        long expiresAt;

        Token(String kind, String owner, long expiresAt) {
            this.kind = kind;
            this.owner = owner;
            this.expiresAt = expiresAt;
        }
    }

    private record Code(String corpid, String userid, long expiresAt) {
    }

    private record AuthCode(String suiteId, String corpid, String userid, long expiresAt) {
    }

    private record Authorization(String suiteId, String corpid, String permanentCode, String agentid, String authUserid) {
    }

    private record Welcome(String corpid, String userid, String externalUserid, long expiresAt) {
    }

    private record Media(String corpid, String type, String filename, String contentType, byte[] data, long createdAt, long expiresAt) {
    }

    private record SuiteEvent(Suite suite, Map<String, String> event) {
    }

    private static final class Suite {
        final String id;
        String secret;
        /** where the suite's events go (none without it), and the token and EncodingAESKey they are signed and encrypted with */
        String callbackUrl;
        String token;
        String aesKey;
        /** suite_ticket → expiry */
        final Map<String, Long> tickets = new HashMap<>();

        Suite(String id) {
            this.id = id;
        }
    }

    private static final class WeComError extends RuntimeException {
        final int code;
        final int httpStatus;

        WeComError(int code, String message) {
            this(code, message, 200);
        }

        WeComError(int code, String message, int httpStatus) {
            super(message);
            this.code = code;
            this.httpStatus = httpStatus;
        }
    }
}
