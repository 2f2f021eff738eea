/*
 * Request to pin or unpin one service comment. isTop is carried as the text "1" or "0" rather than
 * as a boolean.
 */
package np.module.base.api.mall.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 服务评价置顶/取消置顶
 */
@Data
@Accessors(chain = true)
@Schema(description = "服务评价置顶 - 请求")
public class ServiceCommentTopReqDTO {

    @Schema(description = "评价id")
    private String commentId;

    @Schema(description = "是否置顶 1=置顶 0=取消")
    private String isTop;
}
