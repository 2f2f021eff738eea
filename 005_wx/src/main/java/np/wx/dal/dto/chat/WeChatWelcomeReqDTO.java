package np.wx.dal.dto.chat;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;
import np.wx.api.dto.message.WxTextDTO;
import np.wx.dal.dto.WxBaseDTO;
import np.wx.dal.dto.message.attachment.WxFileDTO;
import np.wx.dal.dto.message.attachment.WxImageDTO;
import np.wx.dal.dto.message.attachment.WxLinkDTO;
import np.wx.dal.dto.message.attachment.WxMiniProgramDTO;
import np.wx.dal.dto.message.attachment.WxVideoDTO;

/**
 * 入群欢迎语 入参
 *
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
public class WeChatWelcomeReqDTO extends WxBaseDTO {

    /**
     * 欢迎语素材id
     */
    private String template_id;

    /**
     * 文本内容，最长为4000字节
     */
    private WxTextDTO text;

    /**
     * 图片
     */
    private WxImageDTO.WxImage image;

    /**
     * 链接
     */
    private WxLinkDTO.WxLink link;

    /**
     * 小程序
     */
    private WxMiniProgramDTO.WxMiniProgram miniprogram;

    /**
     * 文件
     */
    private WxFileDTO.WxFile file;

    /**
     * 视频
     */
    private WxVideoDTO.WxVideo video;

    /**
     * 是否通知新成员。 0-不通知；1-通知
     */
    private Integer notify;

}
