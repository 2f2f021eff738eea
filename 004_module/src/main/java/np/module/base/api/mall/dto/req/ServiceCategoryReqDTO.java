/*
 * Paged filter for service categories by partial name and text status code. PageParam supplies the
 * paging, and callSuper equality includes those inherited fields.
 */
package np.module.base.api.mall.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

import np.framework.common.pojo.PageParam;

/**
 * 服务分类分页查询
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@Schema(description = "服务分类分页查询 - 请求")
public class ServiceCategoryReqDTO extends PageParam {

    @Schema(description = "分类名称（模糊）")
    private String name;

    @Schema(description = "状态 0=停用 1=启用")
    private String status;
}
