package np.wx.msg.file.controller;

import cn.hutool.core.codec.Base64Decoder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.URL;

import javax.annotation.Resource;

import np.wx.core.controller.BaseController;
import np.wx.core.http.R;
import np.wx.msg.file.model.param.Base64File;
import np.wx.msg.file.model.result.FileUploadResult;
import np.wx.msg.file.model.result.LinkResult;
import np.wx.msg.file.service.NetFileService;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * 上传控制
 **/
@RestController
@RequestMapping("/msg/file")
public class FileController extends BaseController {

    private static final Logger log = LoggerFactory.getLogger(FileController.class);

    @Resource
    private NetFileService netFileService;

    /**
     * 上传文件
     * @param file 文件
     * @return FileUploadResult
     */
    @PostMapping("/upload")
    public R<FileUploadResult> upload(@RequestPart MultipartFile file){
        return R.ok(netFileService.upload(file, getLoginUserId()));
    }

    @PostMapping("/uploadStr")
    public R<FileUploadResult> uploadStr(@RequestBody Base64File file){
        // 去掉 data URI 前缀（逗号之前的部分）
        String data = file.getStr().substring(file.getStr().indexOf(",") + 1);
        // The in-memory stream is closed once the service returns, and an IOException becomes an
        // error response instead of propagating.
        try (ByteArrayInputStream inputStream = new ByteArrayInputStream(Base64Decoder.decode(data))){
            return R.ok(netFileService.upload(file.getFileName(), inputStream, getLoginUserId()));
        } catch (IOException e) {
            e.printStackTrace();
            return R.error("上传失败");
        }
    }


    @GetMapping("/getUrlDetail")
    public R<LinkResult> getUrlDetail(@RequestParam("url") String url) throws Exception {
        String httpUrl = url;
        String httpsUrl = url;
        if (!url.startsWith("http")) {
            httpUrl = "http://" + url;
            httpsUrl = "https://" + url;
        }
        URL responseUrl;
        // The https form is tried only when building the http form throws.
        try {
            responseUrl = new URL(httpUrl);
        } catch (Exception e) {
            responseUrl = new URL(httpsUrl);
        }

        Document document = fetchPublicDocument(responseUrl);
        Elements titleEles = document.getElementsByTag("title");
        String title = "";
        if (!titleEles.isEmpty()) {
            title = ((Element)titleEles.get(0)).text();
        }

        Elements ogEles = document.getElementsByAttributeValue("name", "description");
        String description = "";
        if (!ogEles.isEmpty()) {
            description = ((Element)ogEles.get(0)).attr("content");
        }
        LinkResult linkress = new LinkResult();
        linkress.setDesc(description);
        linkress.setTitle(title);
        // The base URI is the URL of the last hop fetched, so after redirects the link shows where
        // the page really came from.
        linkress.setLink(document.baseUri());
        return R.ok(linkress);
    }

    /**
     * Follows redirects by hand, at most 20 hops; each Location is resolved against the current
     * URL, so relative targets work, and a 3xx without Location is parsed as the page.
     */
    private static Document fetchPublicDocument(URL url) throws IOException {
        URL current = url;
        for (int i = 0; i < 20; i++) {
            // Checking again before every request keeps a redirect from reaching an address the
            // first check would have refused.
            checkPublicAddress(current);
            Connection.Response response = Jsoup.connect(current.toString())
                    .timeout(30000)
                    .followRedirects(false)
                    .execute();
            int status = response.statusCode();
            if (status >= 300 && status < 400 && response.hasHeader("Location")) {
                current = new URL(current, response.header("Location"));
                continue;
            }
            return response.parse();
        }
        throw new IOException("重定向次数过多");
    }

    /**
     * Throws unless the scheme is http or https and every address the host resolves to passes; one
     * refused address is enough.
     */
    private static void checkPublicAddress(URL url) throws IOException {
        String protocol = url.getProtocol();
        if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol)) {
            throw new IOException("不支持的协议");
        }
        for (InetAddress address : InetAddress.getAllByName(url.getHost())) {
            if (address.isAnyLocalAddress() || address.isLoopbackAddress()
                    || address.isLinkLocalAddress() || address.isSiteLocalAddress()
                    || address.isMulticastAddress()
                    || (address instanceof Inet6Address && (address.getAddress()[0] & 0xfe) == 0xfc)) {
                throw new IOException("不支持访问该地址");
            }
        }
    }
}
