/*
 * One message attachment: file name, URL, an embed flag and a content id. attachFlag starts as
 * "1", so an attachment is not embedded unless the flag is set to "0".
 */
package np.message.api.dto;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class MessageFileBean implements Serializable {

    /**
     * 文件名
     */
    private String fileName;
    /**
     * 附件地址
     */
    private String annexUrl;
    /**
     * 内嵌附件标识，0表示内嵌，1表示不内嵌(默认)
     */
    private String attachFlag = "1";

    /**
     * 内嵌附件id，如果内嵌，将会把实际附件进行base64编码以“Content-ID = 1”的形式写入邮件内容，此部分包含在附件属性的contentId内
     */
    private String contentId;
}
