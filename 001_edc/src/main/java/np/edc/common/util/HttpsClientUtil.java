/*
 * Sends SOAP 1.1 calls to the hospital ESB and returns the raw response text. doPostStrXml builds
 * the envelope around the caller XML, resolves the service path against configuration with
 * resolve, sets up HTTPS connections through trustAll, posts the envelope and reads the reply with
 * readAll. A non-200 status or any exception inside the request is logged and turned into an empty
 * string, so callers cannot tell such a failure from an empty reply except through the log.
 */
package np.edc.common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import np.edc.receive.config.SpringContextUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 医院 ESB 平台 WebService（SOAP）调用工具
 * <p>
 * 服务地址为配置 {@code edc.esb-url}（未配置时取 {@code edc.hospital-url}，默认 http://127.0.0.1:18090）
 * 加上调用方给出的服务路径（如 /ws-service/{serviceId}/{envId}）。
 * 请求体为 SOAP 1.1 信封，Body 中为以方法名命名的元素，其内容为调用方给出的入参 XML；
 * 返回完整的 SOAP 响应文本，由 {@link ReqEsbUtil#populateResponseOgnlMap(String, boolean)} 解析。
 * ESB 使用内网自签证书，https 地址按 JVM 信任库校验证书与主机名，自签证书需导入信任库。
 */
public class HttpsClientUtil {

    private static final Logger log = LoggerFactory.getLogger(HttpsClientUtil.class);

    private static final int CONNECT_TIMEOUT_MS = 10_000;
    private static final int READ_TIMEOUT_MS = 30_000;
    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String SERVICE_NS = "http://tempuri.org/";

    private HttpsClientUtil() {
    }

    /**
     * 调用 ESB WebService 方法
     *
     * @param servicePath 服务路径
     * @param inXml       入参 XML
     * @param method      WebService 方法名
     * @return SOAP 响应文本；调用失败时返回空字符串
     */
    public static String doPostStrXml(String servicePath, String inXml, String method) {
        String url = resolve(servicePath);
        // inXml is inserted verbatim, so it must already be well-formed and escaped; the method
        // name becomes the body element, in the service namespace, and also ends the SOAPAction
        // value set below.
        String envelope = "<soapenv:Envelope xmlns:soapenv=\"" + SOAP_NS + "\">"
                + "<soapenv:Header/>"
                + "<soapenv:Body>"
                + "<" + method + " xmlns=\"" + SERVICE_NS + "\">"
                + (inXml == null ? "" : inXml)
                + "</" + method + ">"
                + "</soapenv:Body>"
                + "</soapenv:Envelope>";
        // The logged duration starts here, so it covers connecting, sending and reading.
        long start = System.currentTimeMillis();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Only HTTPS connections get an explicit socket factory and hostname verifier; plain
            // HTTP connections are used as opened.
            if (conn instanceof HttpsURLConnection httpsConn) {
                trustAll(httpsConn);
            }
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
            conn.setRequestProperty("SOAPAction", "\"" + SERVICE_NS + method + "\"");
            try (OutputStream os = conn.getOutputStream()) {
                os.write(envelope.getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                // The error body is read only for the log; the caller still receives an empty
                // string.
                log.error("ESB 调用失败，方法：{}，地址：{}，响应码：{}，内容：{}", method, url, code, readAll(conn.getErrorStream()));
                return "";
            }
            String result = readAll(conn.getInputStream());
            log.info("ESB 调用完成，方法：{}，耗时：{} 毫秒", method, System.currentTimeMillis() - start);
            return result;
        } catch (Exception e) {
            // Catching Exception also covers malformed URLs, timeouts and SSL setup failures
            // raised by trustAll.
            log.error("ESB 调用异常，方法：{}，地址：{}，错误：{}", method, url, e.getMessage(), e);
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String resolve(String servicePath) {
        // Absolute addresses bypass configuration; a null or empty path yields the bare base
        // without its trailing slash, and a path lacking a leading slash gets one, e.g. base B/
        // and path ws/x give B/ws/x.
        if (servicePath != null && (servicePath.startsWith("http://") || servicePath.startsWith("https://"))) {
            return servicePath;
        }
        String base = SpringContextUtil.getProperty("edc.esb-url",
                SpringContextUtil.getProperty("edc.hospital-url", "http://127.0.0.1:18090"));
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        String path = servicePath == null ? "" : servicePath;
        return base + (path.startsWith("/") || path.isEmpty() ? path : "/" + path);
    }

    private static void trustAll(HttpsURLConnection conn) throws Exception {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the JVM default trust store, and the hostname
        // verifier is the JVM default, so certificates and host names are checked against the
        // default trust material.
        tmf.init((KeyStore) null);
        TrustManager[] trustManagers = tmf.getTrustManagers();
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, trustManagers, new SecureRandom());
        conn.setSSLSocketFactory(sslContext.getSocketFactory());
        conn.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
    }

    private static String readAll(InputStream is) throws IOException {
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
            // Success and error bodies are both decoded as UTF-8 whatever the response declares.
            return bos.toString(StandardCharsets.UTF_8);
        }
    }
}
