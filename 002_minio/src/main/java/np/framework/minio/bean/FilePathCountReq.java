/*
 * Builds an object name from a base name, the current date formatted by the shared DateUtils
 * formatter, and an extension.
 */
package np.framework.minio.bean;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

import np.framework.common.util.date.DateUtils;

//文件路径生成
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Accessors(chain = true)
public class FilePathCountReq {

    private String fileName; //文件名称

    private String fileFormat; //文件格式

    //[文件名_日期.文件格式]
    public String countFilePath(){
        // A null field is concatenated as the text null, so both fields should be set before
        // calling.
        return fileName + "_" +DateUtils.format.format(new Date()) + "." +fileFormat;
    }

}
