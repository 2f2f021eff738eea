/*
 * Response holding comments and likes as two separate lists of the same result type; equals and
 * hashCode also compare the result fields inherited from the superclass.
 */
package np.wx.dal.dto.moment;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;
import np.wx.api.dto.WxResultDTO;

/**
 * 获取朋友圈评论或点赞用户响应DTO
 */
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@Accessors(chain = true)
public class WeMomentCommentRespDTO extends WxResultDTO {

	private List<WeMomentCommentResultDTO> comment_list;

	private List<WeMomentCommentResultDTO> like_list;
}
