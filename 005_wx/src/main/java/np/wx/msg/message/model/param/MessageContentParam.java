package np.wx.msg.message.model.param;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 消息内容
 */
@Data
@Accessors(chain = true)
public class MessageContentParam implements Serializable {

  /**
   * 文本类型为文本，图片类型为连接，视频类型为url，页面类型为url
   */
  private String value;

  /**
   * 封面路径
   */
  private String coverUrl;

  /**
   * 标题
   */
  private String title;

  /**
   * 描述
   */
  private String desc;
}
