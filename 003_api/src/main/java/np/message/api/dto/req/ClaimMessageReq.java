/*
 * Request naming one message and its claimant, with setters that return this for chaining.
 */
package np.message.api.dto.req;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Getter
@Setter
@Accessors(chain = true)
@Data
public class ClaimMessageReq {

	private String messageId;

	private String claimant;
}
