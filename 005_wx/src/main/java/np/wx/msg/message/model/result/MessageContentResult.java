package np.wx.msg.message.model.result;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * @description 附件内容
 */
@Data
@Accessors(chain = true)
public class MessageContentResult implements Serializable {
    /**
     * 附件路径
     * @required
     */
    private String value;
    /**
     * 视频，音频等封面路径,没有为null
     */
    private String coverUrl;
    /**
     * 文件名称
     */
    private String fileName;
    /**
     * 图文-标题
     */
    private String title;
    /**
     * 图文-描述
     */
    private String desc;
    /**
     * 文件大小
     */
    private Long size;
    /**
     * 封面文件大小,没有为null
     */
    private Long coverSize;
}
