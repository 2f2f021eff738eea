/*
 * Fetches records from a hospital system over SOAP 1.1 using per-interface configuration.
 * requestData casts the DbConfigDto's connection and interface configs to their WebService types,
 * builds the envelope with buildArguments, sends it with post, pulls out the payload with
 * extractData and hands it to ResponseDataReadUtil for record parsing and conversion. The helpers
 * work on strings only and keep no state between calls.
 */
package np.edc.common.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import np.edc.core.dal.dataobject.MyRecord;
import np.edc.core.dto.DbConfigDto;
import np.edc.core.dto.connect.WSConnectConfigDto;
import np.edc.core.dto.interfaceInfo.WSInterfaceInfoConfigDto;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * WebService（SOAP 1.1）方式向医院系统取数
 * <p>
 * 请求：向连接配置的 webServiceAddress 发送 SOAP 信封，Body 中为以接口名（方法名）命名的元素，
 * 其子元素为参数。参数取自接口配置的请求内容（JSON 对象：参数名 -> 值；或直接给出的参数 XML），
 * 未配置时取自条件 Map（键为“接口名.参数名”）。<br/>
 * 响应：取名为 webServiceRootNodes（默认 return）的元素的内容作为数据文本，
 * 按接口配置的数据格式（xml / json）和数据结点解析为记录，再按列配置转换类型。
 */
public class WebServiceRequestUtil {

    private static final Logger log = LoggerFactory.getLogger(WebServiceRequestUtil.class);

    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

    private WebServiceRequestUtil() {
    }

    /**
     * 请求并解析数据
     *
     * @param requestContent 接口配置的请求内容，可为空
     * @param params         请求条件（接口名.参数名 -> 值），可为空
     * @param dbConfigDto    当前接口配置
     * @return 记录列表
     */
    public static List<MyRecord<String, Object>> requestData(String requestContent, Map<String, Object> params,
                                                             DbConfigDto dbConfigDto) throws Exception {
        // The casts throw ClassCastException when the configuration is not of the WebService
        // types; the interface name serves as both body element and SOAPAction.
        WSConnectConfigDto connectConfig = (WSConnectConfigDto) dbConfigDto.getConnectConfig();
        WSInterfaceInfoConfigDto interfaceConfig = (WSInterfaceInfoConfigDto) dbConfigDto.getInterfaceInfoConfig();
        String method = interfaceConfig.getInterfaceName();

        String address = connectConfig.getWebServiceAddress();
        if (address == null || address.trim().isEmpty()) {
            throw new IOException("WebService 地址未配置");
        }
        address = address.trim();
        // A trailing ?wsdl in any letter case is cut off by removing five characters, so an
        // address ending in Service?WSDL is posted to the address ending in Service.
        if (address.toLowerCase().endsWith("?wsdl")) {
            address = address.substring(0, address.length() - 5);
        }

        // Unlike the ESB envelope, the method element carries no namespace, and the SOAPAction is
        // the quoted method name alone.
        String envelope = "<soapenv:Envelope xmlns:soapenv=\"" + SOAP_NS + "\"><soapenv:Header/><soapenv:Body>"
                + "<" + method + ">" + buildArguments(requestContent, params, method) + "</" + method + ">"
                + "</soapenv:Body></soapenv:Envelope>";

        long start = System.currentTimeMillis();
        String responseText = post(address, envelope, method, connectConfig);
        // The logged time covers only the HTTP exchange, not the parsing that follows.
        log.info("WebService 接口 {} 请求完成，耗时：{} 毫秒", method, System.currentTimeMillis() - start);

        String dataText = extractData(responseText, interfaceConfig.getWebServiceRootNodes());
        String dataFormat = interfaceConfig.getWebServiceResponseDataFormat();
        String dataNodes = interfaceConfig.getWebServiceDataNodes();
        // The default applies to XML only; for JSON an empty dataNodes is passed on unchanged.
        if ((dataNodes == null || dataNodes.isEmpty()) && "xml".equalsIgnoreCase(dataFormat)) {
            // 未配置数据结点时，根元素下的每个子元素为一条记录
            dataNodes = "/*/*";
        }
        List<MyRecord<String, Object>> records = ResponseDataReadUtil.getRecords(dataText, dataFormat, dbConfigDto, dataNodes, null);
        // Null or empty results become a new empty list, so this branch never returns null.
        if (records == null || records.isEmpty()) {
            return new ArrayList<>();
        }
        return ResponseDataReadUtil.convert(records, dbConfigDto);
    }

    private static String buildArguments(String requestContent, Map<String, Object> params, String method) {
        StringBuilder sb = new StringBuilder();
        // Configured content wins over params: a JSON object becomes one element per key, text
        // starting with < is sent verbatim, and any other text becomes a single arg0 element;
        // params are used only when the content is blank.
        if (requestContent != null && !requestContent.trim().isEmpty()) {
            String content = requestContent.trim();
            if (content.startsWith("{")) {
                JSONObject object = JSON.parseObject(content);
                object.forEach((k, v) -> appendElement(sb, k, v));
            } else if (content.startsWith("<")) {
                sb.append(content);
            } else {
                appendElement(sb, "arg0", content);
            }
            return sb.toString();
        }
        if (params != null) {
            // Keys lose their method-name prefix and other keys are sent under their full name,
            // e.g. for method GetInfo the map {GetInfo.id=7, page=1} yields
            // <id>7</id><page>1</page>; null keys are skipped.
            String prefix = method + ".";
            params.forEach((k, v) -> {
                if (k == null) {
                    return;
                }
                appendElement(sb, k.startsWith(prefix) ? k.substring(prefix.length()) : k, v);
            });
        }
        return sb.toString();
    }

    /**
     * Only the value is escaped; the name is written raw, so it must be a valid XML element name.
     * A null value gives an empty element.
     */
    private static void appendElement(StringBuilder sb, String name, Object value) {
        sb.append('<').append(name).append('>')
                .append(escape(value == null ? "" : value.toString()))
                .append("</").append(name).append('>');
    }

    private static String escape(String s) {
        // & is replaced first so the ampersands added by the later replacements are not escaped
        // again, e.g. a<b&c becomes a&lt;b&amp;c.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    private static String post(String address, String envelope, String method, WSConnectConfigDto connectConfig) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        try {
            conn.setRequestMethod("POST");
            // Both timeouts come from the connection config in milliseconds; with
            // HttpURLConnection, zero means waiting indefinitely.
            conn.setConnectTimeout(connectConfig.getWebServiceConnectionTimeout());
            conn.setReadTimeout(connectConfig.getWebServiceReadTimeout());
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
            conn.setRequestProperty("SOAPAction", "\"" + method + "\"");
            try (OutputStream os = conn.getOutputStream()) {
                os.write(envelope.getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            // Unlike the ESB helper, a non-200 status is thrown, with address, method, status and
            // any error body in the message.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("WebService 接口请求失败，地址：" + address + "，方法：" + method
                        + "，responseCode:" + code + " " + readAll(conn.getErrorStream()));
            }
            return readAll(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }

    /**
     * 取响应中数据元素的内容：无子元素时为其文本（转义过的数据被还原），有子元素时为子内容的 XML
     */
    private static String extractData(String responseText, String rootNode) throws Exception {
        if (responseText == null || responseText.trim().isEmpty()) {
            return null;
        }
        SAXReader reader = new SAXReader();
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document document = reader.read(new StringReader(responseText));
        // The element is found by local name anywhere in the document, ignoring namespace
        // prefixes, and the first match in document order is used; the name sits inside a
        // single-quoted XPath literal, so it must not contain a single quote. A missing element or
        // blank response gives null.
        String name = rootNode == null || rootNode.isEmpty() ? "return" : rootNode;
        Element element = (Element) document.selectSingleNode("//*[local-name()='" + name + "']");
        if (element == null) {
            return null;
        }
        if (element.elements().isEmpty()) {
            // A text-only element yields its decoded text, so an escaped XML or JSON payload comes
            // back in its original form.
            return element.getText();
        }
        StringBuilder inner = new StringBuilder("<" + name + ">");
        for (Node node : element.content()) {
            inner.append(node.asXML());
        }
        return inner.append("</").append(name).append(">").toString();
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
            // Response bytes are decoded as UTF-8 regardless of the encoding the response
            // declares.
            return bos.toString(StandardCharsets.UTF_8);
        }
    }
}
