/*
 * Carries the result of an upload: bucket, object name, plain URL and presigned address. Fields
 * are read through Lombok getters and written through the hand-written setters, each returning
 * this so calls can be chained.
 */
package np.framework.minio.bean;

import java.io.Serializable;

import lombok.Getter;
import lombok.experimental.Accessors;

/**
 * OSS上传文件响应DTO
 *
 */
@Getter
@Accessors(chain = true)
public class MinioUploadRespDTO implements Serializable {

    /**
     * 仓库
     */
    private String bucket;

    /**
     * 文件名称
     */
    private String name;

    /**
     * url
     */
    private String url;

    /**
     * 预签名地址
     */
    private String presignedUrl;

    /**
     * Leaves every field null until the setters run.
     */
    public MinioUploadRespDTO() {
    }

    public MinioUploadRespDTO setBucket(String bucket) {
        this.bucket = bucket;
        return this;
    }
    public MinioUploadRespDTO setName(String name) {
        this.name = name;
        return this;
    }
    public MinioUploadRespDTO setUrl(String url) {
        this.url = url;
        return this;
    }
    public MinioUploadRespDTO setPresignedUrl(String presignedUrl) {
        this.presignedUrl = presignedUrl;
        return this;
    }
}
