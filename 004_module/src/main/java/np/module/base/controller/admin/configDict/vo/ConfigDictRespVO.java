/*
 * Carries one system configuration or module entry from the admin back end to callers, described
 * for OpenAPI docs by the Schema annotations and exportable to Excel, where each ExcelProperty
 * text becomes a column header.
 */
package np.module.base.controller.admin.configDict.vo;

import com.alibaba.excel.annotation.ExcelIgnoreUnannotated;
import com.alibaba.excel.annotation.ExcelProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * Because of ExcelIgnoreUnannotated, a field added without ExcelProperty is left out of exports;
 * chained accessors make Lombok setters return this.
 */
@Schema(description = "管理后台 - 系统配置 Response VO")
@Data
@ExcelIgnoreUnannotated
@Accessors(chain = true)
public class ConfigDictRespVO {
    @Schema(description = "配置/模块编码", requiredMode = Schema.RequiredMode.REQUIRED)
    @ExcelProperty("配置/模块编码")
    private String code;

    @Schema(description = "层级", requiredMode = Schema.RequiredMode.REQUIRED)
    @ExcelProperty("层级")
    private Integer depth;

    @Schema(description = "配置/模块名称", requiredMode = Schema.RequiredMode.REQUIRED, example = "1")
    @ExcelProperty("配置/模块名称")
    private String name;

    @Schema(description = "配置内容")
    @ExcelProperty("配置内容")
    private String value;

    @Schema(description = "说明")
    @ExcelProperty("说明")
    private String helpInfo;

    @Schema(description = "所属模块")
    @ExcelProperty("所属模块")
    private String module;

    @Schema(description = "控件类型", example = "2")
    @ExcelProperty("控件类型")
    private String controlType;

    /**
     * The text format here has to fit the control type in controlType.
     */
    @Schema(description = "可操作内容，样式需与控件类型匹配")
    @ExcelProperty("可操作内容，样式需与控件类型匹配")
    private String options;

    /**
     * Boxed Integer, so a missing order stays null rather than zero.
     */
    @Schema(description = "排序")
    @ExcelProperty("排序")
    private Integer sort;
}
