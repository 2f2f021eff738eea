package np.wx.dal.dto.moment;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

/**
 * 获取朋友圈评论或点赞用户响应信息DTO
 */
@Data
@NoArgsConstructor
@Accessors(chain = true)
public class WeMomentCommentResultDTO {

	/**
	 * 评论、赞所属客户的external_userid
	 */
	private String external_userid;

	/**
	 * 评论、赞所属企业员工的userid
	 */
	private String userid;

	/**
	 * 评论、赞的时间
	 */
	private Long create_time;
}
