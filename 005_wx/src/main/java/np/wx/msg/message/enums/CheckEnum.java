/*
 * Enumerates review states for a message, each paired with a Chinese display label.
 */
package np.wx.msg.message.enums;

/**
 * 审核状态
 */
public enum CheckEnum {
  /**
   * 审批中
   */
  CHECKING("审批中"),

  /**
   * 被拒绝
   */
  REFUSE("拒绝"),

  /**
   * 审核完成
   */
  CHECKED("审核完成"),

  /**
   * 消息撤销
   */
  CANCEL("撤销"),

  /**
   * Its label means already sent.
   */
  SEND("已发送"),
  ;

  private final String alias;

  CheckEnum(String alias) {
    this.alias = alias;
  }
}
