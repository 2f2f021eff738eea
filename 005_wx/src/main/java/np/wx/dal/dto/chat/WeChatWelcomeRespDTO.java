/*
 * Response for the group welcome message, adding template_id to the inherited result fields.
 */
package np.wx.dal.dto.chat;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;
import np.wx.api.dto.WxResultDTO;

/**
 * 入群欢迎语 出参
 *
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
public class WeChatWelcomeRespDTO extends WxResultDTO {

    private String template_id;

}
