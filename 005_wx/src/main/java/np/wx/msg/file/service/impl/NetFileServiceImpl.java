/*
 * Uploads files to Tencent Cloud COS and records each upload in the CosFile table. The multipart
 * upload opens the request stream and passes it to the stream upload. The stream upload buffers
 * all the bytes and builds a dated, random object key. It then puts the object, asks the client
 * for the object's URL, saves a CosFile row and returns the URL, name and size. getSuffix is
 * separate: it maps a media type to a file extension through Tika.
 */
package np.wx.msg.file.service.impl;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.io.IoUtil;
import cn.hutool.core.util.IdUtil;

import com.qcloud.cos.COSClient;
import com.qcloud.cos.model.ObjectMetadata;
import com.qcloud.cos.model.PutObjectResult;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.annotation.Resource;

import np.wx.core.exception.BusinessException;
import np.wx.msg.file.entity.CosFile;
import np.wx.msg.file.model.result.FileUploadResult;
import np.wx.msg.file.service.ICosFileService;
import np.wx.msg.file.service.NetFileService;

import org.apache.commons.lang3.StringUtils;
import org.apache.tika.mime.MimeTypeException;
import org.apache.tika.mime.MimeTypes;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * 文件上传到对象存储（COS），并记录到 cos_file
 *
 */
@Service
public class NetFileServiceImpl implements NetFileService {

    private static final Logger log = LoggerFactory.getLogger(NetFileServiceImpl.class);

    @Resource
    private COSClient cosClient;

    @Resource
    private ICosFileService cosFileService;

    /**
     * Bucket used for every put and URL lookup, read from the cos.bucket property.
     */
    @Value("${cos.bucket}")
    private String bucket;

    @Override
    public FileUploadResult upload(MultipartFile file, String userId) {
        // Rejects a missing or zero-length upload before any stream is opened.
        if (null == file || file.isEmpty()) {
            throw new BusinessException("上传文件为空");
        }
        // try-with-resources closes the request stream after the delegated upload. An IOException
        // is logged with its cause and rethrown as a generic business error.
        try (InputStream is = file.getInputStream()) {
            return upload(file.getOriginalFilename(), is, userId);
        } catch (IOException e) {
            log.error("读取上传文件失败", e);
            throw new BusinessException("上传失败");
        }
    }

    @Override
    public FileUploadResult upload(String fileName, InputStream inputStream, String userId) {
        // The whole stream is read into memory so that the exact content length can be set in the
        // metadata. Passing false leaves closing the stream to the caller.
        byte[] bytes = IoUtil.readBytes(inputStream, false);
        // FileUtil.getName keeps only the last path segment, so "a/b/report.pdf" becomes
        // "report.pdf". With no name, a random UUID string is used, and that name has no
        // extension.
        String name = StringUtils.isNotEmpty(fileName) ? FileUtil.getName(fileName) : IdUtil.fastSimpleUUID();
        String ext = FileUtil.extName(name);
        // The key is "msg/", the current date as yyyyMMdd, a slash, a random UUID and the original
        // extension, for example msg/yyyyMMdd/<uuid>.pdf. The random part keeps two uploads with
        // the same name from overwriting each other.
        String key = "msg/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/" + IdUtil.fastSimpleUUID()
                + (StringUtils.isNotEmpty(ext) ? "." + ext : "");

        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentLength(bytes.length);
        // The content type is guessed from the file name and left unset when no type is known.
        String contentType = FileUtil.getMimeType(name);
        if (StringUtils.isNotEmpty(contentType)) {
            metadata.setContentType(contentType);
        }
        // The put reads from the in-memory copy. The URL is built by the client from the bucket
        // and key, not taken from the put result.
        PutObjectResult putResult = cosClient.putObject(bucket, key, new ByteArrayInputStream(bytes), metadata);
        String url = cosClient.getObjectUrl(bucket, key).toString();

        // The row stores the object key as code, plus the URL, name, uploader and size. The
        // request id is null when the put returns no result. The row is saved only after the put
        // has returned.
        CosFile cosFile = new CosFile();
        cosFile.setCode(key);
        cosFile.setUrl(url);
        cosFile.setFileName(name);
        cosFile.setRequestId(null == putResult ? null : putResult.getRequestId());
        cosFile.setCreateBy(userId);
        cosFile.setSize((long) bytes.length);
        cosFileService.save(cosFile);

        // The caller gets the URL, the trimmed name and the byte size, not the object key.
        FileUploadResult result = new FileUploadResult();
        result.setUrl(url);
        result.setFileName(name);
        result.setSize((long) bytes.length);
        return result;
    }

    @Override
    public String getSuffix(String mediaType) {
        // Empty input gives an empty suffix rather than an error.
        if (StringUtils.isEmpty(mediaType)) {
            return "";
        }
        // Parameters after a semicolon are dropped, so "image/png; charset=x" is looked up as
        // image/png. Tika returns that type's preferred extension with its leading dot, or an
        // empty string if it knows none.
        String type = mediaType.split(";")[0].trim();
        try {
            return MimeTypes.getDefaultMimeTypes().forName(type).getExtension();
        } catch (MimeTypeException e) {
            // A malformed type name also yields an empty suffix.
            return "";
        }
    }
}
