/*
 * Response to a moment request that adds only a jobid to the inherited result fields.
 */
package np.wx.dal.dto.moment;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;
import np.wx.api.dto.WxResultDTO;

/**
 * 朋友圈请求响应DTO
 */
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@Accessors(chain = true)
public class WeMomentRespDTO extends WxResultDTO {

	private String jobid;
}
