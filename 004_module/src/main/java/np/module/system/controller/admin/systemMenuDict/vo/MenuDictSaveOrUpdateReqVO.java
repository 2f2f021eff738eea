/*
 * Body for saving a menu dictionary entry, where an empty id means add. Only menuCode and menuName
 * are validated.
 */
package np.module.system.controller.admin.systemMenuDict.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

import lombok.Data;
import lombok.experimental.Accessors;

@Schema(description = "管理端 - 菜单字典新增/修改/删除 - 入参")
@Data
@Accessors(chain = true)
public class MenuDictSaveOrUpdateReqVO {

    @Schema(description = "主键，新增时为空", example = "1")
    private String id;

    /**
     * NotBlank rejects null, empty and whitespace-only values such as three spaces, unlike
     * NotNull, which lets empty strings through.
     */
    @Schema(description = "菜单字典编码", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotBlank(message = "菜单字典编码不能为空")
    private String menuCode;

    @Schema(description = "菜单字典名称", requiredMode = Schema.RequiredMode.REQUIRED, example = "工作台首页")
    @NotBlank(message = "菜单字典名称不能为空")
    private String menuName;

    @Schema(description = "功能归属")
    private String sysFlag;

    /**
     * A string code, 1 for PC, 3 for APP and 4 for PAD; nothing limits it to those values.
     */
    @Schema(description = "1=PC 3=APP 4=PAD", example = "1")
    private String clientType;

    @Schema(description = "链接地址", example = "https://www.portal.example")
    private String webUrl;

    @Schema(description = "菜单分类")
    private String menuClass;

    @Schema(description = "菜单维度")
    private String menuDimension;

}
