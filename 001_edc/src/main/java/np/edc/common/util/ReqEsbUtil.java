/*
 * Flattens a SOAP response into an ordered map from element name or path to value.
 * populateResponseOgnlMap parses the text with parse and walks the tree with populate depth first,
 * adding each element before its children, so the LinkedHashMap iterates in document order.
 */
package np.edc.common.util;

import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * ESB 响应解析工具
 */
public class ReqEsbUtil {

    private ReqEsbUtil() {
    }

    /**
     * 把 SOAP 响应展开为“元素 -> 值”的 Map
     * <p>
     * 叶子元素的值为其文本（转义过的业务 XML 在此被还原为 XML 文本）；
     * 含子元素的元素，值为其子内容的 XML 文本。
     *
     * @param responseXml   SOAP 响应文本
     * @param simpleKeyOnly true：键为元素本地名（如 QueryIPFstPageBookingResult）；
     *                      false：键为自根元素起以“.”连接的本地名路径（如 Envelope.Body.XxxResponse.XxxResult）
     * @return 元素值 Map；响应为空时返回空 Map
     */
    public static Map<String, String> populateResponseOgnlMap(String responseXml, boolean simpleKeyOnly) throws DocumentException {
        Map<String, String> result = new LinkedHashMap<>();
        if (responseXml == null || responseXml.trim().isEmpty()) {
            return result;
        }
        Document document = parse(responseXml.trim());
        populate(document.getRootElement(), "", simpleKeyOnly, result);
        return result;
    }

    /**
     * Keys use dom4j local names without prefixes; putIfAbsent keeps the first element for a key,
     * so with simple keys repeated names such as several row elements keep only the first value,
     * and same-named siblings collide under path keys too.
     */
    private static void populate(Element element, String parentPath, boolean simpleKeyOnly, Map<String, String> result) {
        String name = element.getName();
        String path = parentPath.isEmpty() ? name : parentPath + "." + name;
        String key = simpleKeyOnly ? name : path;
        List<Element> children = element.elements();
        if (children.isEmpty()) {
            // getText returns decoded text, so an escaped payload such as &lt;a/&gt; is stored as
            // <a/>.
            result.putIfAbsent(key, element.getText());
            return;
        }
        StringBuilder inner = new StringBuilder();
        // Serializing every content node, text and comments included, keeps the children as XML
        // text for the parent's value.
        for (Node node : element.content()) {
            inner.append(node.asXML());
        }
        result.putIfAbsent(key, inner.toString().trim());
        for (Element child : children) {
            populate(child, path, simpleKeyOnly, result);
        }
    }

    private static Document parse(String text) throws DocumentException {
        SAXReader reader = new SAXReader();
        try {
            // The reader is told not to resolve external entities or load external DTDs; a parser
            // that rejects one of these features fails the call with DocumentException.
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            throw new DocumentException(e);
        }
        return reader.read(new StringReader(text));
    }
}
