/*
 * One service category, also accepted as the save body, where an empty id leads to creation. The
 * icon is held both as a resource id and as a resolved address.
 */
package np.module.base.api.mall.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 服务分类，也用作新增/修改的请求体
 */
@Data
@Accessors(chain = true)
@Schema(description = "服务分类 - 响应")
public class ServiceCategoryRespDTO {

    @Schema(description = "分类id，为空时新增")
    private String id;

    @Schema(description = "分类名称")
    private String name;

    @Schema(description = "图标资源id")
    private String iconId;

    @Schema(description = "图标地址")
    private String iconUrl;

    /**
     * A text flag; recommendSort only has meaning when this flag is "1".
     */
    @Schema(description = "是否推荐 1=推荐")
    private String isRecommend;

    /**
     * Being boxed, this can stay null for categories that are not recommended.
     */
    @Schema(description = "推荐排序")
    private Integer recommendSort;

    @Schema(description = "状态 0=停用 1=启用")
    private String status;

    @Schema(description = "创建时间")
    private LocalDateTime createTime;
}
