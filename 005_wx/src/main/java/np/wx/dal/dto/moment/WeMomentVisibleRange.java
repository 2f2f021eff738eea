/*
 * Visible range of a moment, wrapping the sender list as its only field.
 */
package np.wx.dal.dto.moment;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

/**
 * 朋友圈可见范围
 */
@Data
@NoArgsConstructor
@Accessors(chain = true)
public class WeMomentVisibleRange {

	private WeMomentSenderList sender_list;
}
