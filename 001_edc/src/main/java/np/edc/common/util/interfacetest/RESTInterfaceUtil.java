/*
 * Sends HTTP GET and POST requests and reports the outcome as a map that holds either a "return"
 * entry with the response body or an "error" entry with the status code and any error body. Each
 * public request method gets a connection from a private builder that sets the method and
 * timeouts. It then applies the per-connection ignoreSsl only when sslIgnore is exactly "true" and
 * the URL is HTTPS, copies the headers, connects and reads the status code. Bodies are read as
 * UTF-8 by getRetString. getUrl is a standalone helper that joins a base address and a path.
 */
package np.edc.common.util.interfacetest;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import np.edc.common.exception.ExternalInterfaceException;
import np.edc.enums.ExInterExceptionType;
import np.framework.common.util.data.Common;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RESTInterfaceUtil {

    private static final Logger log = LoggerFactory.getLogger(RESTInterfaceUtil.class);

    public static String getUrl(String restUrl, String interfaceName) {

        String result = null;

        if (Common.isEmpty(restUrl) && !Common.isEmpty(interfaceName)) {
            return interfaceName.trim();
        }
        if (!Common.isEmpty(restUrl) && Common.isEmpty(interfaceName)) {
            return restUrl.trim();
        }
        if (!Common.isEmpty(restUrl) && !Common.isEmpty(interfaceName)) {
            String restUrlTmp = restUrl.trim();
            String interfaceNameTmp = interfaceName.trim();
            if (restUrlTmp.endsWith("/"))
                restUrlTmp = restUrlTmp.substring(0, restUrlTmp.length() - 1);
            if (interfaceNameTmp.startsWith("/"))
                interfaceNameTmp = interfaceNameTmp.substring(1, interfaceNameTmp.length());
            result = restUrlTmp + "/" + interfaceNameTmp;
            return result;
        }
        return result;
    }

    /*
     * rtnMap key:return/error
     */
    public static Map<String, String> GET(String strUrl, String param, Map<String, String> headMap, int connTimeout, int readTimeout,
        String sslIgnore) throws Exception {
        Map<String, String> rtnMap = new HashMap<>();
        String fullUrl = strUrl + ((Common.isEmpty(param)) ? "" : "?" + param);
        URL uurl = new URL(fullUrl);
        HttpURLConnection conn = getGETConnection(uurl, connTimeout, readTimeout);
        // This setting is applied only to this connection and only before connect(), so other
        // connections keep their own settings.
        if ("true".equals(sslIgnore) && conn instanceof HttpsURLConnection) {
            ignoreSsl((HttpsURLConnection)conn);
        }
        // Headers have to be set before connect(); setting a request property on a connection that
        // is already connected throws IllegalStateException.
        setHeader(conn, headMap);
        // 连接
        conn.connect();
        int resultcode = 0;
        try {
            resultcode = conn.getResponseCode();// 权限验证未通过 resultcode=401
        } catch (Throwable t) {
            // Any failure while waiting for the status line, such as a read timeout, reaches the
            // caller as ExternalInterfaceException with type AssessError.
            throw new ExternalInterfaceException(ExInterExceptionType.AssessError,t);
        }
        // Only status 200 counts as success here, while POST accepts the whole 2xx range; a 204
        // reply to a GET therefore lands in the "error" entry.
        if (resultcode == 200) {
            rtnMap.put("return", getRetString(conn.getInputStream()));
        } else {
            // The message starts with the code and is followed by the error body when there is
            // one, for example "responseCode:404 " plus the server's text.
            String errMsg = "responseCode:" + resultcode;
            // 错误响应的内容在errorStream中，此时getInputStream会抛出异常
            if (conn.getErrorStream() != null) {
                errMsg = errMsg + " " + getRetString(conn.getErrorStream());
            } else if (conn.getInputStream() != null) {
                errMsg = errMsg + " " + getRetString(conn.getInputStream());
            }
            log.error("RESTInterfaceUtil POST request error ! " + errMsg);
            rtnMap.put("error", errMsg);
        }
        return rtnMap;
    }

    public static Map<String, String> POST(String strUrl, String jsonParam, Map<String, String> headMap, int connTimeout, int readTimeout,
        String sslIgnore) throws Exception {
        Map<String, String> rtnMap = new HashMap<>();
        URL uurl = new URL(strUrl);
        HttpURLConnection conn = getPOSTConnection(uurl, connTimeout, readTimeout);
        if ("true".equals(sslIgnore) && conn instanceof HttpsURLConnection) {
            ignoreSsl((HttpsURLConnection)conn);
        }
        setHeader(conn, headMap);
        // 连接
        conn.connect();
        // The body is written as UTF-8 only when non-empty, and the writer is closed before the
        // status code is read, because the request body must be complete before the response is
        // requested. No Content-Type is set here, so the caller supplies it through headMap.
        if (!Common.isEmpty(jsonParam)) {
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8"));
            writer.write(jsonParam);
            writer.close();
        }
        int resultcode = 0;
        try {
            resultcode = conn.getResponseCode();// 权限验证未通过 resultcode=401
        } catch (Throwable t) {
            throw new ExternalInterfaceException(ExInterExceptionType.AssessError,t);
        }
        // Any status from 200 to 299 inclusive is treated as success.
        if (resultcode >= 200 && resultcode < 300) {
            rtnMap.put("return", getRetString(conn.getInputStream()));
        } else {
            String errMsg = "responseCode:" + resultcode;
            // 错误响应的内容在errorStream中，此时getInputStream会抛出异常
            InputStream errorStream = conn.getErrorStream();
            if (errorStream != null) {
                errMsg = errMsg + " " + getRetString(errorStream);
            } else {
                InputStream inputStream = conn.getInputStream();
                if (inputStream != null) {
                    errMsg = errMsg + " " + getRetString(inputStream);
                }
            }
            log.error("RESTInterfaceUtil POST request error ! " + errMsg);
            rtnMap.put("error", errMsg);
        }
        return rtnMap;
    }

    private static HttpURLConnection getPOSTConnection(URL uurl, int connTimeout, int readTimeout) throws IOException {
        HttpURLConnection conn = (HttpURLConnection)uurl.openConnection();
        conn.setRequestMethod("POST");
        // setDoOutput(true) is what allows getOutputStream() to be called in POST.
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setUseCaches(false);
        conn.setConnectTimeout(connTimeout);
        conn.setReadTimeout(readTimeout);
        return conn;
    }

    private static HttpURLConnection getGETConnection(URL uurl, int connTimeout, int readTimeout) throws IOException {
        HttpURLConnection conn;
        conn = (HttpURLConnection)uurl.openConnection();
        conn.setRequestMethod("GET");
        conn.setConnectTimeout(connTimeout);
        conn.setReadTimeout(readTimeout);
        return conn;
    }

    private static void setHeader(HttpURLConnection conn, Map<String, String> headMap) {
        // A null or empty map adds no headers; each entry replaces any existing property with the
        // same key.
        if (headMap != null && headMap.size() > 0) {
            for (String key : headMap.keySet()) {
                conn.setRequestProperty(key, headMap.get(key));
            }
        }
    }

    private static String getRetString(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
        StringBuilder builder = new StringBuilder();
        String line = "";
        // Every line gets "\n" appended, so "\r\n" endings become "\n" and a final newline is
        // added even when the body had none; an empty body gives "".
        while ((line = reader.readLine()) != null) {
            builder.append(line + "\n");
        }
        // Closing the underlying stream here ends its use, so each stream can be passed to this
        // method only once.
        in.close();
        String rtn = builder.toString();
        return rtn;
    }

    // 忽略ssl认证
    public static void ignoreSsl() throws Exception {
        HostnameVerifier hv = new HostnameVerifier() {

            public boolean verify(String urlHostName, SSLSession session) {
                log.info("Warning: URL Host: " + urlHostName + " vs. " + session.getPeerHost());
                return true;
            }
        };

        trustAllHttpsCertificates();
        HttpsURLConnection.setDefaultHostnameVerifier(hv);
    }

    // 仅对当前连接忽略ssl认证
    private static void ignoreSsl(HttpsURLConnection conn) throws Exception {
        javax.net.ssl.SSLContext sc = javax.net.ssl.SSLContext.getInstance("SSL");
        sc.init(null, new javax.net.ssl.TrustManager[] { new MiTM() }, null);
        conn.setSSLSocketFactory(sc.getSocketFactory());
        conn.setHostnameVerifier(new HostnameVerifier() {

            public boolean verify(String urlHostName, SSLSession session) {
                log.info("Warning: URL Host: " + urlHostName + " vs. " + session.getPeerHost());
                return true;
            }
        });
    }

    private static void trustAllHttpsCertificates() throws Exception {

        // Create a trust manager that does not validate certificate chains:
        javax.net.ssl.TrustManager[] trustAllCerts = new javax.net.ssl.TrustManager[1];
        javax.net.ssl.TrustManager tm = new MiTM();
        trustAllCerts[0] = tm;
        javax.net.ssl.SSLContext sc = javax.net.ssl.SSLContext.getInstance("SSL");
        sc.init(null, trustAllCerts, null);
        javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

    }
}
