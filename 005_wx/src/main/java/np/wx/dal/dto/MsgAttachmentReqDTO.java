package np.wx.dal.dto;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 消息附件（按类型取用相应字段：LINK / IMAGE / VIDEO / MP 小程序）
 */
@Data
@Accessors(chain = true)
public class MsgAttachmentReqDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 附件类型：LINK、IMAGE、VIDEO、MP
     */
    private String type;

    /**
     * 标题（图文标题 / 小程序标题）
     */
    private String title;

    /**
     * 链接（图文链接 / 小程序页面路径）
     */
    private String url;

    /**
     * 图文描述
     */
    private String desc;

    /**
     * 图片地址（图片 / 图文封面 / 小程序封面）
     */
    private String imgUrl;

    /**
     * 图片名称
     */
    private String imgTitle;

    /**
     * 视频地址
     */
    private String videoUrl;

    /**
     * 视频名称
     */
    private String videoTitle;

    /**
     * 小程序 appid
     */
    private String appId;
}
