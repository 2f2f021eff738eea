/*
 * Batch request that names messages two ways, as MessageReq objects and as plain id strings.
 */
package np.message.api.dto.req;

import java.util.List;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Data
@Getter
@Setter
@Accessors(chain = true)
public class BatchMessageReq {

	private List<MessageReq> messageIdList;

	private String firstCatg;

	private String curLogin;

	private List<String> messageIds;
}
