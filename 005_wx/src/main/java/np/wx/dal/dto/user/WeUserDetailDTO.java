/*
 * Holds one user's detail fields on top of the result fields inherited from WxResultDTO. Lombok
 * generates getters and chainable setters that return this. It also generates equals, hashCode and
 * toString, which cover the inherited fields too.
 */
package np.wx.dal.dto.user;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.wx.api.dto.WxResultDTO;

@Getter
@Setter
@Accessors(chain = true)
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class WeUserDetailDTO extends WxResultDTO {

	private String userId;
	private String name;
	/**
	 * department, order and isLeaderInDept are separate lists, and nothing here keeps them the
	 * same length or aligned.
	 */
	private List<Long> department;
	private List<Long> order;
	private String position;
	private String mobile;
	private String gender;
	private String email;
	private List<Integer> isLeaderInDept;
	private String directLeader;
	private String avatar;
	private String thumbAvatar;
	private String telephone;
	private String alias;
	private String extAttr;
	private Integer status;
	private String qrCode;
	private String externalProfile;
	private String externalPosition;
	private String address;
	private String mainDepartment;
}
