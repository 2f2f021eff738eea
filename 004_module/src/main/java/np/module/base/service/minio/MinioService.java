package np.module.base.service.minio;

import jakarta.servlet.http.HttpServletResponse;

import np.module.base.service.minio.vo.UploadReq;

public interface MinioService {

    /**
     * 上传
     * @param req
     * @return
     */
    String upload(UploadReq req);

    /**
     * 下载
     * @param response
     * @param filePath
     */
    void download(HttpServletResponse response, String filePath);

    /**
     * 获取文件数据
     * @param filePath
     * @return
     */
    String getFileContent(String filePath);

    /**
     * 下载base64文件
     * @param accessUrl
     * @return
     */
    String downloadBase64(String accessUrl);

    /**
     * 删除
     * @param filePath
     */
    void removeObject(String filePath);

}
