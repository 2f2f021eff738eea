/*
 * Describes one message for one recipient: its id, sending system, read flag and expiry.
 */
package np.message.api.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * @Description: 这个类将会转成json字符串,作为rocketMQ消息的消息体内容
 */
@Data
@Getter
@Setter
@Accessors(chain = true)
@Schema(description = "这个类将会转成json字符串,作为rocketMQ消息的消息体内容")
public class MessageBody {

	@Schema(description = "消息id")
	private String messageId;

	@Schema(description = "发送方系统标识")
	private String appCode;

	/**
	 * A boxed Integer, so it stays null when unset.
	 */
	@Schema(description = "是否阅读")
	private Integer isRead;

	@Schema(description = "接收者Id")
	private String recipientId;

	@Schema(description = "接收者姓名")
	private String recipientName;

	/**
	 * Typed Object, so any content structure is accepted.
	 */
	@Schema(description = "消息内容")
	private Object messageContent;

	/**
	 * LocalDateTime holds no zone or offset.
	 */
	@Schema(description = "过期时间")
	private LocalDateTime validTime;
}
