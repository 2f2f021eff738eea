/*
 * Chainable request body carrying a welcome code, a text part and a list of attachments, on top of
 * the inherited base request fields. Lombok includes those base fields in equals, hashCode and
 * toString.
 */
package np.wx.dal.dto.customer;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.wx.api.dto.message.WxTextDTO;
import np.wx.dal.dto.WxBaseDTO;
import np.wx.dal.dto.message.WxAttachmentDTO;

@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class WeWelcomeMsgReqDTO extends WxBaseDTO {

    private String welcome_code;
    private WxTextDTO text;
    private List<WxAttachmentDTO> attachments;

}
