package np.wx.dal.dto.moment;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;
import np.wx.api.dto.WxResultDTO;

/**
 * 朋友圈任务提交结果DTO
 */
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@Accessors(chain = true)
public class WeMomentTaskResultDTO extends WxResultDTO {

	/**
	 * 执行状态，包括 success，failed和not_started等
	 */
	private String status;

	/**
	 * 返回的消息类型，其中Moment表示朋友圈部分返回
	 */
	private String type;

	/**
	 * 返回结果信息
	 */
	private WeMomentResultDTO result;
}
