/*
 * Request DTO carrying the moment_id and userid whose comments and likes are fetched; its chained
 * Lombok setters return this, so it can be built in one expression.
 */
package np.wx.dal.dto.moment;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;
import np.wx.dal.dto.WxBaseDTO;

/**
 * 获取朋友圈评论或点赞用户请求DTO
 */
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@Accessors(chain = true)
public class WeMomentCommentReqDTO extends WxBaseDTO {

	private String moment_id;

	private String userid;
}
