/*
 * Push request with chained setters, built from a platform string, an audience, notification and
 * message bodies, and options.
 */
package np.message.api.dto;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class JGBean implements Serializable {
    /**
     * 推送平台设置
     */
    private String platform;
    /**
     * 推送设备指定
     */
    private Object audience;
    /**
     * 通知内容体。
     */
    private JgNotificationBean notification;
    /**
     * 消息内容体。
     */
    private JgMessageBean message;

    /**
     * Audience is typed Object, so any structure can be serialized there.
     */
    private JgOptionsBean options;
}
