/*
 * Static helpers that send HTTP requests through Apache HttpClient and return the response body as
 * text, bytes, a file or parsed JSON. Each call builds its own client, applies the shared timeout
 * config and closes the response and then the client before returning. Only the logger is kept
 * between calls, so the methods can be called in any order. GET comes in plain and retrying forms,
 * POST comes as multipart, URL-encoded form and JSON, one variant also captures cookies, and a
 * separate check uses HttpURLConnection.
 */
package np.wx.core.http;

import cn.hutool.core.io.IoUtil;
import cn.hutool.core.util.RandomUtil;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpCaller {
    private static final Logger log = LoggerFactory.getLogger(HttpCaller.class);

    /**
     * Builds a new config on each call: 5 s to connect, 5 s to get a connection from the client's
     * pool, and 15 s of silence allowed while waiting for data.
     */
    private static RequestConfig defaultRequestConfig() {
        return RequestConfig.custom().setConnectTimeout(5000)
                .setConnectionRequestTimeout(5000).setSocketTimeout(15000).build();
    }

    public static String get(String url) throws IOException, ParseException {
        return get(url, null);
    }

    /**
     * The status code is never inspected, so whatever body the server sends is returned; null
     * means the response carried no entity. Text is decoded with the JVM default charset, not the
     * charset the server declares.
     */
    public static String get(String url, Map<String, String> headers) throws IOException, ParseException {
        CloseableHttpClient client = HttpClients.createDefault();
        String rtn = null;
        try {
            HttpGet httpGet = new HttpGet(url);
            httpGet.setConfig(defaultRequestConfig());
            if (headers != null && headers.size() >= 1) {
                headers.forEach(httpGet::addHeader);
            }
            // The response is closed in the inner finally before the client is closed in the outer
            // one, so the connection is released even if reading the body throws.
            CloseableHttpResponse response = client.execute(httpGet);
            try {
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    rtn = EntityUtils.toString(entity, Charset.defaultCharset());
                }
            } finally {
                response.close();
            }
        } finally {
            IoUtil.close(client);
        }
        return rtn;
    }

    /**
     * Makes at most retry attempts and logs each failure. After a failed attempt that is not the
     * last, it sleeps a random 3 to 8 seconds. For example, with retry 3, attempts 0 and 1 fail
     * and sleep, and attempt 2 fails and its exception is rethrown. If retry is 0 or less, no
     * request is sent and null is returned.
     */
    public static String get(String url, Map<String, String> headers, int retry) throws IOException, ParseException {
        String rtnStr = null;
        for (int c = 0; c < retry; c++) {
            try {
                rtnStr = get(url, headers);
                break;
            } catch (Exception e) {
                log.error("Get url:[{}] fail", url, e);
                if (c == retry - 1) {
                    throw e;
                }
                // An interrupted sleep just moves on to the next attempt.
                try {
                    Thread.sleep(RandomUtil.randomInt(3000, 8000));
                } catch (InterruptedException e1) {
                    // do nothing
                }
            }
        }
        return rtnStr;
    }

    /**
     * The header map comes first to tell this overload apart from get(url, headers, retry).
     * Retries here happen at once, with no delay or logging. Only the last exception is kept and
     * then rethrown. If retry is 0 or less, toThrow stays null and the final throw raises
     * NullPointerException.
     */
    public static String get(Map<String, String> headers, String url, int retry)
            throws IOException, ParseException {
        Exception toThrow = null;
        for (int i = 0; i < retry; i++) {
            try {
                return get(headers, url);
            } catch (ClientProtocolException e) {
                toThrow = e;
            } catch (IOException e) {
                toThrow = e;
            } catch (ParseException e) {
                toThrow = e;
            }
        }
        // The casts restore each exception's declared type so the throws clause compiles.
        // HttpCore's ParseException is unchecked, and ClientProtocolException is a subclass of
        // IOException.
        if (toThrow instanceof ClientProtocolException) {
            throw (ClientProtocolException) toThrow;
        } else if (toThrow instanceof IOException) {
            throw (IOException) toThrow;
        } else {
            throw (ParseException) toThrow;
        }
    }

    /**
     * Works the same as get(url, headers): a null or empty header map adds no headers, and a body
     * with no entity gives null.
     */
    public static String get(Map<String, String> headers, String url) throws IOException, ParseException {
        CloseableHttpClient client = HttpClients.createDefault();
        String rtn = null;
        try {
            HttpGet httpGet = new HttpGet(url);
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    httpGet.addHeader(entry.getKey(), entry.getValue());
                }
            }
            httpGet.setConfig(defaultRequestConfig());
            CloseableHttpResponse response = client.execute(httpGet);
            try {
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    rtn = EntityUtils.toString(entity, Charset.defaultCharset());
                }
            } finally {
                response.close();
            }
        } finally {
            IoUtil.close(client);
        }
        return rtn;
    }

    /**
     * Uses the same immediate-retry and rethrow pattern as get(headers, url, retry), with the same
     * NullPointerException when retry is 0 or less.
     */
    public static byte[] getBytes(String url, int retry) throws IOException, ParseException {
        Exception toThrow = null;
        for (int i = 0; i < retry; i++) {
            try {
                return getBytes(url);
            } catch (ClientProtocolException e) {
                toThrow = e;
            } catch (IOException e) {
                toThrow = e;
            } catch (ParseException e) {
                toThrow = e;
            }
        }
        if (toThrow instanceof ClientProtocolException) {
            throw (ClientProtocolException) toThrow;
        } else if (toThrow instanceof IOException) {
            throw (IOException) toThrow;
        } else {
            throw (ParseException) toThrow;
        }
    }

    /**
     * The whole body is buffered in memory, and null is returned when the response has no entity.
     */
    public static byte[] getBytes(String url) throws IOException, ParseException {
        CloseableHttpClient client = HttpClients.createDefault();
        byte[] rtn = null;
        try {
            HttpGet httpGet = new HttpGet(url);
            httpGet.setConfig(defaultRequestConfig());
            CloseableHttpResponse response = client.execute(httpGet);
            try {
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    rtn = EntityUtils.toByteArray(entity);
                }
            } finally {
                response.close();
            }
        } finally {
            IoUtil.close(client);
        }
        return rtn;
    }

    /**
     * A random number from 0 to 99999998 is put in front of fileName to make name clashes in
     * destPath less likely; for example 4821 and "a.jpg" give "4821a.jpg". The download happens
     * before the file is opened, so a network failure leaves no file behind. A response with no
     * body gives null data, and the write then fails after an empty file has been created.
     */
    public static File getFile(String url, String fileName, String destPath) throws Exception {
        String name = new Random().nextInt(99999999) + fileName;
        File file = new File(destPath + "/" + name);
        byte[] data = getBytes(url);
        // Files.newOutputStream creates the file or truncates an existing one, and destPath must
        // already exist as a directory.
        try (OutputStream os = Files.newOutputStream(file.toPath())) {
            os.write(data);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        return file;
    }

    /**
     * Sends no extra headers.
     */
    public static String postFileMultiPart(String url, Map<String, ContentBody> form) throws IOException {
        return postFileMultiPart(null, url, form);
    }

    /**
     * form must not be null. Each entry becomes a named part, added in the map's iteration order.
     */
    public static String postFileMultiPart(Map<String, String> headers, String url, Map<String, ContentBody> form)
            throws IOException {
        CloseableHttpClient client = HttpClients.createDefault();
        String rtn = null;
        try {
            HttpPost httpPost = new HttpPost(url);
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    httpPost.addHeader(entry.getKey(), entry.getValue());
                }
            }
            httpPost.setConfig(defaultRequestConfig());
            // The built entity supplies the multipart Content-Type together with its boundary, so
            // callers should not set that header themselves.
            MultipartEntityBuilder entityBuider = MultipartEntityBuilder.create();
            for (Map.Entry<String, ContentBody> entry : form.entrySet()) {
                entityBuider.addPart(entry.getKey(), entry.getValue());
            }
            httpPost.setEntity(entityBuider.build());
            CloseableHttpResponse response = client.execute(httpPost);
            try {
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    rtn = EntityUtils.toString(entity, Charset.defaultCharset());
                }
            } finally {
                response.close();
            }
        } finally {
            IoUtil.close(client);
        }
        return rtn;
    }

    /**
     * A null form sends an empty URL-encoded body. Names and values are encoded with the JVM
     * default charset.
     */
    public static String postForm(String url, Map<String, String> form) throws IOException {
        CloseableHttpClient client = HttpClients.createDefault();
        String rtn = null;
        try {
            HttpPost httpPost = new HttpPost(url);
            httpPost.setConfig(defaultRequestConfig());
            List<BasicNameValuePair> nvps = new ArrayList<>();
            if (form != null) {
                for (Map.Entry<String, String> entry : form.entrySet()) {
                    nvps.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                }
            }
            httpPost.setEntity(new UrlEncodedFormEntity(nvps, Charset.defaultCharset()));
            CloseableHttpResponse response = client.execute(httpPost);
            try {
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    rtn = EntityUtils.toString(entity, Charset.defaultCharset());
                }
            } finally {
                response.close();
            }
        } finally {
            IoUtil.close(client);
        }
        return rtn;
    }

    /**
     * Serializes form as a JSON body and returns the raw response bytes, or null when there is no
     * entity. form must not be null.
     */
    public static byte[] postRtnByte(String url, JSONObject form) throws IOException {
        byte[] byRes = null;
        try (CloseableHttpClient httpClient = HttpClientBuilder.create().build()) {
            HttpPost httpPost = new HttpPost(url);
            httpPost.setConfig(defaultRequestConfig());
            String reqBody = form.toJSONString();
            StringEntity reqEntity = new StringEntity(reqBody, Charset.defaultCharset());
            // Sets the Content-Type header to application/json with no charset parameter, even
            // though the body is encoded with the default charset.
            reqEntity.setContentType("application/json");
            httpPost.setEntity(reqEntity);
            try (CloseableHttpResponse bodyRes = httpClient.execute(httpPost)) {
                HttpEntity entity = bodyRes.getEntity();
                if (entity != null) {
                    byRes = EntityUtils.toByteArray(entity);
                }
            }
        }
        return byRes;
    }

    /**
     * Returns the response parsed as a JSON object, or null when there is no entity.
     */
    public static JSONObject postJson(String url, JSONObject form) throws IOException {
        JSONObject res = null;
        try (CloseableHttpClient httpClient = HttpClientBuilder.create().build()) {
            HttpPost httpPost = new HttpPost(url);
            httpPost.setConfig(defaultRequestConfig());
            String reqBody = form.toJSONString();
            StringEntity reqEntity = new StringEntity(reqBody, Charset.defaultCharset());
            reqEntity.setContentType("application/json");
            httpPost.setEntity(reqEntity);
            try (CloseableHttpResponse bodyRes = httpClient.execute(httpPost)) {
                HttpEntity entity = bodyRes.getEntity();
                if (entity != null) {
                    // Unlike the other text reads, this uses the charset declared in the response
                    // Content-Type and falls back to ISO-8859-1 when none is declared.
                    String cont = EntityUtils.toString(entity);
                    res = JSONObject.parseObject(cont);
                }
            }
        }
        return res;
    }

    /**
     * The cookie store is created for this call only, so it holds just the cookies set while this
     * request ran. The result has the form {"httpRes": body, "cookie": {name: value}}. If two
     * cookies share a name, the later one in the store overwrites the earlier. Null is returned
     * when the response has no entity.
     */
    public static JSONObject post4cookie(String url, JSONObject form) throws IOException {
        CookieStore cookieStore = new BasicCookieStore();
        CloseableHttpClient client = HttpClients.custom().setDefaultCookieStore(cookieStore).build();
        JSONObject rtn;
        try {
            HttpPost httpPost = new HttpPost(url);
            httpPost.setConfig(defaultRequestConfig());
            // For a fastjson JSONObject, toString gives the same JSON text as toJSONString.
            StringEntity reqEntity = new StringEntity(form.toString(), Charset.defaultCharset());
            reqEntity.setContentType("application/json");
            httpPost.setEntity(reqEntity);
            try (CloseableHttpResponse response = client.execute(httpPost)) {
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    rtn = new JSONObject();
                    rtn.put("httpRes", EntityUtils.toString(entity, Charset.defaultCharset()));
                    JSONObject cookie = new JSONObject();
                    List<Cookie> cookies = cookieStore.getCookies();
                    for (int i = 0; i < cookies.size(); i++) {
                        cookie.put(cookies.get(i).getName(), cookies.get(i).getValue());
                    }
                    rtn.put("cookie", cookie);
                    return rtn;
                }
            }
        } finally {
            IoUtil.close(client);
        }
        return null;
    }

    /**
     * Returns true only when a plain GET answers with 200. Redirects, other statuses and any
     * exception, including a malformed URL, all give false.
     */
    public static boolean isValid(String url) {
        try {
            // setFollowRedirects is a static, JVM-wide setting, so every HttpURLConnection opened
            // later in the process also stops following redirects.
            HttpURLConnection.setFollowRedirects(false);
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            return con.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            return false;
        }
    }
}
