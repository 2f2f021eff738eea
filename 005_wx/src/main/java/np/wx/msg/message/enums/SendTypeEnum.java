/*
 * Lists message send triggers, timed or after approval, each with a Chinese label.
 */
package np.wx.msg.message.enums;

/**
 * 发送消息的形式
 */
public enum SendTypeEnum {
  /**
   * 根据时间发送
   */
  BY_TIME("按时间发送"),
  /**
   * 审核成功后发送
   */
  AFTER_CHECK("审核成功后发送"),
  ;

  private final String alias;

  SendTypeEnum(String alias) {
    this.alias = alias;
  }
}
