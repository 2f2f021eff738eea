/*
 * Sends GET and POST requests through HttpURLConnection and returns a map with a single entry:
 * "return" holding the body on success, or "error" holding "responseCode:" plus the code and any
 * body text. Each public method builds its connection with a private builder that sets timeouts
 * and headers through setHeader. It may then replace the SSL handling before calling connect(),
 * which must come first because the socket factory and hostname verifier only apply to an
 * unconnected connection. Both read the response through getRetString.
 */
package np.edc.collect.util;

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
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;

import np.framework.common.util.data.Common;

public class HttpUtil {

    public static Map<String, String> get(String url, String param, Map<String, String> headerMap, int connectTimeOut, int readTimeOut, String isIgnoreSslValidate) throws Exception {
        Map<String, String> rvMap = new HashMap<>();
        URL url_ = new URL(url + "?" + param);
        HttpURLConnection conn = getGetConn(url_, headerMap, connectTimeOut, readTimeOut);
        // SSL handling is replaced only when the flag is exactly the lowercase string "true" and
        // the scheme is https in any letter case.
        if ("true".equals(isIgnoreSslValidate) && "https".equalsIgnoreCase(url_.getProtocol())) {
            ignoreSsl(conn);
        }
        conn.connect();
        int respCode = conn.getResponseCode();
        // Only 200 counts as success here, while post accepts any 2xx, so a 204 from a GET lands
        // under "error".
        if(respCode == 200){
            rvMap.put("return", getRetString(conn.getInputStream()));
        }else{
            StringBuilder sb = new StringBuilder("responseCode:" + respCode);
            // 4xx/5xx 时 getInputStream 会抛异常，需先读取错误流
            InputStream is = conn.getErrorStream();
            if(is != null){
                sb.append(" ");
                sb.append(getRetString(is));
            }else if(conn.getInputStream() != null){
                sb.append(" ");
                sb.append(getRetString(conn.getInputStream()));
            }
            rvMap.put("error", sb.toString());
        }
        return rvMap;
    }


    /**
     * Decodes the stream as UTF-8 line by line and appends "\n" after every line, so CRLF endings
     * become LF and any non-empty result ends with a newline; the stream is closed once the end is
     * reached.
     */
    private static String getRetString(InputStream is) throws IOException {
        BufferedReader br = new BufferedReader(new InputStreamReader(is, "utf-8"));
        String line = "";
        StringBuilder sb = new StringBuilder();
        while ((line = br.readLine()) != null) {
            sb.append(line + "\n");
        }
        is.close();
        return sb.toString();

    }

    /**
     * The connection is only configured here, not opened; callers still call connect().
     */
    private static HttpURLConnection getGetConn(URL url, Map<String, String> headerMap, int connectTimeOut, int readTimeOut) throws IOException{
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        httpURLConnection.setRequestMethod("GET");
        httpURLConnection.setConnectTimeout(connectTimeOut);
        httpURLConnection.setReadTimeout(readTimeOut);
        httpURLConnection = setHeader(httpURLConnection, headerMap);
        return httpURLConnection;
    }

    /**
     * setRequestProperty replaces any earlier value for the same key, so each map key yields one
     * header; a null or empty map keeps the connection's defaults. The same connection is
     * returned.
     */
    private static HttpURLConnection setHeader(HttpURLConnection httpURLConnection, Map<String, String> headMap) {
        if (headMap != null && headMap.size() > 0) {
            for (String key : headMap.keySet()) {
                httpURLConnection.setRequestProperty(key, headMap.get(key));
            }
        }

        return httpURLConnection;
    }

    /**
     * Plain http connections pass through unchanged. For https it installs a socket factory from a
     * context initialised with a miTM trust manager and default key material and randomness, plus
     * a verifier that prints both host names and returns true for every host.
     */
    private static void ignoreSsl(HttpURLConnection conn) throws Exception {
        if (conn instanceof HttpsURLConnection) {
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, new TrustManager[] { new miTM() }, null);
            ((HttpsURLConnection) conn).setSSLSocketFactory(sc.getSocketFactory());
            ((HttpsURLConnection) conn).setHostnameVerifier(new HostnameVerifier() {
                public boolean verify(String urlHostName, SSLSession session) {
                    System.out.println("Warning: URL Host: " + urlHostName + " vs. "
                            + session.getPeerHost());
                    return true;
                }
            });
        }
    }

    /**
     * POST请求
     *
     * @param urlString              请求地址
     * @param body                   请求内容
     * @param headMap                请求头
     * @param connectTimeOut         连接超时时间
     * @param readTimeOut            读取超时时间
     * @param isIgnoreSslValidate     是否忽略SSL 验证
     */
    public static Map<String, String> post(String urlString, String body, Map<String, String> headMap,
                                           int connectTimeOut, int readTimeOut, String isIgnoreSslValidate) throws Exception {
        Map<String, String> rvMap = new HashMap<>();
        URL url = new URL(urlString);
        HttpURLConnection conn = getPostConn(url, headMap, connectTimeOut, readTimeOut);
        if ("true".equals(isIgnoreSslValidate) && "https".equalsIgnoreCase(url.getProtocol())) {
            ignoreSsl(conn);
        }
        conn.connect();
        // The body is written as UTF-8 only when Common.isEmpty rejects it, and closing the writer
        // flushes it before the response code is requested.
        if (!Common.isEmpty(body)) {
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8"));
            writer.write(body);
            writer.close();
        }
        int respCode = conn.getResponseCode();
        // Any status from 200 to 299 is treated as success.
        if (respCode >= 200 && respCode < 300) {
            rvMap.put("return", getRetString(conn.getInputStream()));
        } else {
            StringBuilder sb = new StringBuilder("responseCode:" + respCode);
            // 4xx/5xx 时 getInputStream 会抛异常，需先读取错误流
            InputStream is = conn.getErrorStream();
            // The error stream is null when the server sent no error body, in which case the input
            // stream is tried instead.
            if (is != null) {
                sb.append(" ");
                sb.append(getRetString(is));
            } else {
                is = conn.getInputStream();
                if (is != null) {
                    sb.append(" ");
                    sb.append(getRetString(is));
                }
            }
            rvMap.put("error", sb.toString());
        }
        return rvMap;
    }

    /**
     * Output is enabled so that post can write a body, and caching is disabled.
     */
    private static HttpURLConnection getPostConn(URL url, Map<String, String> headerMap, int connectTimeOut,
                                                 int readTimeOut) throws IOException {
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setDoOutput(true);
        httpURLConnection.setDoInput(true);
        httpURLConnection.setUseCaches(false);
        httpURLConnection.setConnectTimeout(connectTimeOut);
        httpURLConnection.setReadTimeout(readTimeOut);
        httpURLConnection = setHeader(httpURLConnection, headerMap);
        return httpURLConnection;
    }

}
