/*
 * Carries the request body for creating or updating a system configuration entry or module. Only
 * depth and name are checked by Bean Validation, and Lombok generates accessors.
 */
package np.module.base.controller.admin.configDict.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import lombok.Data;
import lombok.experimental.Accessors;

@Schema(description = "管理后台 - 系统配置新增/修改 Request VO")
@Data
@Accessors(chain = true)
public class ConfigDictSaveReqVO {

    @Schema(description = "配置/模块编码", requiredMode = Schema.RequiredMode.REQUIRED)
    private String code;

    @Schema(description = "层级", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotNull(message = "层级不能为空")
    private Integer depth;

    @Schema(description = "配置/模块名称", requiredMode = Schema.RequiredMode.REQUIRED, example = "张三")
    @NotEmpty(message = "配置/模块名称不能为空")
    private String name;

    @Schema(description = "配置内容")
    private String value;

    @Schema(description = "说明")
    private String helpInfo;

    @Schema(description = "所属模块")
    private String module;

    @Schema(description = "控件类型", example = "2")
    private String controlType;

    @Schema(description = "可操作内容，样式需与控件类型匹配")
    private String options;

    @Schema(description = "排序")
    private Integer sort;
}
