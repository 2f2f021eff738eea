/*
 * Response of both upload endpoints: the stored file's URL, name and size.
 */
package np.wx.msg.file.model.result;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class FileUploadResult implements Serializable {
    private String url;
    private String fileName;
    private Long size;
}
