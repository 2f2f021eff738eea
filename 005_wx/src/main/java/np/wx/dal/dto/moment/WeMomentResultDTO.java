package np.wx.dal.dto.moment;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;
import np.wx.api.dto.WxResultDTO;

/**
 * 朋友圈消息提交结果信息DTO
 */
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@Accessors(chain = true)
public class WeMomentResultDTO extends WxResultDTO {

	/**
	 * 此次发表内容生成的id
	 */
	private String momentId;

	/**
	 * 不合法的userid列表
	 */
	private WeMomentSenderList invalid_sender_list;
}
