package np.module.system.controller.admin.message.vo;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Builder;
import lombok.Data;
import lombok.experimental.Accessors;
import np.module.base.enums.message.SendModeEnum;

/**
 * 消息信息的请求Req
 *
 */
@Data
@Builder
@Accessors(chain = true)
public class MessageUserReqVO implements Serializable {

    /**
     * 消息发送模式 SendModeEnum
     */
    private SendModeEnum sendMode;

    /**
     * 团队ID
     */
    private String teamId;

    /**
     * 医院ID
     */
    private String hospId;

    /**
     * 消息提醒的对象
     */
    private String sendTarget;

    /**
     * 消息或代办消息 ID
     */
    private String msgId;

    /**
     * 创建者
     */
    private String creator;

    /**
     * 提醒时间
     */
    private LocalDateTime reminderTime;
}
