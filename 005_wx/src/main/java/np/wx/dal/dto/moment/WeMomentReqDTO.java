package np.wx.dal.dto.moment;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;
import np.wx.api.dto.message.WxTextDTO;
import np.wx.dal.dto.WxBaseDTO;
import np.wx.dal.dto.message.WxAttachmentDTO;

/**
 * 朋友圈请求DTO
 */
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@Accessors(chain = true)
public class WeMomentReqDTO extends WxBaseDTO {

	/**
	 * 文本消息
	 */
	private WxTextDTO text;

	/**
	 * 朋友圈的附件
	 */
	private List<WxAttachmentDTO> attachments;

	/**
	 * 朋友圈的可见范围
	 */
	private WeMomentVisibleRange visible_range;
}
