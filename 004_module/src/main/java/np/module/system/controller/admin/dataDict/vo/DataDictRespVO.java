/*
 * Describes one system dictionary tree node as returned to API clients and as written to Excel
 * exports. Swagger reads the @Schema annotations for the API docs. EasyExcel uses @ExcelProperty
 * for column headers, and @ExcelIgnoreUnannotated restricts the export to annotated fields. Lombok
 * supplies the accessors, equals, hashCode and toString.
 */
package np.module.system.controller.admin.dataDict.vo;

import com.alibaba.excel.annotation.ExcelIgnoreUnannotated;
import com.alibaba.excel.annotation.ExcelProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

import java.time.LocalDateTime;

/**
 * With chained accessors, each generated setter returns this, so several fields can be set in one
 * expression.
 */
@Schema(description = "系统字典 - 返回")
@Data
@Accessors(chain = true)
@ExcelIgnoreUnannotated
public class DataDictRespVO {


  /**
   * The id is a String rather than a number, so exported ids keep their exact text.
   */
  @Schema(description = "主键id", requiredMode = Schema.RequiredMode.REQUIRED, example = "11240")
  @ExcelProperty(value = "主键id")
  private String id;

  @Schema(description = "深度", requiredMode = Schema.RequiredMode.REQUIRED)
  @ExcelProperty(value = "深度")
  private Integer depth;

  @Schema(description = "父节点id", example = "29779")
  @ExcelProperty(value = "父节点id")
  private String parentId;

  @Schema(description = "父节点名称", example = "名称")
  private String parentName;

  @Schema(description = "排序", requiredMode = Schema.RequiredMode.REQUIRED)
  @ExcelProperty(value = "排序")
  private Integer sort;

  @Schema(description = "名称", requiredMode = Schema.RequiredMode.REQUIRED, example = "张三")
  @ExcelProperty(value = "名称")
  private String name;

  @Schema(description = "代码", requiredMode = Schema.RequiredMode.REQUIRED)
  @ExcelProperty(value = "代码")
  private String code;

  @Schema(description = "标志", example = "随便")
  @ExcelProperty(value = "标志")
  private String remark;

  @Schema(description = "子节点数量", requiredMode=Schema.RequiredMode.REQUIRED)
  @ExcelProperty(value = "子节点数量")
  private Integer childNum;

  @Schema(description = "创建时间", requiredMode=Schema.RequiredMode.REQUIRED)
  @ExcelProperty(value = "创建时间")
  private LocalDateTime createTime;

  @Schema(description = "权重")
  @ExcelProperty(value = "权重")
  private Integer weight;

  @Schema(description = "根节点code")
  @ExcelProperty(value = "根节点code")
  private String rootCode;

  @Schema(description = "别名", example = "王五")
  @ExcelProperty(value = "别名")
  private String otherName;

  @Schema(description = "拼音")
  @ExcelProperty(value = "拼音")
  private String pinyin;

  @Schema(description = "值")
  @ExcelProperty(value = "值")
  private Integer numVar1;

  @Schema(description = "系统变量标记")
  @ExcelProperty(value = "系统变量标记")
  private Integer sysFlag;

  /**
   * Only the response carries this flag and createTime; the save request has neither, so clients
   * cannot set them through it.
   */
  @Schema(description = "删除标志位 1有效 0无效")
  @ExcelProperty(value = "删除标志位")
  private Integer validFlag;

}
