/*
 * Sends JSON POST requests through one shared JDK HttpClient, either as plain requests or signed
 * for the weight platform. Spring injects the signing settings through instance setters into
 * static fields, so the static methods see them only after this component is created. Until then
 * they are empty, and a relative signed call throws. Both request kinds end in send, which turns
 * interruption and non-2xx statuses into IOException.
 */
package np.module.system.util;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * HTTP 请求工具：JSON POST，以及对接体重管理（减重）平台的签名 POST
 * <p>
 * 签名 POST 的地址、应用编号与密钥来自配置：{@code weight.url}、{@code weight.app-id}、{@code weight.app-secret}
 */
@Component
public class HttpUtil {

    /**
     * The connect timeout is set once on the client, and READ_TIMEOUT is set on each request as
     * its total response limit.
     */
    private static final Duration CONNECT_TIMEOUT = Duration.ofSeconds(10);
    private static final Duration READ_TIMEOUT = Duration.ofSeconds(30);

    /**
     * NORMAL follows redirects except from https to http.
     */
    private static final HttpClient CLIENT = HttpClient.newBuilder()
            .connectTimeout(CONNECT_TIMEOUT)
            .followRedirects(HttpClient.Redirect.NORMAL)
            .build();

    /**
     * These are volatile so values written by the Spring setters are visible to threads that call
     * the static methods; the fields start as empty strings, never null.
     */
    private static volatile String signBaseUrl = "";
    private static volatile String signAppId = "";
    private static volatile String signAppSecret = "";

    /**
     * The empty default after the colon keeps startup from failing when the key is absent, and a
     * null is stored as an empty string.
     */
    @Value("${weight.url:}")
    public void setSignBaseUrl(String url) {
        HttpUtil.signBaseUrl = url == null ? "" : url;
    }

    @Value("${weight.app-id:}")
    public void setSignAppId(String appId) {
        HttpUtil.signAppId = appId == null ? "" : appId;
    }

    @Value("${weight.app-secret:}")
    public void setSignAppSecret(String appSecret) {
        HttpUtil.signAppSecret = appSecret == null ? "" : appSecret;
    }

    /**
     * 以 JSON 请求体 POST
     *
     * @param url     完整地址
     * @param json    JSON 请求体
     * @param headers 额外请求头，可为 null
     * @return 响应体
     * @throws IOException 网络错误或响应状态不是 2xx
     */
    public static String doJsonPost(String url, String json, Map<String, String> headers) throws IOException {
        // A null json is sent as an empty body.
        HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(url))
                .timeout(READ_TIMEOUT)
                .header("Content-Type", "application/json;charset=UTF-8")
                .POST(HttpRequest.BodyPublishers.ofString(json == null ? "" : json, StandardCharsets.UTF_8));
        // builder.header adds a value and does not replace one, so a caller's own Content-Type is
        // sent as a second value.
        if (headers != null) {
            headers.forEach(builder::header);
        }
        return send(builder.build());
    }

    /**
     * 以 JSON 请求体向体重管理平台签名 POST
     * <p>
     * 请求头带上 X-App-Id、X-Timestamp（毫秒）、X-Nonce 与 X-Sign，
     * 其中 X-Sign = MD5(appId + timestamp + nonce + 请求体 + appSecret)，32 位小写十六进制
     *
     * @param url     接口路径（相对 {@code weight.url}），或完整地址
     * @param json    JSON 请求体
     * @param headers 额外请求头，可为 null
     * @return 响应体
     * @throws IOException 未配置地址、网络错误或响应状态不是 2xx
     */
    public static String doSignPost(String url, String json, Map<String, String> headers) throws IOException {
        String fullUrl = url;
        // Only an absolute http or https url skips the base, so a signed call to a full address
        // works even with no base configured.
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            if (signBaseUrl.isEmpty()) {
                throw new IOException("未配置体重管理平台地址（weight.url）");
            }
            String base = signBaseUrl.endsWith("/") ? signBaseUrl.substring(0, signBaseUrl.length() - 1) : signBaseUrl;
            String path = url == null ? "" : url.startsWith("/") ? url : "/" + url;
            fullUrl = base + path;
        }
        String body = json == null ? "" : json;
        // Timestamp and nonce are new for each call; the nonce is a random UUID with its four
        // dashes removed, which leaves 32 hex characters.
        String timestamp = String.valueOf(System.currentTimeMillis());
        String nonce = UUID.randomUUID().toString().replace("-", "");
        HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(fullUrl))
                .timeout(READ_TIMEOUT)
                .header("Content-Type", "application/json;charset=UTF-8")
                .header("X-App-Id", signAppId)
                .header("X-Timestamp", timestamp)
                .header("X-Nonce", nonce)
                .header("X-Sign", MD5.sign(signAppId + timestamp + nonce + body + signAppSecret))
                .POST(HttpRequest.BodyPublishers.ofString(body, StandardCharsets.UTF_8));
        // Extra headers are added after the signing headers, and because header() adds values,
        // passing an X-Sign here gives a second value and does not replace the first.
        if (headers != null) {
            headers.forEach(builder::header);
        }
        return send(builder.build());
    }

    private static String send(HttpRequest request) throws IOException {
        HttpResponse<String> response;
        try {
            response = CLIENT.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
        } catch (InterruptedException e) {
            // Restoring the interrupt flag lets callers higher up still see the interruption after
            // it is wrapped as IOException.
            Thread.currentThread().interrupt();
            throw new IOException("请求被中断: " + request.uri(), e);
        }
        // Any status outside 200 to 299 throws with the URI, status and body; for example 204
        // returns an empty body and 404 throws.
        if (response.statusCode() < 200 || response.statusCode() >= 300) {
            throw new IOException("请求失败: " + request.uri() + "，状态码 " + response.statusCode() + "，响应 " + response.body());
        }
        return response.body();
    }

}
