package np.wx.msg.message.model.param;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import lombok.Data;
import lombok.experimental.Accessors;
import np.wx.common.enums.AttachmentTypeEnum;
import np.wx.core.model.result.ExternalUserBean;
import np.wx.msg.message.enums.SendToTypeEnum;
import np.wx.msg.message.enums.SendTypeEnum;

/**
 * 消息值
 */
@Data
@Accessors(chain = true)
public class MessageSaveParam implements Serializable {
  /**
   * 消息id
   */
  private Integer id;

  /**
   * 之前的消息id
   */
  private Integer beforeId;

  /**
   * 发送人id
   */
  @NotNull(message = "未选择发送人")
  @Size(min = 1, message = "未选择发送人")
  private List<String> senderIds;

  /**
   * 发送类型
   */
  @NotNull(message = "未指定发送类型")
  private SendTypeEnum sendType;

  /**
   * 发送到的类型
   */
  private List<SendToTypeEnum> sendToTypes;

  /**
   * 标题
   */
  @NotNull(message = "标题不能为空")
  private String title;

  /**
   * 消息内容
   */
  @NotNull(message = "消息内容为空")
  private String content;

  /**
   * 发送时间
   */
  private Date sendTime;

  /**
   * 附件
   */
  private List<Attachment> attachments;

  /**
   * 模板id，来自哪个模板
   */
  private Integer templateId;

  /**
   * 外部联系人
   */
  private List<ExternalUserBean> externalUserIds;

  /**
   * 外部群id
   */
  private List<ExternalUserBean> externalGroupIds;

  /**
   * 是否选中全部
   */
  private Boolean sendAll;

  /**
   * 附件内容
   */
  @Data
  @Accessors(chain = true)
  public static class Attachment {
    /**
     * 附件值
     */
    private MessageContentParam messageContent;

    /**
     * 附件类型
     */
    private AttachmentTypeEnum messageType;
  }
}
