/*
 * Fetches a web page and returns its title, following redirects by hand so that every hop's host
 * is resolved and refused if any of its addresses is loopback, wildcard, link-local, site-local or
 * multicast. For links containing "mp.weixin.qq.com" the text of the first element with class
 * rich_media_title is used instead of the document title. Any exception along the way yields an
 * empty string.
 */
package np.module.system.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 获取链接对应网页的标题
 */
public class JsoupUtil {
    public static String getLinkTitle(String url) {
        try {
            Document document = fetch(url);
            // The check uses the link as given, not the address reached after redirects.
            if (url.contains("mp.weixin.qq.com")) {
                Elements elements = document.getElementsByClass("rich_media_title");
                if (elements.size() > 0) {
                    return elements.get(0).text();
                }
                return "";
            } else {
                return document.title();
            }
        } catch (Exception e) {
            return "";
        }
    }

    private static Document fetch(String url) throws IOException {
        String current = url;
        // The loop runs 21 times (i from 0 to 20), so at most 20 redirects are followed before the
        // exception below.
        for (int i = 0; i <= 20; i++) {
            checkPublicHost(current);
            // Automatic redirects are off so that Jsoup cannot move to a host that checkPublicHost
            // has not seen.
            Connection.Response response = Jsoup.connect(current).followRedirects(false).execute();
            int status = response.statusCode();
            // A 3xx response without a Location header is parsed as an ordinary page.
            if (status >= 300 && status < 400 && response.hasHeader("Location")) {
                current = new URL(new URL(current), response.header("Location")).toString();
                continue;
            }
            return response.parse();
        }
        throw new IOException("重定向次数过多");
    }

    private static void checkPublicHost(String url) throws IOException {
        URL parsed = new URL(url);
        String protocol = parsed.getProtocol();
        if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol)) {
            throw new IOException("不支持的协议: " + protocol);
        }
        for (InetAddress address : InetAddress.getAllByName(parsed.getHost())) {
            if (address.isLoopbackAddress() || address.isAnyLocalAddress() || address.isLinkLocalAddress()
                    || address.isSiteLocalAddress() || address.isMulticastAddress()) {
                throw new IOException("不允许访问的地址: " + parsed.getHost());
            }
        }
    }
}
