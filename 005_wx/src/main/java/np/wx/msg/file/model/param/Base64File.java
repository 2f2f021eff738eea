/*
 * Request body for Base64 uploads: encoded content, optionally data-URI prefixed, and its file
 * name.
 */
package np.wx.msg.file.model.param;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class Base64File implements Serializable {

    private String str;
    private String fileName;     //文件名
}
