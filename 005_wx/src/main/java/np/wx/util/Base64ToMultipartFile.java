/*
 * Wraps decoded Base64 bytes as a Spring MultipartFile, so data-URL content can pass through
 * upload code. The constructor decodes once and derives the MIME type, the extension and a
 * millisecond-timestamp file name from the data header. Every accessor then serves that fixed
 * content.
 */
package np.wx.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Base64;

import org.springframework.web.multipart.MultipartFile;

/**
 * 由 Base64 数据构造的上传文件
 */
public class Base64ToMultipartFile implements MultipartFile {

    private final byte[] content;

    /**
     * MIME 类型，如 image/png
     */
    private final String contentType;

    /**
     * 扩展名，如 png
     */
    private final String extension;

    /**
     * 文件名：构造时的时间戳 + 扩展名
     */
    private final String originalFilename;

    /**
     * @param base64 Base64 编码的文件内容（不含 data: 头）
     * @param header 数据头，如 data:image/png;base64
     */
    public Base64ToMultipartFile(String base64, String header) {
        // The MIME decoder skips line breaks and other characters outside the Base64 alphabet. A
        // null body gives zero bytes, which makes isEmpty true, and malformed padding throws
        // IllegalArgumentException.
        this.content = Base64.getMimeDecoder().decode(base64 == null ? "" : base64.trim());
        String type = header == null ? "" : header.trim();
        // For example, data:image/png;base64 loses its prefix and then everything from the
        // semicolon on, leaving image/png and the extension png. A type with no slash becomes the
        // extension whole, and a missing header gives application/octet-stream.
        if (type.startsWith("data:")) {
            type = type.substring("data:".length());
        }
        int semicolon = type.indexOf(';');
        if (semicolon >= 0) {
            type = type.substring(0, semicolon);
        }
        this.contentType = type.isEmpty() ? "application/octet-stream" : type;
        int slash = this.contentType.indexOf('/');
        this.extension = slash >= 0 ? this.contentType.substring(slash + 1) : this.contentType;
        this.originalFilename = System.currentTimeMillis() + "." + this.extension;
    }

    @Override
    public String getName() {
        return "file";
    }

    @Override
    public String getOriginalFilename() {
        return originalFilename;
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public boolean isEmpty() {
        return content.length == 0;
    }

    @Override
    public long getSize() {
        return content.length;
    }

    @Override
    public byte[] getBytes() {
        // Returns a copy, so callers cannot alter the stored bytes.
        return content.clone();
    }

    @Override
    public InputStream getInputStream() {
        return new ByteArrayInputStream(content);
    }

    @Override
    public void transferTo(File dest) throws IOException, IllegalStateException {
        // Files.write creates dest or truncates it before writing.
        Files.write(dest.toPath(), content);
    }
}
