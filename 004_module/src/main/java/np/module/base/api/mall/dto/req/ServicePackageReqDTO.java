/*
 * Paged filter for service packages by category, partial name, status, owning team, upgrade flag
 * and popular flag, inheriting paging from PageParam.
 */
package np.module.base.api.mall.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

import np.framework.common.pojo.PageParam;

/**
 * 服务包分页查询
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@Schema(description = "服务包分页查询 - 请求")
public class ServicePackageReqDTO extends PageParam {

    @Schema(description = "服务分类id")
    private String categoryId;

    @Schema(description = "服务包名称（模糊）")
    private String name;

    /**
     * The status and both flags are text codes, so they compare as strings such as "1", never as
     * numbers.
     */
    @Schema(description = "状态 0=草稿 1=上架 2=下架")
    private String status;

    @Schema(description = "所属团队")
    private String teamId;

    @Schema(description = "是否升级包 1=是")
    private String isUpgrade;

    @Schema(description = "是否热门推荐 1=是")
    private String popularRecommend;
}
