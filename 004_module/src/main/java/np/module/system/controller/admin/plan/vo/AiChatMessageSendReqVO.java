/*
 * One chat message made of a role and its content; the plan controller accepts a list of them.
 */
package np.module.system.controller.admin.plan.vo;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class AiChatMessageSendReqVO {

    private String role;

    private String content;

}
