/*
 * Carries the fields of a create-or-update request for a menu configuration, with Swagger schema
 * annotations documenting each field; Lombok generates the accessors, and the chained-accessor
 * setting makes every setter return the object itself.
 */
package np.module.system.controller.admin.systemMenuConfig.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;
import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@Schema(description = "菜单配置 - 新增/修改")
public class MenuConfigSaveOrUpdateReqVO {
    /**
     * The REQUIRED mode only marks the field in the generated API schema, and no validation
     * constraint is attached to it.
     */
    @Schema(description = "主键", requiredMode = Schema.RequiredMode.REQUIRED, example = "1")
    private String id;

    @Schema(description = "菜单字典ID", example = "31706")
    private String menuDictId;

    @Schema(description = "别名")
    private String menuAlias;

    @Schema(description = "菜单类型", example = "2")
    private String menuType;

    @Schema(description = "父ID", example = "14432")
    private String parentId;

    @Schema(description = "菜单排序")
    private Integer menuSeq;

    @Schema(description = "图标", example = "https://www.icons.example")
    private String iconUrl;

    @Schema(description = "PC,APP,PAD", example = "1")
    private String clientType;

    @Schema(description = "调用地址")
    private String menuAddress;

    @Schema(description = "调用入参")
    private String menuParam;

    @Schema(description = "跳转方式(1:内置,2:打开新窗口)")
    private Integer menuTarget;

    @Schema(description = "页面刷新模式(1:不刷新,2:首次加载刷新,3:每次访问刷新)")
    private Integer refreshMode;

    @Schema(description = "菜单维度")
    private String menuDimension;

    /**
     * Several dimension dictionary values are packed into this one string, separated by commas.
     */
    @Schema(description = "应用启用的维度字典, 逗号分隔")
    private String dimensionSelect;

    /**
     * This is the only field with a Bean Validation constraint, so a validated request that leaves
     * it null is rejected with this message.
     */
    @Schema(description = "菜单级别(1:应用,2:菜单)")
    @NotNull(message = "菜单级别不能为空")
    private Integer menuLevel;

    @Schema(description = "1启用 0停用")
    private Integer validFlag;

    @Schema(description = "应用场景 0默认通用 1病区")
    private Integer scene;

}
