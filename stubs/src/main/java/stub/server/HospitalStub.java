/*
 * STAND-IN for the hospital systems behind the edc service (001_edc): the HIS interfaces that the collect adapters
 * read (REST, WebService and the hospital ESB queue), the ESB WebService platform, the internet hospital (IHS) and
 * the Caring service. Those systems can't be had here; this handler is a stand-in written from edc's callers
 * (np.edc.common.util.RestRequestUtil / WebServiceRequestUtil / MQRequestUtil / HttpsQueueUtil / HttpsClientUtil /
 * HttpUtil, np.edc.collect.util.HttpUtil, AppCaringInfoController). It holds the hospital's data in memory, put in by
 * tests, and every query answers with the held rows that match its conditions, in the shape edc parses.
 *
 * Data: named data sets of rows (JSON objects, field -> value; a field may hold a nested object or an array, which
 * XML replies render as child / repeated elements). A data set is named after the interface that reads it: the REST
 * interface name, the WebService method, the ESB interface code (Fid). The ESB codes that edc calls by name have
 * readable aliases: inHospPatients = BS10003, registrations = BS10006, diagnoses = BS10014, prescriptions = BS35042.
 *   POST   /hospital/stub/{dataset}   JSON array of rows (or one row): adds them      -> {"dataset","count"}
 *   PUT    /hospital/stub/{dataset}   the same, replacing the rows held
 *   GET    /hospital/stub/{dataset}   the rows held;  GET /hospital/stub -> {dataset: count}
 *   DELETE /hospital/stub/{dataset}   drops the rows; DELETE /hospital/stub drops everything (queue, tokens too)
 * A query parameter or ESB query condition on a field that no row of the data set carries is an option of the
 * interface (QUERY_MODE, a hospital code...), not a filter; conditions on fields the rows carry must hold.
 *
 * Interfaces:
 *   /hospital/rest[/json|/xml|/xml-attr]/{interface}  GET (query string) or POST (JSON object or k=v body):
 *       each parameter naming a field filters it (a comma-separated value is a list of accepted values; an empty
 *       value does not filter); <FIELD>START / <FIELD>END bound a field from below / above.
 *       Reply: JSON array of rows, or <rows><row>..</row></rows> (xml-attr: the row's values as attributes).
 *   /hospital/ws[/json|/xml-attr]  SOAP 1.1: the Body's element names the method (= data set), its leaf elements
 *       are the parameters (as for REST). Reply: <{method}Response><return> holding the escaped rows text.
 *   /hospital/queue/putAndGet?interfaceCode=..   an ESBEntry request (MsgInfo/query conditions) -> ESBEntry reply
 *       whose MsgInfo/Msg elements each hold <msg><body><row>..</row></body></msg> (escaped), one per row.
 *   /hospital/noon/connect | putMsg | getMsgById | disconnect   the Noon MQ 4.x queue: putMsg puts a message on a
 *       channel and returns its id; an ESBEntry request addressed to the hospital (with a Fid) is answered at once
 *       and its reply takes its place under the same id; getMsgById takes the message (reply) off, 404 when none.
 *   /hospital/esb/ws-service/{serviceId}/{envId}   the ESB WebService methods edc calls:
 *       QueryIPFstPageBooking (PatId)              -> rows of data set ipFstPageBooking with that PatId
 *       SynchIPFstPageBookingStatus (FstPageBookingXh, ApprovedFlag, OpStaffId) -> updates that booking (Xh)
 *       his_mzbr_jbxxcx (actno = id number, name)  -> rows of data set outpatientArchive (idno, name)
 *   /hospital/in_api/user/patient/union_id?union_id=..  IHS: rows of data set unionIdPatients with that union_id
 *   /hospital/frontend/third/getUser  {"token"}         IHS: rows of data set ihsUsers with that token
 *   /hospital/caring/...   Caring OAuth: clients (caringClients: client_id, client_secret), one-time authorisation
 *       codes (caringCodes: code, user_id [, client_id, redirect_uri, scope]), patients (caringPatients: user_id ...),
 *       orders (caringOrders: order_no, status, status_desc); messages sent are kept in data set caringMessages.
 */
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * The hospital systems behind edc, under /hospital.
 */
public class HospitalStub implements HttpHandler {

    private static final String CONTEXT = "/hospital";
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter ESB_DATE_TIME = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");
    private static final Pattern DATE = Pattern.compile(
            "^(\\d{4})-(\\d{1,2})-(\\d{1,2})(?:[ T](\\d{1,2}):(\\d{2})(?::(\\d{2})(?:\\.\\d+)?)?)?(?:Z|[+-]\\d{2}:?\\d{2})?$");
    private static final Pattern TO_DATE = Pattern.compile("^to_date\\s*\\(\\s*'([^']*)'.*\\)$", Pattern.CASE_INSENSITIVE);
    private static final long CARING_TOKEN_SECONDS = 7200;

    /** Readable names of the ESB interfaces edc calls by code. */
    private static final Map<String, String> ALIASES = Map.of(
            "inHospPatients", "BS10003",
            "registrations", "BS10006",
            "diagnoses", "BS10014",
            "prescriptions", "BS35042");

    private final Object lock = new Object();
    /** data set -> rows; guarded by lock */
    private final Map<String, List<JSONObject>> datasets = new LinkedHashMap<>();
    /** Noon connections: cid -> gatekeeper */
    private final Map<String, String> connections = new ConcurrentHashMap<>();
    /** Noon messages: channelId + '\n' + msgId -> message */
    private final Map<String, String> queue = new ConcurrentHashMap<>();
    /** Caring access tokens */
    private final Map<String, CaringToken> caringTokens = new ConcurrentHashMap<>();
    /** Caring authorisation codes already exchanged */
    private final Set<String> usedCaringCodes = ConcurrentHashMap.newKeySet();

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            path = path.length() > CONTEXT.length() ? path.substring(CONTEXT.length()) : "/";
            route(ex, path);
        } catch (BadRequest e) {
            send(ex, 400, "text/plain;charset=UTF-8", e.getMessage());
        } catch (Exception e) {
            send(ex, 500, "text/plain;charset=UTF-8", e.getClass().getSimpleName() + ": " + e.getMessage());
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, String path) throws Exception {
        if (path.equals("/stub") || path.startsWith("/stub/")) {
            admin(ex, path.substring("/stub".length()));
        } else if (path.startsWith("/rest/")) {
            rest(ex, path.substring("/rest/".length()));
        } else if (path.equals("/ws") || path.startsWith("/ws/")) {
            ws(ex, path.length() > 4 ? path.substring(4) : "xml");
        } else if (path.equals("/queue/putAndGet")) {
            putAndGet(ex);
        } else if (path.startsWith("/noon/")) {
            noon(ex, path.substring("/noon/".length()));
        } else if (path.startsWith("/esb/")) {
            esb(ex);
        } else if (path.equals("/in_api/user/patient/union_id")) {
            unionIdPatients(ex);
        } else if (path.equals("/frontend/third/getUser")) {
            ihsUser(ex);
        } else if (path.startsWith("/caring/")) {
            caring(ex, path.substring("/caring".length()));
        } else {
            send(ex, 404, "text/plain;charset=UTF-8", "no such hospital interface: " + path);
        }
    }

    // ------------------------------------------------------------------ data sets (admin)

    private void admin(HttpExchange ex, String rest) throws IOException {
        String method = ex.getRequestMethod();
        String name = rest.replaceAll("^/+|/+$", "");
        if (name.isEmpty()) {
            if ("GET".equals(method)) {
                JSONObject counts = new JSONObject();
                synchronized (lock) {
                    datasets.forEach((k, v) -> counts.put(k, v.size()));
                }
                sendJson(ex, 200, counts);
            } else if ("DELETE".equals(method)) {
                synchronized (lock) {
                    datasets.clear();
                }
                connections.clear();
                queue.clear();
                caringTokens.clear();
                usedCaringCodes.clear();
                sendJson(ex, 200, new JSONObject());
            } else {
                send(ex, 405, "text/plain", "GET or DELETE");
            }
            return;
        }
        String dataset = canonical(name);
        switch (method) {
            case "GET" -> sendJson(ex, 200, new JSONArray(new ArrayList<>(rows(dataset))));
            case "DELETE" -> {
                synchronized (lock) {
                    datasets.remove(dataset);
                }
                sendJson(ex, 200, result(dataset, 0));
            }
            case "POST", "PUT" -> {
                Object parsed = JSON.parse(readBody(ex), Feature.OrderedField);
                List<JSONObject> added = new ArrayList<>();
                if (parsed instanceof JSONArray array) {
                    for (int i = 0; i < array.size(); i++) {
                        added.add(array.getJSONObject(i));
                    }
                } else if (parsed instanceof JSONObject object) {
                    added.add(object);
                } else {
                    throw new BadRequest("rows must be a JSON array of objects or one object");
                }
                int count;
                synchronized (lock) {
                    List<JSONObject> held = datasets.computeIfAbsent(dataset, k -> new ArrayList<>());
                    if ("PUT".equals(method)) {
                        held.clear();
                    }
                    held.addAll(added);
                    count = held.size();
                }
                sendJson(ex, 200, result(dataset, count));
            }
            default -> send(ex, 405, "text/plain", "GET, POST, PUT or DELETE");
        }
    }

    private static JSONObject result(String dataset, int count) {
        JSONObject result = new JSONObject();
        result.put("dataset", dataset);
        result.put("count", count);
        return result;
    }

    private static String canonical(String name) {
        String n = name.replaceAll("^/+|/+$", "");
        return ALIASES.getOrDefault(n, n);
    }

    /** Copies of the rows held in a data set. */
    private List<JSONObject> rows(String dataset) {
        synchronized (lock) {
            List<JSONObject> copy = new ArrayList<>();
            for (JSONObject row : datasets.getOrDefault(dataset, List.of())) {
                copy.add(new JSONObject(new LinkedHashMap<>(row)));
            }
            return copy;
        }
    }

    /** The rows of a data set meeting the conditions. */
    private List<JSONObject> select(String dataset, List<Cond> conds) {
        return select(dataset, conds, false);
    }

    /**
     * The rows of a data set meeting the conditions; with optionsAllowed, a condition on a field that no row of the
     * data set carries is an option of the interface and is passed over.
     */
    private List<JSONObject> select(String dataset, List<Cond> conds, boolean optionsAllowed) {
        synchronized (lock) {
            List<JSONObject> held = datasets.getOrDefault(dataset, List.of());
            Set<String> fields = new HashSet<>();
            held.forEach(row -> fields.addAll(row.keySet()));
            List<Cond> filters = optionsAllowed ? conds.stream().filter(c -> fields.contains(c.field)).toList() : conds;
            List<JSONObject> result = new ArrayList<>();
            for (JSONObject row : held) {
                if (matches(row, filters)) {
                    result.add(new JSONObject(new LinkedHashMap<>(row)));
                }
            }
            return result;
        }
    }

    private static boolean matches(JSONObject row, List<Cond> conds) {
        boolean acc = true;
        boolean first = true;
        for (Cond cond : conds) {
            boolean r = cond.test(row);
            if (first) {
                acc = r;
                first = false;
            } else if ("OR".equalsIgnoreCase(cond.splice)) {
                acc = acc || r;
            } else {
                acc = acc && r;
            }
        }
        return acc;
    }

    /** Conditions from request parameters: field = one of the listed values, or FIELDSTART / FIELDEND bounds. */
    private List<Cond> paramConds(String dataset, Map<String, List<String>> params) {
        Set<String> fields = new HashSet<>();
        synchronized (lock) {
            datasets.getOrDefault(dataset, List.of()).forEach(row -> fields.addAll(row.keySet()));
        }
        List<Cond> conds = new ArrayList<>();
        params.forEach((key, values) -> {
            List<String> accepted = new ArrayList<>();
            for (String v : values) {
                for (String item : v.split(",")) {
                    if (!item.trim().isEmpty()) {
                        accepted.add(item.trim());
                    }
                }
            }
            if (accepted.isEmpty()) {
                return;
            }
            if (fields.contains(key)) {
                conds.add(new Cond(key, "in", accepted, "AND"));
            } else if (key.endsWith("START") && fields.contains(key.substring(0, key.length() - 5))) {
                conds.add(new Cond(key.substring(0, key.length() - 5), ">=", accepted.subList(0, 1), "AND"));
            } else if (key.endsWith("END") && fields.contains(key.substring(0, key.length() - 3))) {
                conds.add(new Cond(key.substring(0, key.length() - 3), "<=", accepted.subList(0, 1), "AND"));
            }
        });
        return conds;
    }

    // ------------------------------------------------------------------ REST and WebService interfaces

    private void rest(HttpExchange ex, String rest) throws IOException {
        String format = "json";
        for (String f : new String[]{"json/", "xml/", "xml-attr/"}) {
            if (rest.startsWith(f)) {
                format = f.substring(0, f.length() - 1);
                rest = rest.substring(f.length());
                break;
            }
        }
        String dataset = canonical(rest);
        if (dataset.isEmpty()) {
            throw new BadRequest("no interface name");
        }
        Map<String, List<String>> params = query(ex.getRequestURI().getRawQuery());
        if ("POST".equals(ex.getRequestMethod())) {
            String body = readBody(ex).trim();
            if (body.startsWith("{")) {
                JSONObject object = JSON.parseObject(body);
                object.forEach((k, v) -> {
                    List<String> values = params.computeIfAbsent(k, x -> new ArrayList<>());
                    if (v instanceof Collection<?> c) {
                        c.forEach(item -> values.add(scalar(item)));
                    } else if (v != null) {
                        values.add(scalar(v));
                    }
                });
            } else if (!body.isEmpty()) {
                query(body).forEach((k, v) -> params.computeIfAbsent(k, x -> new ArrayList<>()).addAll(v));
            }
        }
        List<JSONObject> rows = select(dataset, paramConds(dataset, params));
        if ("json".equals(format)) {
            send(ex, 200, "application/json;charset=UTF-8", JSON.toJSONString(rows));
        } else {
            send(ex, 200, "application/xml;charset=UTF-8", rowsXml(rows, "xml-attr".equals(format)));
        }
    }

    private void ws(HttpExchange ex, String format) throws IOException {
        Element method;
        try {
            method = soapMethod(parseXml(readBody(ex)));
        } catch (DocumentException | BadRequest e) {
            send(ex, 500, "text/xml;charset=UTF-8", soapFault(e.getMessage()));
            return;
        }
        String dataset = canonical(method.getName());
        Map<String, List<String>> params = new LinkedHashMap<>();
        leaves(method, params);
        List<JSONObject> rows = select(dataset, paramConds(dataset, params));
        String data = "json".equals(format) ? JSON.toJSONString(rows) : rowsXml(rows, "xml-attr".equals(format));
        send(ex, 200, "text/xml;charset=UTF-8", soapResponse(method.getName(), "return", data, null));
    }

    private static String rowsXml(List<JSONObject> rows, boolean valuesInAttributes) {
        StringBuilder sb = new StringBuilder("<rows>");
        for (JSONObject row : rows) {
            appendRow(sb, "row", row, valuesInAttributes);
        }
        return sb.append("</rows>").toString();
    }

    // ------------------------------------------------------------------ ESB queue

    private void putAndGet(HttpExchange ex) throws IOException {
        String interfaceCode = first(query(ex.getRequestURI().getRawQuery()), "interfaceCode");
        String message = readBody(ex);
        Document doc;
        try {
            doc = parseXml(message);
        } catch (DocumentException e) {
            throw new BadRequest("message is not XML: " + e.getMessage());
        }
        if (!"ESBEntry".equals(doc.getRootElement().getName())) {
            throw new BadRequest("message is not an ESBEntry");
        }
        send(ex, 200, "text/xml;charset=UTF-8", answerEsbEntry(interfaceCode, doc));
    }

    private void noon(HttpExchange ex, String call) throws IOException {
        Map<String, List<String>> q = query(ex.getRequestURI().getRawQuery());
        String cid = first(q, "cid");
        switch (call) {
            case "connect" -> {
                String gatekeeper = first(q, "gatekeeper");
                if (gatekeeper == null || gatekeeper.isBlank()) {
                    throw new BadRequest("gatekeeper required");
                }
                String newCid = UUID.randomUUID().toString().replace("-", "");
                connections.put(newCid, gatekeeper);
                send(ex, 200, "text/plain;charset=UTF-8", newCid);
            }
            case "putMsg" -> {
                requireConnection(cid);
                String channelId = nonNull(first(q, "channelId"));
                String body = readBody(ex);
                String msgId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
                queue.put(channelId + "\n" + msgId, answerIfRequest(body));
                send(ex, 200, "text/plain;charset=UTF-8", msgId);
            }
            case "getMsgById" -> {
                requireConnection(cid);
                String key = nonNull(first(q, "channelId")) + "\n" + nonNull(first(q, "msgId"));
                String msg = queue.remove(key);
                if (msg == null) {
                    send(ex, 404, "text/plain;charset=UTF-8", "no message");
                } else {
                    send(ex, 200, "text/xml;charset=UTF-8", msg);
                }
            }
            case "disconnect" -> {
                if (cid == null || connections.remove(cid) == null) {
                    send(ex, 404, "text/plain;charset=UTF-8", "not connected: " + cid);
                } else {
                    send(ex, 200, "text/plain;charset=UTF-8", "");
                }
            }
            default -> send(ex, 404, "text/plain;charset=UTF-8", "no such queue call: " + call);
        }
    }

    private void requireConnection(String cid) {
        if (cid == null || !connections.containsKey(cid)) {
            throw new BadRequest("not connected: " + cid);
        }
    }

    /** A request addressed to the hospital (ESBEntry with a Fid) is answered; anything else stays as put. */
    private String answerIfRequest(String message) {
        try {
            Document doc = parseXml(message);
            Element root = doc.getRootElement();
            if ("ESBEntry".equals(root.getName()) && !fid(root).isEmpty()) {
                return answerEsbEntry(null, doc);
            }
        } catch (DocumentException e) {
            // not XML: an ordinary message
        }
        return message;
    }

    private static String fid(Element root) {
        String fid = root.element("MessageHeader") == null ? null : root.element("MessageHeader").elementTextTrim("Fid");
        if ((fid == null || fid.isEmpty()) && root.element("AccessControl") != null) {
            fid = root.element("AccessControl").elementTextTrim("Fid");
        }
        return fid == null ? "" : fid;
    }

    /** Answers an ESBEntry request: the rows of the interface's data set that meet its MsgInfo/query conditions. */
    private String answerEsbEntry(String interfaceCode, Document doc) {
        Element root = doc.getRootElement();
        String code = interfaceCode == null || interfaceCode.isBlank() ? fid(root) : interfaceCode.trim();
        Element header = root.element("MessageHeader");
        String source = header == null ? "" : nonNull(header.elementTextTrim("SourceSysCode"));
        String target = header == null ? "" : nonNull(header.elementTextTrim("TargetSysCode"));
        StringBuilder sb = new StringBuilder("<ESBEntry><MessageHeader><Fid>").append(escape(code)).append("</Fid>")
                .append("<SourceSysCode>").append(escape(target)).append("</SourceSysCode>")
                .append("<TargetSysCode>").append(escape(source)).append("</TargetSysCode>")
                .append("<MsgDate>").append(LocalDateTime.now().format(DATE_TIME)).append("</MsgDate></MessageHeader>");
        if (code.isEmpty()) {
            return sb.append(retInfo(false, "no interface code (Fid)")).append("<MsgInfo/></ESBEntry>").toString();
        }
        List<JSONObject> rows;
        try {
            Element msgInfo = root.element("MsgInfo");
            List<Cond> conds = new ArrayList<>();
            boolean distinct = false;
            if (msgInfo != null) {
                for (Element q : msgInfo.elements("query")) {
                    conds.add(Cond.parse(q.attributeValue("item"), q.attributeValue("compy"), q.attributeValue("value"),
                            q.attributeValue("splice")));
                }
                Element d = msgInfo.element("distinct");
                distinct = d != null && "1".equals(nonNull(d.attributeValue("value")).trim());
            }
            rows = select(canonical(code), conds, true);
            if (distinct) {
                rows = new ArrayList<>(new LinkedHashSet<>(rows));
            }
            Element option = root.element("RequestOption");
            String amount = option == null ? null : option.elementTextTrim("dataAmount");
            if (amount != null && amount.matches("\\d+") && Integer.parseInt(amount) > 0 && rows.size() > Integer.parseInt(amount)) {
                rows = rows.subList(0, Integer.parseInt(amount));
            }
        } catch (IllegalArgumentException e) {
            return sb.append(retInfo(false, e.getMessage())).append("<MsgInfo/></ESBEntry>").toString();
        }
        sb.append(retInfo(true, rows.size() + " rows")).append("<MsgInfo>");
        for (JSONObject row : rows) {
            StringBuilder msg = new StringBuilder("<msg><body>");
            appendRow(msg, "row", row, false);
            msg.append("</body></msg>");
            sb.append("<Msg>").append(escape(msg.toString())).append("</Msg>");
        }
        return sb.append("</MsgInfo></ESBEntry>").toString();
    }

    private static String retInfo(boolean ok, String text) {
        return "<RetInfo><RetCode>" + (ok ? "1" : "0") + "</RetCode><RetCon>" + escape(text) + "</RetCon></RetInfo>";
    }

    // ------------------------------------------------------------------ ESB WebService platform

    private void esb(HttpExchange ex) throws IOException {
        Element method;
        try {
            method = soapMethod(parseXml(readBody(ex)));
        } catch (DocumentException | BadRequest e) {
            send(ex, 500, "text/xml;charset=UTF-8", soapFault(e.getMessage()));
            return;
        }
        Map<String, List<String>> in = new LinkedHashMap<>();
        leaves(method, in);
        String name = method.getName();
        String result;
        switch (name) {
            case "QueryIPFstPageBooking" -> result = queryBooking(first(in, "PatId"));
            case "SynchIPFstPageBookingStatus" -> result = synchBooking(first(in, "FstPageBookingXh"),
                    first(in, "ApprovedFlag"), first(in, "OpStaffId"));
            case "his_mzbr_jbxxcx" -> result = outpatientArchive(first(in, "actno"), first(in, "name"));
            default -> {
                send(ex, 500, "text/xml;charset=UTF-8", soapFault("unknown method " + name));
                return;
            }
        }
        send(ex, 200, "text/xml;charset=UTF-8", soapResponse(name, name + "Result", result, "http://tempuri.org/"));
    }

    private String queryBooking(String patId) {
        if (patId == null || patId.isBlank()) {
            return callInfo(false, "PatId required", List.of());
        }
        return callInfo(true, "", select("ipFstPageBooking", List.of(Cond.eq("PatId", patId.trim()))));
    }

    private String synchBooking(String xh, String approvedFlag, String staffId) {
        if (xh == null || xh.isBlank()) {
            return callInfo(false, "FstPageBookingXh required", List.of());
        }
        List<JSONObject> updated = new ArrayList<>();
        synchronized (lock) {
            for (JSONObject row : datasets.getOrDefault("ipFstPageBooking", List.of())) {
                if (xh.trim().equals(scalar(row.get("Xh")))) {
                    row.put("ApprovedFlag", nonNull(approvedFlag));
                    row.put("OpStaffId", nonNull(staffId));
                    row.put("ModifiedDate", LocalDateTime.now().format(ESB_DATE_TIME));
                    updated.add(new JSONObject(new LinkedHashMap<>(row)));
                }
            }
        }
        if (updated.isEmpty()) {
            return callInfo(false, "no booking " + xh, List.of());
        }
        return callInfo(true, "", updated);
    }

    private static String callInfo(boolean ok, String error, List<JSONObject> bookings) {
        StringBuilder sb = new StringBuilder("<CallInfo><ResultCode>").append(ok ? "0" : "-1").append("</ResultCode>")
                .append("<ErrorMsg>").append(escape(error)).append("</ErrorMsg><DetailInfo><CallInfo>");
        for (JSONObject row : bookings) {
            appendRow(sb, "IPFstPageBooking", row, false);
        }
        return sb.append("</CallInfo></DetailInfo></CallInfo>").toString();
    }

    private String outpatientArchive(String idNo, String name) {
        List<Cond> conds = new ArrayList<>();
        if (idNo != null && !idNo.isBlank()) {
            conds.add(Cond.eq("idno", idNo.trim()));
        }
        if (name != null && !name.isBlank()) {
            conds.add(Cond.eq("name", name.trim()));
        }
        StringBuilder sb = new StringBuilder("<root><head>");
        if (conds.isEmpty()) {
            return sb.append("<retcode>-1</retcode><retmsg>actno or name required</retmsg></head><body/></root>").toString();
        }
        List<JSONObject> rows = select("outpatientArchive", conds);
        sb.append("<retcode>").append(rows.isEmpty() ? "-1" : "0").append("</retcode><retmsg>")
                .append(rows.isEmpty() ? "no patient found" : "").append("</retmsg></head><body>");
        for (JSONObject row : rows) {
            appendRow(sb, "detail", row, false);
        }
        return sb.append("</body></root>").toString();
    }

    // ------------------------------------------------------------------ internet hospital (IHS)

    private void unionIdPatients(HttpExchange ex) throws IOException {
        String unionId = first(query(ex.getRequestURI().getRawQuery()), "union_id");
        if (unionId == null || unionId.isBlank()) {
            throw new BadRequest("union_id required");
        }
        JSONObject reply = new JSONObject();
        reply.put("code", 0);
        reply.put("msg", "");
        reply.put("data", select("unionIdPatients", List.of(Cond.eq("union_id", unionId.trim()))));
        sendJson(ex, 200, reply);
    }

    private void ihsUser(HttpExchange ex) throws IOException {
        JSONObject body = parseObject(readBody(ex));
        String token = body.getString("token");
        JSONObject reply = new JSONObject();
        List<JSONObject> users = token == null || token.isBlank() ? List.of()
                : select("ihsUsers", List.of(Cond.eq("token", token.trim())));
        reply.put("code", users.isEmpty() ? 401 : 0);
        reply.put("msg", users.isEmpty() ? "invalid token" : "");
        reply.put("list", users);
        sendJson(ex, 200, reply);
    }

    // ------------------------------------------------------------------ Caring

    private void caring(HttpExchange ex, String path) throws IOException {
        switch (path) {
            case "/oauth/token" -> caringToken(ex);
            case "/user/patient/all" -> {
                CaringToken token = caringAuth(ex);
                if (token != null) {
                    sendJson(ex, 200, caringResult(0, "", select("caringPatients", List.of(Cond.eq("user_id", token.userId)))));
                }
            }
            case "/public/third/query_privilege_use_status" -> {
                if (caringAuth(ex) == null) {
                    return;
                }
                JSONObject body = parseObject(readBody(ex));
                if (!caringClientKnown(body.getString("client_id"))) {
                    sendJson(ex, 400, caringResult(400, "unknown client_id", null));
                    return;
                }
                String orderNo = body.getString("order_no");
                List<JSONObject> orders = orderNo == null ? List.of()
                        : select("caringOrders", List.of(Cond.eq("order_no", orderNo)));
                if (orders.isEmpty()) {
                    sendJson(ex, 200, caringResult(404, "order not found: " + orderNo, null));
                } else {
                    sendJson(ex, 200, caringResult(0, "", orders.get(0)));
                }
            }
            case "/app/message/patient/by_id_card" -> caringMessage(ex);
            default -> send(ex, 404, "text/plain;charset=UTF-8", "no such Caring interface: " + path);
        }
    }

    private void caringToken(HttpExchange ex) throws IOException {
        // The token request body is read as JSON, and a form body fails here with 400. OAuth 2.0
        // (RFC 6749) token requests are sent as application/x-www-form-urlencoded.
        JSONObject body = parseObject(readBody(ex));
        String[] basic = basicCredentials(ex.getRequestHeaders().getFirst("Authorization"));
        String clientId = basic != null ? basic[0] : body.getString("client_id");
        String secret = basic != null ? basic[1] : body.getString("client_secret");
        // When Basic credentials are present, any client_id and client_secret in the body are
        // ignored. OAuth 2.0 forbids a client from using more than one authentication method in a
        // request, but this check does not refuse it.
        boolean clientOk = clientId != null && !select("caringClients",
                List.of(Cond.eq("client_id", clientId), Cond.eq("client_secret", nonNull(secret)))).isEmpty();
        if (!clientOk) {
            // The 401 for invalid_client carries no WWW-Authenticate header. OAuth 2.0 requires
            // that header when the client authenticated through the Authorization header.
            sendJson(ex, 401, oauthError("invalid_client", "unknown client or wrong secret"));
            return;
        }
        // Only authorization_code is accepted. A refresh_token grant, which OAuth 2.0 defines, is
        // answered unsupported_grant_type here.
        if (!"authorization_code".equals(body.getString("grant_type"))) {
            sendJson(ex, 400, oauthError("unsupported_grant_type", "grant_type must be authorization_code"));
            return;
        }
        String code = body.getString("code");
        List<JSONObject> codes = code == null ? List.of() : select("caringCodes", List.of(Cond.eq("code", code)));
        if (codes.isEmpty() || !usedCaringCodes.add(code)) {
            sendJson(ex, 400, oauthError("invalid_grant", "unknown or used code"));
            return;
        }
        JSONObject grant = codes.get(0);
        String boundClient = scalar(grant.get("client_id"));
        String boundRedirect = scalar(grant.get("redirect_uri"));
        if ((boundClient != null && !boundClient.equals(clientId))
                || (boundRedirect != null && !boundRedirect.equals(body.getString("redirect_uri")))) {
            sendJson(ex, 400, oauthError("invalid_grant", "code issued to another client or redirect_uri"));
            return;
        }
        String accessToken = UUID.randomUUID().toString().replace("-", "");
        caringTokens.put(accessToken, new CaringToken(scalar(grant.get("user_id")), clientId,
                System.currentTimeMillis() + CARING_TOKEN_SECONDS * 1000));
        JSONObject token = new JSONObject();
        token.put("access_token", accessToken);
        token.put("token_type", "bearer");
        token.put("expires_in", CARING_TOKEN_SECONDS);
        // The refresh token is random and is never stored, so it cannot be exchanged later.
        token.put("refresh_token", UUID.randomUUID().toString().replace("-", ""));
        token.put("scope", grant.containsKey("scope") ? scalar(grant.get("scope")) : "all");
        // The token reply sets no Cache-Control: no-store header, which OAuth 2.0 requires on a
        // successful token response.
        sendJson(ex, 200, token);
    }

    private void caringMessage(HttpExchange ex) throws IOException {
        CaringToken token = caringAuth(ex);
        if (token == null) {
            return;
        }
        JSONObject body = parseObject(readBody(ex));
        JSONArray idCards = body.getJSONArray("id_cards");
        if (idCards == null || idCards.isEmpty() || idCards.size() > 50) {
            sendJson(ex, 400, caringResult(400, "id_cards must hold 1 to 50 id numbers", null));
            return;
        }
        for (String field : new String[]{"agent_id", "title", "content"}) {
            if (body.getString(field) == null || body.getString(field).isBlank()) {
                sendJson(ex, 400, caringResult(400, field + " required", null));
                return;
            }
        }
        List<JSONObject> messages = new ArrayList<>();
        String sentAt = LocalDateTime.now().format(DATE_TIME);
        for (int i = 0; i < idCards.size(); i++) {
            JSONObject m = new JSONObject();
            m.put("id", UUID.randomUUID().toString().replace("-", ""));
            m.put("user_id", token.userId);
            m.put("agent_id", body.getString("agent_id"));
            m.put("id_card", idCards.getString(i));
            m.put("title", body.getString("title"));
            m.put("content", body.getString("content"));
            m.put("url", body.getString("url"));
            m.put("extra", body.getString("extra"));
            m.put("sent_at", sentAt);
            messages.add(m);
        }
        synchronized (lock) {
            datasets.computeIfAbsent("caringMessages", k -> new ArrayList<>()).addAll(messages);
        }
        JSONObject data = new JSONObject();
        data.put("count", messages.size());
        sendJson(ex, 200, caringResult(0, "", data));
    }

    /** The caller's token, or null after answering 401. */
    private CaringToken caringAuth(HttpExchange ex) throws IOException {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        String value = header == null ? "" : header.trim();
        // A token without the Bearer scheme is accepted as it stands. OAuth 2.0 bearer usage (RFC
        // 6750) expects the "Bearer" scheme in the Authorization header.
        if (value.regionMatches(true, 0, "Bearer ", 0, 7)) {
            value = value.substring(7).trim();
        }
        CaringToken token = caringTokens.get(value);
        if (token == null || token.expiresAt < System.currentTimeMillis()) {
            // The 401 sends only a JSON body and no WWW-Authenticate header. RFC 6750 requires
            // that header on a 401 from a protected resource.
            sendJson(ex, 401, caringResult(401, "invalid or expired token", null));
            return null;
        }
        return token;
    }

    private boolean caringClientKnown(String clientId) {
        return clientId != null && !select("caringClients", List.of(Cond.eq("client_id", clientId))).isEmpty();
    }

    private static String[] basicCredentials(String header) {
        if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) {
            return null;
        }
        try {
            String decoded = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
            int idx = decoded.indexOf(':');
            // The two parts are used as decoded from Base64. OAuth 2.0 form-urlencodes client_id
            // and secret before Base64, so an encoded character such as %3A is not turned back
            // here.
            return idx < 0 ? null : new String[]{decoded.substring(0, idx), decoded.substring(idx + 1)};
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static JSONObject caringResult(int code, String message, Object data) {
        JSONObject result = new JSONObject();
        result.put("code", code);
        result.put("message", message);
        result.put("data", data);
        return result;
    }

    private static JSONObject oauthError(String error, String description) {
        JSONObject result = new JSONObject();
        result.put("error", error);
        result.put("error_description", description);
        return result;
    }

    private record CaringToken(String userId, String clientId, long expiresAt) {
    }

    // ------------------------------------------------------------------ conditions

    /** One query condition: field, operator (=, !=, <>, >, >=, <, <=, in, not in, is, is not, like, not like). */
    private record Cond(String field, String op, List<String> values, String splice) {

        static Cond eq(String field, String value) {
            return new Cond(field, "=", List.of(value), "AND");
        }

        /** From an ESB query element: item, compy, value (SQL-like literals), splice. */
        static Cond parse(String item, String compy, String value, String splice) {
            if (item == null || item.isBlank()) {
                throw new IllegalArgumentException("query without item");
            }
            String op = compy == null ? "=" : compy.trim().replaceAll("\\s+", " ").toLowerCase();
            String v = value == null ? "" : value.trim();
            List<String> values = new ArrayList<>();
            if (op.equals("is") || op.equals("is not")) {
                String lower = v.replaceAll("\\s+", " ").toLowerCase();
                if (lower.equals("not null")) {
                    op = op.equals("is") ? "is not" : "is";
                } else if (!lower.equals("null")) {
                    throw new IllegalArgumentException("unsupported is-value: " + value);
                }
            } else if (v.startsWith("(") && v.endsWith(")")) {
                for (String literal : splitList(v.substring(1, v.length() - 1))) {
                    values.add(literal(literal));
                }
            } else {
                values.add(literal(v));
            }
            if (!Set.of("=", "==", "!=", "<>", ">", ">=", "<", "<=", "in", "not in", "is", "is not", "like", "not like")
                    .contains(op)) {
                throw new IllegalArgumentException("unsupported compy: " + compy);
            }
            return new Cond(item.trim(), op, values, splice == null ? "AND" : splice.trim());
        }

        boolean test(JSONObject row) {
            String v = scalar(row.get(field));
            switch (op) {
                case "is":
                    return v == null || v.isEmpty();
                case "is not":
                    return v != null && !v.isEmpty();
                default:
                    break;
            }
            if (v == null) {
                return false;
            }
            return switch (op) {
                case "=", "==", "in" -> values.stream().anyMatch(x -> same(v, x));
                case "!=", "<>", "not in" -> values.stream().noneMatch(x -> same(v, x));
                case ">" -> compare(v, values.get(0)) > 0;
                case ">=" -> compare(v, values.get(0)) >= 0;
                case "<" -> compare(v, values.get(0)) < 0;
                case "<=" -> compare(v, values.get(0)) <= 0;
                case "like" -> values.stream().anyMatch(x -> like(v, x));
                case "not like" -> values.stream().noneMatch(x -> like(v, x));
                default -> false;
            };
        }

        private static List<String> splitList(String s) {
            List<String> items = new ArrayList<>();
            StringBuilder cur = new StringBuilder();
            boolean quoted = false;
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '\'') {
                    quoted = !quoted;
                }
                if (c == ',' && !quoted) {
                    items.add(cur.toString());
                    cur.setLength(0);
                } else {
                    cur.append(c);
                }
            }
            if (!cur.toString().isBlank() || !items.isEmpty()) {
                items.add(cur.toString());
            }
            return items;
        }

        /** 'text' -> text ('' -> '), to_date('text', 'fmt') -> text, anything else as it stands. */
        private static String literal(String s) {
            String t = s.trim();
            Matcher m = TO_DATE.matcher(t);
            if (m.matches()) {
                return m.group(1);
            }
            if (t.length() >= 2 && t.startsWith("'") && t.endsWith("'")) {
                return t.substring(1, t.length() - 1).replace("''", "'");
            }
            return t;
        }

        private static boolean like(String v, String pattern) {
            StringBuilder regex = new StringBuilder();
            for (char c : pattern.toCharArray()) {
                regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
            }
            return v.matches(regex.toString());
        }
    }

    private static boolean same(String a, String b) {
        if (a.equals(b)) {
            return true;
        }
        LocalDateTime da = dateTime(a);
        LocalDateTime db = dateTime(b);
        if (da != null && db != null) {
            return da.equals(db);
        }
        BigDecimal na = number(a);
        BigDecimal nb = number(b);
        return na != null && nb != null && na.compareTo(nb) == 0;
    }

    private static int compare(String a, String b) {
        LocalDateTime da = dateTime(a);
        LocalDateTime db = dateTime(b);
        if (da != null && db != null) {
            return da.compareTo(db);
        }
        BigDecimal na = number(a);
        BigDecimal nb = number(b);
        if (na != null && nb != null) {
            return na.compareTo(nb);
        }
        return a.compareTo(b);
    }

    private static LocalDateTime dateTime(String s) {
        Matcher m = DATE.matcher(s.trim().replace('/', '-'));
        if (!m.matches()) {
            return null;
        }
        try {
            return LocalDateTime.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)),
                    m.group(4) == null ? 0 : Integer.parseInt(m.group(4)), m.group(5) == null ? 0 : Integer.parseInt(m.group(5)),
                    m.group(6) == null ? 0 : Integer.parseInt(m.group(6)));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static BigDecimal number(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Text of a scalar value; null for a missing value, JSON null, an object or an array. */
    private static String scalar(Object value) {
        if (value == null || value instanceof Map || value instanceof Collection) {
            return null;
        }
        if (value instanceof BigDecimal d) {
            return d.toPlainString();
        }
        return value.toString();
    }

    // ------------------------------------------------------------------ XML

    private static void appendRow(StringBuilder sb, String tag, JSONObject row, boolean valuesInAttributes) {
        sb.append('<').append(tag);
        if (valuesInAttributes) {
            row.forEach((k, v) -> {
                String s = scalar(v);
                if (s != null) {
                    sb.append(' ').append(k).append("=\"").append(escape(s)).append('"');
                }
            });
        }
        sb.append('>');
        row.forEach((k, v) -> {
            if (!valuesInAttributes || scalar(v) == null) {
                appendElement(sb, k, v);
            }
        });
        sb.append("</").append(tag).append('>');
    }

    private static void appendElement(StringBuilder sb, String name, Object value) {
        if (value instanceof Collection<?> items) {
            items.forEach(item -> appendElement(sb, name, item));
        } else if (value instanceof Map<?, ?> map) {
            sb.append('<').append(name).append('>');
            map.forEach((k, v) -> appendElement(sb, String.valueOf(k), v));
            sb.append("</").append(name).append('>');
        } else if (value == null) {
            sb.append('<').append(name).append("/>");
        } else {
            sb.append('<').append(name).append('>').append(escape(scalar(value))).append("</").append(name).append('>');
        }
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    private static Document parseXml(String text) throws DocumentException {
        SAXReader reader = new SAXReader();
        try {
            reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException e) {
            throw new DocumentException(e);
        }
        return reader.read(new StringReader(text == null ? "" : text.trim()));
    }

    /** The element inside a SOAP Body: the called method. */
    private static Element soapMethod(Document doc) {
        Element root = doc.getRootElement();
        if (!"Envelope".equals(root.getName())) {
            throw new BadRequest("not a SOAP envelope");
        }
        for (Element part : root.elements()) {
            if ("Body".equals(part.getName()) && !part.elements().isEmpty()) {
                return part.elements().get(0);
            }
        }
        throw new BadRequest("SOAP Body without a method");
    }

    /** Leaf elements below an element: local name -> texts. */
    private static void leaves(Element element, Map<String, List<String>> out) {
        for (Element child : element.elements()) {
            if (child.elements().isEmpty()) {
                out.computeIfAbsent(child.getName(), k -> new ArrayList<>()).add(child.getTextTrim());
            } else {
                leaves(child, out);
            }
        }
    }

    private static String soapResponse(String method, String resultTag, String resultText, String namespace) {
        return "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<" + method + "Response" + (namespace == null ? "" : " xmlns=\"" + namespace + "\"") + ">"
                + "<" + resultTag + ">" + escape(resultText) + "</" + resultTag + ">"
                + "</" + method + "Response></soap:Body></soap:Envelope>";
    }

    private static String soapFault(String message) {
        return "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault>"
                + "<faultcode>soap:Client</faultcode><faultstring>" + escape(message) + "</faultstring>"
                + "</soap:Fault></soap:Body></soap:Envelope>";
    }

    // ------------------------------------------------------------------ HTTP

    private static Map<String, List<String>> query(String raw) {
        Map<String, List<String>> params = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return params;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int idx = pair.indexOf('=');
            String key = URLDecoder.decode(idx < 0 ? pair : pair.substring(0, idx), StandardCharsets.UTF_8);
            String value = idx < 0 ? "" : URLDecoder.decode(pair.substring(idx + 1), StandardCharsets.UTF_8);
            params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return params;
    }

    private static String first(Map<String, List<String>> params, String key) {
        List<String> values = params.get(key);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static JSONObject parseObject(String body) {
        try {
            JSONObject object = body == null || body.isBlank() ? null : JSON.parseObject(body);
            return object == null ? new JSONObject() : object;
        } catch (RuntimeException e) {
            throw new BadRequest("body is not a JSON object");
        }
    }

    private static String readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void sendJson(HttpExchange ex, int status, Object body) throws IOException {
        send(ex, status, "application/json;charset=UTF-8", JSON.toJSONString(body));
    }

    private static void send(HttpExchange ex, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static final class BadRequest extends RuntimeException {
        BadRequest(String message) {
            super(message);
        }
    }
}
