/*
 * Emulates object storage and its content auditing in memory. handle takes the bucket from the
 * Host header or from a first path segment of the form name-digits. It then sends /stub/ paths to
 * admin, auditing POSTs to textAuditing or imageAuditing, PUT to putObject, and GET or HEAD to
 * getObject. Objects, blocked words and blocked image hashes sit in three maps shared by all
 * requests, and every access to them takes the instance lock. Nothing is persisted, so objects and
 * blocked entries must be added through this running process before a read or an audit can find
 * them.
 */
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * STAND-IN for Tencent Cloud COS object storage and its content auditing (数据万象 CI) — not COS itself.
 * <p>
 * It serves, on its own port, what the wx service does through the com.qcloud cos_api SDK client
 * (the COSClient bean of np.wx.core.config.CosClientConfig, pointed here by {@code cos.endpoint}):
 * <ul>
 *   <li>NetFileServiceImpl: {@code putObject} — {@code PUT /<key>} stores the bytes (answering the ETag, the MD5 the
 *       SDK checks, and a request id); the URL from {@code getObjectUrl} is served back by {@code GET /<key>}</li>
 *   <li>TyServiceImpl: {@code createAuditingTextJobs} — {@code POST /text/auditing}: the Base64 text is really checked
 *       against the blocked words this stand-in keeps; {@code batchImageAuditing} — {@code POST /image/auditing}:
 *       each image (by Url, Object or Content) is fetched and answers "Normal" unless its bytes were marked blocked</li>
 * </ul>
 * The bucket is taken from the Host header ({@code <bucket>.cos.<region>.myqcloud.com},
 * {@code <bucket>.ci.<region>.myqcloud.com}) or from the first path segment ({@code /<name>-<appid>/<key>});
 * when neither names one (the SDK addressing this host directly) the objects live in one unnamed bucket.
 * Answers use the XML element names the SDK parses. Writes need a COS signature header
 * ({@code Authorization: q-sign-algorithm=sha1&q-ak=...}); reads are public, as for a public-read bucket.
 * <p>
 * Admin endpoints for tests: {@code POST /stub/words} {word, label} (label Porn, Terrorism, Politics, Ads, Illegal
 * or Abuse; default Illegal), {@code GET /stub/words}; {@code POST /stub/blocked-images?label=Porn&sub_label=...}
 * with the image bytes as body, or a JSON body {key | url, label, sub_label} naming a stored object.
 */
public class CosStub implements HttpHandler {

    private static final String[] TEXT_LABELS = {"Porn", "Terrorism", "Politics", "Ads", "Illegal", "Abuse"};
    private static final String[] IMAGE_LABELS = {"Porn", "Terrorism", "Politics", "Ads"};
    private static final DateTimeFormatter HTTP_DATE = DateTimeFormatter.RFC_1123_DATE_TIME.withLocale(Locale.US);

    /** bucket ("" for the unnamed one) → key → object */
    private final Map<String, Map<String, StoredObject>> buckets = new HashMap<>();
    /** blocked word → label */
    private final Map<String, String> blockedWords = new LinkedHashMap<>();
    /** SHA-256 of image bytes → {label, sub_label} */
    private final Map<String, String[]> blockedImages = new HashMap<>();
    private final HttpClient http = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build();

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        String path = ex.getRequestURI().getPath();
        String requestId = UUID.randomUUID().toString().replace("-", "");
        ex.getResponseHeaders().set("x-cos-request-id", requestId);
        try {
            byte[] body = StubIo.body(ex);
            if (path.startsWith("/stub/")) {
                admin(ex, path.substring("/stub/".length()), body);
                return;
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            String bucket = bucketOfHost(host);
            String key = path.startsWith("/") ? path.substring(1) : path;
            if (bucket == null) {
                int slash = key.indexOf('/');
                String first = slash < 0 ? key : key.substring(0, slash);
                if (first.matches("[a-z0-9][a-z0-9-]*-\\d{6,}") && slash > 0) {
                    bucket = first;
                    key = key.substring(slash + 1);
                } else {
                    bucket = "";
                }
            }
            if ("POST".equals(method) && (key.equals("text/auditing") || key.equals("image/auditing"))) {
                if (!signed(ex)) {
                    error(ex, 403, "AccessDenied", "missing or malformed COS signature", path, requestId);
                    return;
                }
                Document doc = parseXml(body);
                String xml = key.equals("text/auditing") ? textAuditing(bucket, doc, requestId) : imageAuditing(ex, bucket, doc, requestId);
                StubIo.send(ex, 200, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
                return;
            }
            switch (method) {
                case "PUT":
                    putObject(ex, bucket, key, body, path, requestId);
                    return;
                case "GET":
                case "HEAD":
                    getObject(ex, bucket, key, path, requestId);
                    return;
                default:
                    // DELETE, and any other method that COS itself serves beyond these, gets 405
                    // here.
                    error(ex, 405, "MethodNotAllowed", "method " + method + " is not served by this stand-in", path, requestId);
            }
        } catch (IllegalArgumentException e) {
            error(ex, 400, "InvalidArgument", e.getMessage(), path, requestId);
        } catch (RuntimeException e) {
            error(ex, 500, "InternalError", e.toString(), path, requestId);
        }
    }

    // ------------------------------------------------------------------ objects

    private void putObject(HttpExchange ex, String bucket, String key, byte[] body, String path, String requestId) throws IOException {
        if (!signed(ex)) {
            error(ex, 403, "AccessDenied", "missing or malformed COS signature", path, requestId);
            return;
        }
        if (key.isEmpty()) {
            error(ex, 400, "InvalidArgument", "object key is empty", path, requestId);
            return;
        }
        String md5 = hex("MD5", body);
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        synchronized (this) {
            buckets.computeIfAbsent(bucket, b -> new HashMap<>())
                    .put(key, new StoredObject(body, contentType == null ? "application/octet-stream" : contentType, md5,
                            ZonedDateTime.now(ZoneOffset.UTC)));
        }
        ex.getResponseHeaders().set("ETag", "\"" + md5 + "\"");
        StubIo.send(ex, 200, null, new byte[0]);
    }

    private void getObject(HttpExchange ex, String bucket, String key, String path, String requestId) throws IOException {
        StoredObject o = find(bucket, key);
        if (o == null) {
            error(ex, 404, "NoSuchKey", "The specified key does not exist.", path, requestId);
            return;
        }
        ex.getResponseHeaders().set("ETag", "\"" + o.md5 + "\"");
        ex.getResponseHeaders().set("Last-Modified", HTTP_DATE.format(o.modified));
        // The whole object is sent and any Range header is ignored, unlike COS, which answers a
        // valid range with 206 and only those bytes.
        StubIo.send(ex, 200, o.contentType, o.data);
    }

    /**
     * A key missing from a named bucket is looked up again in the unnamed bucket, so an object PUT
     * with no bucket can be read under any bucket name. COS keeps buckets apart and answers
     * NoSuchKey.
     */
    private synchronized StoredObject find(String bucket, String key) {
        Map<String, StoredObject> objects = buckets.get(bucket);
        StoredObject o = objects == null ? null : objects.get(key);
        if (o == null && !bucket.isEmpty()) {
            Map<String, StoredObject> unnamed = buckets.get("");
            o = unnamed == null ? null : unnamed.get(key);
        }
        return o;
    }

    // ------------------------------------------------------------------ auditing

    private String textAuditing(String bucket, Document doc, String requestId) {
        Element input = child(doc.getDocumentElement(), "Input");
        if (input == null) {
            throw new IllegalArgumentException("Input is required");
        }
        String base64 = text(input, "Content");
        byte[] raw;
        if (base64 != null) {
            raw = Base64.getDecoder().decode(base64.trim());
        } else if (text(input, "Object") != null) {
            StoredObject o = find(bucket, stripSlash(text(input, "Object")));
            if (o == null) {
                throw new IllegalArgumentException("the Object to audit does not exist");
            }
            raw = o.data;
        } else {
            throw new IllegalArgumentException("Input.Content or Input.Object is required");
        }
        String content = new String(raw, StandardCharsets.UTF_8);
        Map<String, List<String>> hits = new LinkedHashMap<>();
        synchronized (this) {
            blockedWords.forEach((word, label) -> {
                if (content.contains(word)) {
                    hits.computeIfAbsent(label, l -> new ArrayList<>()).add(word);
                }
            });
        }
        String label = hits.isEmpty() ? "Normal" : hits.keySet().iterator().next();
        StringBuilder infos = new StringBuilder();
        StringBuilder sectionInfos = new StringBuilder();
        for (String l : TEXT_LABELS) {
            List<String> words = hits.getOrDefault(l, List.of());
            String element = l + "Info";
            infos.append('<').append(element).append("><HitFlag>").append(words.isEmpty() ? 0 : 1)
                    .append("</HitFlag><Count>").append(words.size()).append("</Count></").append(element).append('>');
            // Each hit category gets the fixed score 90 and every other category 0, whereas COS
            // reports a score that its model derives from the text.
            sectionInfos.append('<').append(element).append("><Code>OK</Code><HitFlag>").append(words.isEmpty() ? 0 : 1)
                    .append("</HitFlag><Score>").append(words.isEmpty() ? 0 : 90).append("</Score><Label>")
                    .append(words.isEmpty() ? "" : l).append("</Label><Keywords>").append(esc(String.join(",", words)))
                    .append("</Keywords></").append(element).append('>');
        }
        String jobId = "st" + UUID.randomUUID().toString().replace("-", "");
        return "<Response><JobsDetail>"
                + "<JobId>" + jobId + "</JobId><State>Success</State><CreationTime>" + ZonedDateTime.now(ZoneOffset.UTC) + "</CreationTime>"
                + "<Content>" + esc(base64 == null ? Base64.getEncoder().encodeToString(raw) : base64.trim()) + "</Content>"
                + "<Label>" + label + "</Label><Result>" + (hits.isEmpty() ? 0 : 1) + "</Result><SectionCount>1</SectionCount>"
                + infos
                + "<Section><StartByte>0</StartByte>" + sectionInfos + "</Section>"
                + "</JobsDetail><RequestId>" + requestId + "</RequestId></Response>";
    }

    private String imageAuditing(HttpExchange ex, String bucket, Document doc, String requestId) {
        StringBuilder sb = new StringBuilder("<Response>");
        NodeList inputs = doc.getDocumentElement().getElementsByTagName("Input");
        if (inputs.getLength() == 0) {
            throw new IllegalArgumentException("Input is required");
        }
        for (int i = 0; i < inputs.getLength(); i++) {
            Element input = (Element) inputs.item(i);
            String dataId = text(input, "DataId");
            String url = text(input, "Url");
            String object = text(input, "Object");
            String content = text(input, "Content");
            sb.append("<JobsDetail><JobId>si").append(UUID.randomUUID().toString().replace("-", "")).append("</JobId>");
            if (dataId != null) {
                sb.append("<DataId>").append(esc(dataId)).append("</DataId>");
            }
            if (url != null) {
                sb.append("<Url>").append(esc(url)).append("</Url>");
            }
            if (object != null) {
                sb.append("<Object>").append(esc(object)).append("</Object>");
            }
            byte[] image;
            try {
                image = content != null ? Base64.getDecoder().decode(content.trim())
                        : object != null ? objectBytes(bucket, stripSlash(object)) : urlBytes(ex, url);
            } catch (RuntimeException e) {
                sb.append("<State>Failed</State><Code>DownloadFailed</Code><Message>").append(esc(e.getMessage()))
                        .append("</Message></JobsDetail>");
                continue;
            }
            String[] blocked;
            synchronized (this) {
                blocked = blockedImages.get(hex("SHA-256", image));
            }
            String label = blocked == null ? "Normal" : blocked[0];
            // A blocked image gets the fixed score 95 and any other image 0, whereas COS scores
            // each image with its model.
            sb.append("<State>Success</State><Label>").append(label).append("</Label><Result>").append(blocked == null ? 0 : 1)
                    .append("</Result><Score>").append(blocked == null ? 0 : 95).append("</Score>");
            if (blocked != null) {
                sb.append("<SubLabel>").append(esc(blocked[1])).append("</SubLabel>");
            }
            for (String l : IMAGE_LABELS) {
                boolean hit = l.equals(label);
                String element = l + "Info";
                sb.append('<').append(element).append("><Code>0</Code><Msg>OK</Msg><HitFlag>").append(hit ? 1 : 0)
                        .append("</HitFlag><Score>").append(hit ? 95 : 0).append("</Score><Label>").append(hit ? esc(blocked[1]) : "")
                        .append("</Label></").append(element).append('>');
            }
            sb.append("</JobsDetail>");
        }
        return sb.append("<RequestId>").append(requestId).append("</RequestId></Response>").toString();
    }

    private byte[] objectBytes(String bucket, String key) {
        StoredObject o = find(bucket, key);
        if (o == null) {
            throw new IllegalStateException("object " + key + " does not exist");
        }
        return o.data;
    }

    /** The image at a URL: read from this stand-in's own store when the URL points here, else fetched. */
    private byte[] urlBytes(HttpExchange ex, String url) {
        if (url == null) {
            throw new IllegalStateException("Url, Object or Content is required");
        }
        URI uri = URI.create(url.trim());
        String key = uri.getPath() == null ? "" : stripSlash(uri.getPath());
        boolean local = uri.getPort() == ex.getLocalAddress().getPort()
                && ("127.0.0.1".equals(uri.getHost()) || "localhost".equals(uri.getHost()));
        String bucket = bucketOfHost(uri.getHost());
        if (local || bucket != null) {
            String b = bucket == null ? "" : bucket;
            int slash = key.indexOf('/');
            if (bucket == null && slash > 0 && key.substring(0, slash).matches("[a-z0-9][a-z0-9-]*-\\d{6,}")) {
                b = key.substring(0, slash);
                key = key.substring(slash + 1);
            }
            return objectBytes(b, key);
        }
        try {
            HttpResponse<byte[]> r = http.send(HttpRequest.newBuilder(uri).timeout(Duration.ofSeconds(10)).GET().build(),
                    HttpResponse.BodyHandlers.ofByteArray());
            if (r.statusCode() != 200) {
                throw new IllegalStateException("download failed with HTTP " + r.statusCode());
            }
            return r.body();
        } catch (IOException e) {
            throw new IllegalStateException("download failed: " + e.getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("download interrupted");
        }
    }

    // ------------------------------------------------------------------ admin (tests only)

    private void admin(HttpExchange ex, String what, byte[] body) throws IOException {
        Map<String, String> q = StubIo.query(ex);
        switch (what) {
            case "words": {
                if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                    JSONObject p = StubIo.jsonBody(body);
                    q.forEach(p::putIfAbsent);
                    String word = p.getString("word");
                    String label = p.getString("label") == null ? "Illegal" : p.getString("label");
                    if (StubIo.isBlank(word) || !List.of(TEXT_LABELS).contains(label)) {
                        StubIo.json(ex, 400, new JSONObject().fluentPut("error", "word and a label of " + List.of(TEXT_LABELS) + " required"));
                        return;
                    }
                    synchronized (this) {
                        blockedWords.put(word, label);
                    }
                }
                JSONArray list = new JSONArray();
                synchronized (this) {
                    blockedWords.forEach((w, l) -> list.add(new JSONObject(new LinkedHashMap<>()).fluentPut("word", w).fluentPut("label", l)));
                }
                StubIo.json(ex, 200, new JSONObject().fluentPut("words", list));
                return;
            }
            case "blocked-images": {
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                byte[] image;
                String label = q.get("label");
                String subLabel = q.get("sub_label");
                if (type != null && type.startsWith("application/json")) {
                    JSONObject p = StubIo.jsonBody(body);
                    label = p.getString("label") == null ? label : p.getString("label");
                    subLabel = p.getString("sub_label") == null ? subLabel : p.getString("sub_label");
                    try {
                        image = p.getString("url") != null ? urlBytes(ex, p.getString("url"))
                                : objectBytes(p.getString("bucket") == null ? "" : p.getString("bucket"), stripSlash(p.getString("key")));
                    } catch (RuntimeException e) {
                        StubIo.json(ex, 404, new JSONObject().fluentPut("error", String.valueOf(e.getMessage())));
                        return;
                    }
                } else {
                    image = body;
                }
                if (label == null) {
                    label = "Porn";
                }
                if (image.length == 0 || !List.of(IMAGE_LABELS).contains(label)) {
                    StubIo.json(ex, 400, new JSONObject().fluentPut("error", "image bytes and a label of " + List.of(IMAGE_LABELS) + " required"));
                    return;
                }
                String hash = hex("SHA-256", image);
                synchronized (this) {
                    blockedImages.put(hash, new String[]{label, subLabel == null ? label : subLabel});
                }
                StubIo.json(ex, 200, new JSONObject().fluentPut("sha256", hash).fluentPut("label", label));
                return;
            }
            default:
                StubIo.json(ex, 404, new JSONObject().fluentPut("error", "unknown stand-in admin endpoint: " + what));
        }
    }

    // ------------------------------------------------------------------ helpers

    /** The bucket named by a COS / CI host name ({@code <bucket>.cos.<region>.myqcloud.com}), or null. */
    private static String bucketOfHost(String host) {
        if (host == null) {
            return null;
        }
        String h = host.contains(":") ? host.substring(0, host.indexOf(':')) : host;
        int dot = h.indexOf('.');
        if (dot <= 0 || !h.endsWith(".myqcloud.com")) {
            return null;
        }
        return h.substring(0, dot);
    }

    /**
     * This only checks that the three q- fields are present; the key id, key time and signature
     * value are never verified. COS recomputes the HMAC-SHA1 signature and rejects a mismatch with
     * 403.
     */
    private static boolean signed(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        return auth != null && auth.contains("q-sign-algorithm=sha1") && auth.contains("q-ak=") && auth.contains("q-signature=");
    }

    private static Document parseXml(byte[] body) {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            return f.newDocumentBuilder().parse(new ByteArrayInputStream(body));
        } catch (Exception e) {
            throw new IllegalArgumentException("request body is not valid XML: " + e.getMessage());
        }
    }

    private static Element child(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element e && e.getTagName().equals(name)) {
                return e;
            }
        }
        return null;
    }

    private static String text(Element parent, String name) {
        Element e = child(parent, name);
        return e == null || e.getTextContent().isEmpty() ? null : e.getTextContent();
    }

    private static String stripSlash(String key) {
        return key != null && key.startsWith("/") ? key.substring(1) : key;
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String hex(String algorithm, byte[] data) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance(algorithm).digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void error(HttpExchange ex, int status, String code, String message, String resource, String requestId) throws IOException {
        String xml = "<?xml version='1.0' encoding='utf-8' ?><Error><Code>" + code + "</Code><Message>" + esc(message)
                + "</Message><Resource>" + esc(resource) + "</Resource><RequestId>" + requestId + "</RequestId></Error>";
        StubIo.send(ex, status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    private record StoredObject(byte[] data, String contentType, String md5, ZonedDateTime modified) {
    }
}
