/*
 * Blocking JSON POST helper on HttpURLConnection with a 10-second connect timeout and a 30-second
 * read timeout. It writes the body, reads the status, then returns either the success or the error
 * stream as UTF-8 text, so callers must inspect the text to tell success from failure. Network
 * errors surface as IOException.
 */
package np.wx.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 简单的 HTTP 请求工具
 */
public class HttpUtil {

    private static final int CONNECT_TIMEOUT = 10000;

    private static final int READ_TIMEOUT = 30000;

    private HttpUtil() {
    }

    /**
     * 以 application/json 提交 POST 请求，返回响应体（非 2xx 时返回错误响应体）
     *
     * @param url     请求地址
     * @param json    JSON 请求体
     * @param headers 额外的请求头，可为 null
     */
    public static String doJsonPost(String url, String json, Map<String, String> headers) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            conn.setRequestProperty("Accept", "application/json");
            if (headers != null) {
                headers.forEach(conn::setRequestProperty);
            }
            // A null json sends an empty body instead of failing.
            byte[] body = json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8);
            try (OutputStream os = conn.getOutputStream()) {
                os.write(body);
            }
            int status = conn.getResponseCode();
            // Non-2xx responses are read from getErrorStream so the server's error text still
            // reaches the caller; that stream can be null when there is no body, which yields the
            // null return below.
            InputStream in = status >= 200 && status < 300 ? conn.getInputStream() : conn.getErrorStream();
            if (in == null) {
                return null;
            }
            try (InputStream is = in; ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                is.transferTo(out);
                return out.toString(StandardCharsets.UTF_8);
            }
        } finally {
            // Runs even when writing or reading throws, so the connection is released on every
            // path.
            conn.disconnect();
        }
    }
}
