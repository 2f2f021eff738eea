/*
 * Lists of member ids and department ids that publish a moment; the no-args constructor leaves
 * both lists null.
 */
package np.wx.dal.dto.moment;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

/**
 * 朋友圈发表成员及部门列表
 */
@Data
@NoArgsConstructor
@Accessors(chain = true)
public class WeMomentSenderList {

	private List<String> user_list;

	private List<String> department_list;
}
