package np.wx.msg.file.service;

import java.io.InputStream;

import np.wx.msg.file.model.result.FileUploadResult;

import org.springframework.web.multipart.MultipartFile;

/**
 * 文件上传（对象存储）服务
 *
 */
public interface NetFileService {

    /**
     * 上传表单文件
     *
     * @param file   文件
     * @param userId 上传人
     * @return 上传结果
     */
    FileUploadResult upload(MultipartFile file, String userId);

    /**
     * 上传文件流
     *
     * @param fileName    文件名
     * @param inputStream 文件流
     * @param userId      上传人
     * @return 上传结果
     */
    FileUploadResult upload(String fileName, InputStream inputStream, String userId);

    /**
     * 根据媒体类型（Content-Type）取文件后缀，如 image/jpeg -> .jpg
     *
     * @param mediaType 媒体类型
     * @return 后缀（含点），未知时为空串
     */
    String getSuffix(String mediaType);
}
