/*
 * Wraps MinIO object storage for the service layer. Uploads return the stored object's URL, while
 * downloads, text reads, Base64 reads and removals take a path of the form bucket/object. The read
 * methods pass that path through getFileLocation, which checks it and splits it into bucket and
 * object name. Each storage failure is logged with the matching error code's message and rethrown
 * as a service exception carrying that code, so callers see only error codes.
 */
package np.module.base.service.minio;

import cn.hutool.core.util.StrUtil;

import jakarta.servlet.http.HttpServletResponse;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import np.framework.common.exception.util.ServiceExceptionUtil;
import np.framework.minio.util.MinioTool;
import np.module.base.service.minio.vo.UploadReq;
import np.module.system.enums.ErrorCodeConstants;

import org.apache.commons.compress.utils.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class MinioServiceImpl implements MinioService {

    private static final Logger log = LoggerFactory.getLogger(MinioServiceImpl.class);

    @Override
    public String upload(UploadReq req) {

        //参数验证
        if (req == null || req.selfValidFail()) {
            // A null request, or one that fails its own validation, is rejected before any storage
            // call.
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.MINIO_UPLOAD_PARAM_ERROR);
        }

        // The bucket comes from the request's file type and the object path from its file-name
        // helper, so both are fixed before the upload starts.
        String bucketName = req.getFileType().getBucketName();
        String filePath = req.castToFileNameCountReq().countFilePath();

        //上传
        try {
            return MinioTool.getInst().putObject(bucketName, filePath, req.countInputStream()).getUrl();
        } catch (Throwable t) {
            log.error(ErrorCodeConstants.MINIO_UPLOAD_FAIL.getMsg(), t);
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.MINIO_UPLOAD_FAIL);
        }
    }

    @Override
    public void download(HttpServletResponse response, String filePath) {
        // This runs outside the try block, so a malformed path reaches the caller as
        // MINIO_DOWNLOAD_PARAM_ERROR instead of being turned into MINIO_DOWNLOAD_FAIL.
        List<String> fileLocation = getFileLocation(filePath);
        InputStream inputStream = null;
        try {
            inputStream = MinioTool.getInst().getObject(fileLocation.get(0), fileLocation.get(1));
            //设置公共信息
            MinioTool.getInst().setResponseProp(response, fileLocation.get(0), fileLocation.get(1));

            //拷贝
            IOUtils.copy(inputStream, response.getOutputStream());
        } catch (Throwable t) {
            log.error(ErrorCodeConstants.MINIO_DOWNLOAD_FAIL.getMsg(), t);
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.MINIO_DOWNLOAD_FAIL);
        } finally {
            // This runs on success and on failure; inputStream is still null here if getObject
            // threw.
            MinioTool.getInst().closeStream(inputStream);
        }
    }

    @Override
    public String getFileContent(String filePath) {
        try {
            // Here the path check sits inside the try block, so a malformed path is reported as
            // MINIO_DOWNLOAD_FAIL.
            List<String> fileLocation = getFileLocation(filePath);
            return MinioTool.getInst().getContent(fileLocation.get(0), fileLocation.get(1));
        } catch (Throwable t) {
            log.error(ErrorCodeConstants.MINIO_DOWNLOAD_FAIL.getMsg(), t);
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.MINIO_DOWNLOAD_FAIL);
        }
    }

    @Override
    public String downloadBase64(String filePath) {
        try {
            // An empty path yields an empty string rather than an error.
            if (StrUtil.isEmpty(filePath)) {
                return "";
            }
            List<String> fileLocation = getFileLocation(filePath);
            return MinioTool.getInst().getEncodeContent(fileLocation.get(0), fileLocation.get(1));
        } catch (Throwable t) {
            log.error(ErrorCodeConstants.MINIO_DOWNLOAD_FAIL.getMsg(), t);
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.MINIO_DOWNLOAD_FAIL);
        }
    }

    /**
     * 获取文件bucketName、objectName
     * @param filePath
     * @return
     */
    private List<String> getFileLocation(String filePath) {
        //检测参数
        if (StrUtil.isEmpty(filePath) || filePath.contains("\\") || !filePath.contains("/")) {
            // Rejects empty paths, any backslash, and paths without a slash, such as docs.txt.
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.MINIO_DOWNLOAD_PARAM_ERROR);
        }

        //获取bucket
        String bucketName = filePath.substring(0, filePath.indexOf("/"));
        //获取objectName
        String objectName = filePath.substring(filePath.indexOf("/") + 1);

        // Splits at the first slash only: images/user/a.png gives bucket images and object
        // user/a.png.
        return Arrays.asList(bucketName, objectName);
    }

    @Override
    public void removeObject(String filePath) {
        try {
            // The full path is passed through unsplit, unlike the read methods, which go through
            // getFileLocation.
            MinioTool.getInst().removeObject(filePath);
        } catch (Throwable t) {
            log.error(ErrorCodeConstants.MINIO_REMOVE_FAIL.getMsg(), t);
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.MINIO_REMOVE_FAIL);
        }
    }

}
