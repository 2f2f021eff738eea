/*
 * Paged query for the people attached to one moment post, narrowed by account set and by action
 * type. The inherited PageParam fields take part in equals and hashCode.
 */
package np.module.base.api.moment.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

import np.framework.common.pojo.PageParam;

/**
 * 朋友圈人员分页查询 - 请求
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
@Schema(description = "朋友圈人员分页查询 - 请求")
public class MomentUserReqDTO extends PageParam {

    @Schema(description = "帐套id")
    private String hospId;

    @Schema(description = "朋友圈id")
    private String momentId;

    /**
     * The type is a free string; the four values named in its schema are not enforced here.
     */
    @Schema(description = "类型（notice 发布 forward 转发 like 点赞 comment 评论）")
    private String type;
}
