/*
 * Paged filter for home-page entries. PageParam supplies the paging fields, and because callSuper
 * is true, equals and hashCode include those inherited fields.
 */
package np.module.base.api.mall.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

import np.framework.common.pojo.PageParam;

/**
 * 首页配置（轮播图、推荐商品）分页查询
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@Schema(description = "首页配置分页查询 - 请求")
public class HomeSettingReqDTO extends PageParam {

    @Schema(description = "类型 1=轮播图 2=推荐商品")
    private String type;

    @Schema(description = "状态 0=禁用 1=启用")
    private String status;

    @Schema(description = "标题（模糊）")
    private String title;
}
