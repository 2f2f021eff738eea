/*
 * Lists the audiences a message can go to, each with a Chinese label read through getAlias.
 */
package np.wx.msg.message.enums;

/**
 * 消息发送到哪些对象
 */
public enum SendToTypeEnum {
  /**
   * 发给居民
   */
  POPULAR("居民"),

  /**
   * 发给居民群
   */
  POPULAR_GROUP("居民群"),

  /**
   * 居民朋友圈
   */
  POPULAR_MOMENTS("居民朋友圈"),
  ;

  private final String alias;

  /**
   * Returns the label fixed at construction.
   */
  public String getAlias() {
    return alias;
  }

  SendToTypeEnum(String alias) {
    this.alias = alias;
  }
}
