/*
 * One menu dictionary entry, serving both as an element of the list query's response and as a row
 * in an Excel export. MenuDictConvert builds these from the service's records. Swagger reads the
 * @Schema text, and EasyExcel reads the @ExcelProperty headers.
 */
package np.module.system.controller.admin.systemMenuDict.vo;

import com.alibaba.excel.annotation.ExcelIgnoreUnannotated;
import com.alibaba.excel.annotation.ExcelProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.experimental.Accessors;

@Schema(description = "管理端 - 菜单字典分页 - 返回")
@Data
@ExcelIgnoreUnannotated
@Accessors(chain = true)
public class MenuDictRespVO {

    @Schema(description = "主键", requiredMode = Schema.RequiredMode.REQUIRED, example = "1")
    @ExcelProperty("主键")
    private String id;

    @Schema(description = "菜单字典编码")
    @ExcelProperty("菜单字典编码")
    private String menuCode;

    @Schema(description = "菜单字典名称", example = "工作台首页")
    @ExcelProperty("菜单字典名称")
    private String menuName;

    @Schema(description = "功能归属")
    @ExcelProperty("功能归属")
    private String sysFlag;

    @Schema(description = "1=PC 3=APP 4=PAD", example = "1")
    @ExcelProperty("1=PC 3=APP 4=PAD")
    private String clientType;

    /**
     * webUrl, menuDimension and bizDesc appear only in the response; MenuDictPageReqVO offers no
     * filter on them.
     */
    @Schema(description = "链接地址", example = "https://www.portal.example")
    @ExcelProperty("链接地址")
    private String webUrl;

    @Schema(description = "菜单分类")
    @ExcelProperty("菜单分类")
    private String menuClass;

    @Schema(description = "菜单维度")
    @ExcelProperty("菜单维度")
    private String menuDimension;

    /**
     * No format annotation is set here, so the text form of this LocalDateTime in JSON and Excel
     * follows whatever default conversion applies.
     */
    @Schema(description = "创建时间")
    @ExcelProperty("创建时间")
    private LocalDateTime createTime;

    @Schema(description = "业务描述")
    @ExcelProperty("业务描述")
    private String bizDesc;

}
