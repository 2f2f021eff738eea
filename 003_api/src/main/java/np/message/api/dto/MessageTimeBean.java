/*
 * Send timing for a message: type "0" sends at once and "1" by timer. Date and time are free-form
 * strings, with no format checked here.
 */
package np.message.api.dto;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class MessageTimeBean implements Serializable {
    /**
     * 发送类型  0表立即发送，1表示定时器发送
     */
    private String sendType;

    /**
     * 发送日期
     */
    private String sendDate;

    /**
     * 发送时间
     */
    private String sendTime;


}
