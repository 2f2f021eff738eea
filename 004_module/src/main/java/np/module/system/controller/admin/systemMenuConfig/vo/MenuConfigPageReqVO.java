/*
 * Carries the filters for the menu configuration query, bound from the request parameters of the
 * controller's GET endpoint. Only menuLevel is required; every other field may be left null.
 * Lombok supplies the accessors, chained setters and a builder.
 */
package np.module.system.controller.admin.systemMenuConfig.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * 菜单配置查询入参 VO
 */
@Data
@Builder
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = true)
@Schema(description = "菜单配置 - 入参")
public class MenuConfigPageReqVO {

    @Schema(description = "父级ID")
    private String parentId;
    @Schema(description = "父ID集合")
    private List<String> parentIdList;
    @Schema(description = "ID集合")
    private List<String> idList;
    @Schema(description = "别名")
    private String menuAlias;
    @Schema(description = "1=PC 3=APP 4=PAD", example = "1")
    private String clientType;
    @Schema(description = "菜单维度")
    private String menuDimension;
    @Schema(description = "菜单级别，1=应用 2=菜单")
    @NotNull(message = "菜单级别不能为空")
    private Integer menuLevel;
    @Schema(description = "1=启用 0=停用")
    private Integer validFlag;
    @Schema(description = "菜单字典ID")
    private String menuDictId;
}
