/*
 * Request to revoke, add or update one delayed message, chosen by action.
 */
package np.message.api.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * @Description: 对延时消息的操作
 */
@Data
@Getter
@Setter
@Accessors(chain = true)
@Schema(description = "对延时消息操作的请求")
public class DelayMessageModifyRequest {

	@Schema(description = "消息id")
	private String messageId;

	@Schema(description = "动作 -1撤销,0新增,1更新")
	private int action;

	@Schema(description = "消息")
	private MessageRequest message;
}
