/*
 * Filter criteria for the menu dictionary list query, bound from GET parameters; no field carries
 * a constraint, so each may be absent.
 */
package np.module.system.controller.admin.systemMenuDict.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * Chained accessors make setters return this, and the Lombok builder lets callers assemble a
 * filter as MenuDictPageReqVO.builder().menuCode(...).build().
 */
@Schema(description = "管理端 - 菜单字典分页 - 查询")
@Data
@ToString(callSuper = true)
@Builder
@EqualsAndHashCode(callSuper = false)
@Accessors(chain = true)
public class MenuDictPageReqVO {

    @Schema(description = "菜单字典编码")
    private String menuCode;

    @Schema(description = "菜单字典名称", example = "工作台首页")
    private String menuName;

    @Schema(description = "菜单功能归属")
    private String sysFlag;

    @Schema(description = "1=PC 3=APP 4=PAD", example = "1")
    private String clientType;

    @Schema(description = "菜单分类")
    private String menuClass;

    /**
     * Holds several ids to match at once; this class passes null or an empty list on unchanged.
     */
    @Schema(description = "菜单字典ID集合")
    private List<String> idList;

    @Schema(description = "删除标志位 1=有效 0=无效")
    private Integer validFlag;

}
