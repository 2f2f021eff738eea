/*
 * HTTP client for internet-hospital endpoints built on HttpURLConnection. doGet and doJsonPost
 * turn the address into a full URL with resolve, open a connection with a 10-second connect and
 * 30-second read timeout, and pass it to read, which returns the body of a 2xx response or throws
 * IOException for any other status. Each connection is disconnected once its response has been
 * read.
 */
package np.edc.common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import np.edc.receive.config.SpringContextUtil;

/**
 * 互联网医院（IHS）接口 HTTP 工具
 * <p>
 * 以“/”开头的相对地址拼在配置 {@code edc.ihs-url} 之后（未配置时取 {@code edc.hospital-url}，
 * 默认 http://127.0.0.1:18090）；完整地址（http/https 开头）原样使用。
 * 与 {@link np.edc.collect.util.HttpUtil}（返回 return/error 结果 Map 的通用采集工具）不同，
 * 本工具直接返回响应文本，非 200 响应抛出异常。
 */
public class HttpUtil {

    private static final int CONNECT_TIMEOUT_MS = 10_000;
    private static final int READ_TIMEOUT_MS = 30_000;

    private HttpUtil() {
    }

    /**
     * GET 请求
     *
     * @param requestApi 请求地址（相对或完整地址，可带查询串）
     * @param charset    响应编码
     * @return 响应文本
     */
    public static String doGet(String requestApi, String charset) throws IOException {
        HttpURLConnection conn = open(resolve(requestApi), "GET", null);
        return read(conn, charset);
    }

    /**
     * POST JSON 请求
     *
     * @param url     请求地址（相对或完整地址）
     * @param json    请求体
     * @param headers 额外请求头，可为 null
     * @return 响应文本
     */
    public static String doJsonPost(String url, String json, Map<String, String> headers) throws IOException {
        HttpURLConnection conn = open(resolve(url), "POST", headers);
        // Set after open applies the caller headers, so this value replaces any Content-Type the
        // caller passed; a null body is sent as an empty one.
        conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        conn.setDoOutput(true);
        try (OutputStream os = conn.getOutputStream()) {
            os.write((json == null ? "" : json).getBytes(StandardCharsets.UTF_8));
        }
        // The reply is decoded as UTF-8 regardless of any charset the response declares.
        return read(conn, "UTF-8");
    }

    /**
     * 相对地址拼上互联网医院接口地址
     */
    static String resolve(String url) {
        if (url == null) {
            throw new IllegalArgumentException("请求地址为空");
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        // The inner lookup is passed as the outer default, giving the order edc.ihs-url, then
        // edc.hospital-url, then the local default; the inner call runs even when the outer
        // property is set.
        String base = SpringContextUtil.getProperty("edc.ihs-url",
                SpringContextUtil.getProperty("edc.hospital-url", "http://127.0.0.1:18090"));
        // One trailing slash is dropped and a leading slash added when missing, so base B/ with
        // path api/x gives B/api/x with a single separator.
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + (url.startsWith("/") ? url : "/" + url);
    }

    private static HttpURLConnection open(String url, String method, Map<String, String> headers) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
        conn.setReadTimeout(READ_TIMEOUT_MS);
        conn.setUseCaches(false);
        if (headers != null) {
            headers.forEach(conn::setRequestProperty);
        }
        return conn;
    }

    private static String read(HttpURLConnection conn, String charset) throws IOException {
        // Null or empty charset means UTF-8; an unknown charset name throws from Charset.forName
        // before the response is read.
        Charset cs = charset == null || charset.isEmpty() ? StandardCharsets.UTF_8 : Charset.forName(charset);
        try {
            int code = conn.getResponseCode();
            if (code >= 200 && code < 300) {
                return readAll(conn.getInputStream(), cs);
            }
            // For non-2xx status the IOException message carries status, URL and any error body;
            // getErrorStream can return null, which readAll turns into an empty string.
            String error = readAll(conn.getErrorStream(), cs);
            throw new IOException("HTTP " + code + " " + conn.getURL() + (error.isEmpty() ? "" : " " + error));
        } finally {
            conn.disconnect();
        }
    }

    private static String readAll(InputStream is, Charset charset) throws IOException {
        if (is == null) {
            return "";
        }
        try (InputStream in = is) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bos.write(buffer, 0, n);
            }
            return bos.toString(charset);
        }
    }
}
