/*
 * Holds one service item inside a service package, with its use allowance, an unlimited flag, its
 * sort order and display data about the item and its team. Lombok generates the accessors, and
 * each setter returns this, so values can be set in a chain.
 */
package np.module.base.api.mall.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 服务包内容（包含的服务项目及次数）
 */
@Data
@Accessors(chain = true)
@Schema(description = "服务包内容")
public class ServicePackageContentDTO {

    @Schema(description = "内容id")
    private String id;

    @Schema(description = "服务包id")
    private String packageId;

    @Schema(description = "服务项目id")
    private String projectId;

    /**
     * count is a boxed Integer and may be null. Read it together with unlimited, which marks no
     * limit with the text "1" rather than a number.
     */
    @Schema(description = "次数")
    private Integer count;

    @Schema(description = "是否不限次数 1=不限")
    private String unlimited;

    @Schema(description = "排序")
    private Integer sort;

    @Schema(description = "项目名称")
    private String projectName;

    @Schema(description = "项目类型")
    private String projectType;

    @Schema(description = "项目类型名称")
    private String projectTypeName;

    @Schema(description = "项目图标")
    private String projectIconUrl;

    @Schema(description = "项目所属团队名称")
    private String teamName;
}
