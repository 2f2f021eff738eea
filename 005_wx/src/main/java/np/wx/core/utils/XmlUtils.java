/*
 * Turns WeCom callback XML into JSON, pulls out the Encrypt ciphertext, and builds the encrypted
 * reply XML. Both readers go through parse, which sets its parser features before creating the DOM
 * builder, and xmlToJson walks only element children via childElements. generate does no parsing
 * and only concatenates its four arguments into a fixed reply layout.
 */
package np.wx.core.utils;

import com.alibaba.fastjson.JSONObject;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * 回调消息的 XML 处理：解析为 JSON、取出密文、生成加密回包
 */
public class XmlUtils {

    /**
     * The private constructor leaves only the static helpers usable.
     */
    private XmlUtils() {
    }

    /**
     * 把回调 XML 的根元素下的各子元素转为 JSON 的键值：
     * 没有子元素的取文本（含 CDATA）；有子元素的（如 MemChangeList 下的多个 Item）取各子元素文本，以换行连接。
     *
     * @throws IllegalArgumentException XML 无法解析
     */
    public static JSONObject xmlToJson(String xml) {
        Element root;
        try {
            root = parse(xml).getDocumentElement();
        } catch (Exception e) {
            // Any parse failure, including a rejected DOCTYPE, becomes an IllegalArgumentException
            // that carries the original cause.
            throw new IllegalArgumentException("xml解析失败", e);
        }
        // Passing true keeps insertion order, so the JSON keys follow the order of the elements in
        // the XML.
        JSONObject json = new JSONObject(true);
        for (Element child : childElements(root)) {
            List<Element> grandChildren = childElements(child);
            // For a leaf element, getTextContent returns its text with any CDATA content included.
            if (grandChildren.isEmpty()) {
                json.put(child.getTagName(), child.getTextContent());
            } else {
                List<String> values = new ArrayList<>();
                for (Element g : grandChildren) {
                    values.add(g.getTextContent());
                }
                // Example: a MemChangeList holding Items "a" and "b" becomes "a\nb"; a grandchild
                // that has children of its own contributes all of its descendant text as one
                // value.
                json.put(child.getTagName(), String.join("\n", values));
            }
        }
        return json;
    }

    /**
     * 取出回调 XML 中的密文（Encrypt 元素）
     */
    public static String extractEncrypt(String xml) throws AesException {
        try {
            Element root = parse(xml).getDocumentElement();
            NodeList nodes = root.getElementsByTagName("Encrypt");
            // getElementsByTagName searches every descendant, so the first Encrypt found anywhere
            // under the root is used.
            if (nodes.getLength() == 0) {
                throw new AesException(AesException.ParseXmlError);
            }
            return nodes.item(0).getTextContent();
        } catch (AesException e) {
            throw e;
        } catch (Exception e) {
            throw new AesException(AesException.ParseXmlError, e);
        }
    }

    /**
     * 生成加密回包 XML
     *
     * @param encrypt   密文
     * @param signature 签名
     * @param timestamp 时间戳
     * @param nonce     随机串
     */
    public static String generate(String encrypt, String signature, String timestamp, String nonce) {
        // TimeStamp is written bare, while the other three values sit inside CDATA sections.
        return "<xml>\n"
                + "<Encrypt><![CDATA[" + encrypt + "]]></Encrypt>\n"
                + "<MsgSignature><![CDATA[" + signature + "]]></MsgSignature>\n"
                + "<TimeStamp>" + timestamp + "</TimeStamp>\n"
                + "<Nonce><![CDATA[" + nonce + "]]></Nonce>\n"
                + "</xml>";
    }

    private static Document parse(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // 防止 XXE：禁止 DOCTYPE 与外部实体
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        factory.setXIncludeAware(false);
        factory.setExpandEntityReferences(false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        return builder.parse(new InputSource(new StringReader(xml)));
    }

    private static List<Element> childElements(Element parent) {
        List<Element> result = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        // getChildNodes also returns whitespace text nodes between tags; keeping only ELEMENT_NODE
        // entries stops indentation from turning into JSON keys.
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                result.add((Element) node);
            }
        }
        return result;
    }
}
