/*
 * Holds one message template for API responses, with the same Lombok accessors and chained
 * setters.
 */
package np.message.api.dto.res;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class MessageTemplateRes implements Serializable {

    /**
     * Boxed Long, so it stays null until set.
     */
    private Long id;
    private String title;
    private String messageBody; // 消息元数据体
    private String type;        // 消息类型
    private String code;        // 消息编码
    private String enable;      // 模板有效标识
    private String createTime;
    private String updateTime;
}
