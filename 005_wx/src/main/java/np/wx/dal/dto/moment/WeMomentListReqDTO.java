/*
 * Paged request for the customer list a moment was published to; cursor carries the paging
 * position from one call to the next.
 */
package np.wx.dal.dto.moment;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;
import np.wx.dal.dto.WxBaseDTO;

/**
 * 获取发表内容到客户的客户列表请求DTO
 */
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@Accessors(chain = true)
public class WeMomentListReqDTO extends WxBaseDTO {

	private String moment_id;

	private String cursor;

	/**
	 * Starts at 1000 unless the caller sets another value.
	 */
	private Integer limit = 1000;
}
