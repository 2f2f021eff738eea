/*
 * Carries one file for upload: its type, name without extension, format, and data as either raw
 * bytes or Base64 text. selfValidFail rejects a request with a missing field, an unsupported
 * format or no data; callers run it first so that countInputStream has a data source to read.
 * countInputStream turns whichever data source is present into a stream. castToFileNameCountReq
 * copies only the name and format into a FilePathCountReq.
 */
package np.module.base.service.minio.vo;

import cn.hutool.core.util.StrUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.Accessors;

import np.framework.minio.bean.FilePathCountReq;
import np.framework.minio.enums.FileType;

/**
 * 上传请求bean
 *  fileType：文件类型
 *  fileName：文件名称，不带格式
 *  fileFormat：文件格式，如png、jpg等，不需要加.
 *  fileContent：文件内容
 *  bytes：文件数组
 * 两种文件数据获取方式：1.请求bean中自带数据；2.自带文件格式和内容数据，本方法会转换成字节流
 */
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Builder
@Accessors(chain = true)
public class UploadReq {

    /**
     * 文件类型
     */
    private FileType fileType;

    /**
     * 文件名称，不带格式
     */
    private String fileName;

    /**
     * 文件格式，如png、jpg等，不需要加.
     */
    private String fileFormat;

    /**
     * 文件内容
     */
    private String fileContent;

    /**
     * 文件数组
     */
    private byte[] bytes;

    /**
     * 自带验证fail
     *
     * @return
     */
    public boolean selfValidFail() {
        //当前只支持以下格式
        List<String> fileFormats = Arrays.asList("png", "jpg", "webp", "jpeg", "gif", "mp4");
        // The format must match the list exactly and case-sensitively, so "PNG" or ".png" fails.
        // Data is missing only when fileContent is empty and bytes is null or zero-length.
        if (fileType == null || !fileFormats.contains(fileFormat) || StrUtil.isEmpty(fileName) || (StrUtil.isEmpty(fileContent) && (bytes == null || bytes.length == 0))) {
            return true;
        }
        return false;
    }

    /**
     * 生成数据输入流
     *
     * @return
     */
    public InputStream countInputStream() {
        // Non-empty bytes take priority even when fileContent is also set.
        if (bytes != null && bytes.length > 0) {
            return new ByteArrayInputStream(bytes);
        }
        // Reached when bytes is null or empty; the basic Base64 decoder throws
        // IllegalArgumentException if fileContent is not valid Base64.
        return new ByteArrayInputStream(Base64.getDecoder().decode(fileContent));
    }

    /**
     * 转FileNameCountReq
     * @return
     */
    public FilePathCountReq castToFileNameCountReq() {
        // The file type and data are not carried into the path request.
        return FilePathCountReq.builder().fileName(fileName).fileFormat(fileFormat).build();
    }

}
