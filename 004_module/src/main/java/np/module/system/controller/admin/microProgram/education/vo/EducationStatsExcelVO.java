/*
 * Holds one row of the education statistics export for a team: patients added and pushed, courses
 * sent and read, and the two rates already formatted as strings. EasyExcel writes only fields
 * carrying @ExcelProperty. QuestionnaireExcelColumn gives each exported column a name and an index
 * starting at 1.
 */
package np.module.system.controller.admin.microProgram.education.vo;

import com.alibaba.excel.annotation.ExcelIgnoreUnannotated;
import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.HeadRowHeight;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Builder;
import lombok.Data;
import lombok.experimental.Accessors;

import np.module.base.annotation.QuestionnaireExcelColumn;

@HeadRowHeight(40)
@ExcelIgnoreUnannotated
@Data
@Accessors(chain = true)
@Builder
public class EducationStatsExcelVO {

    @Schema(description = "团队ID", requiredMode = Schema.RequiredMode.REQUIRED, example = "10015")
    private String teamId;

    @Schema(description = "团队名称")
    @ExcelProperty(value = "团队名称")
    @QuestionnaireExcelColumn(name = "团队名称", index = 1)
    private String teamName;

    @Schema(description = "新增患者人次")
    @ExcelProperty(value = "新增患者人次")
    @QuestionnaireExcelColumn(name = "新增患者人次", index = 2)
    private Integer addPatientNum;

    @Schema(description = "推送患者人次")
    @ExcelProperty(value = "推送患者人次")
    @QuestionnaireExcelColumn(name = "推送患者人次", index = 3)
    private Integer pushPatientNum;

    /**
     * The rates are Strings, so any rounding or percent formatting must be done before the row is
     * built, and the cell is written as text.
     */
    @Schema(description = "患者宣教率")
    @ExcelProperty(value = "患者宣教率")
    @QuestionnaireExcelColumn(name = "患者宣教率", index = 4)
    private String educationRateStr;

    @Schema(description = "推送课程数")
    @ExcelProperty(value = "推送课程数")
    @QuestionnaireExcelColumn(name = "推送课程数", index = 5)
    private Integer sendNum;

    @Schema(description = "阅读课程数")
    @ExcelProperty(value = "阅读课程数")
    @QuestionnaireExcelColumn(name = "阅读课程数", index = 6)
    private Integer readNum;

    @Schema(description = "患者阅读率")
    @ExcelProperty(value = "患者阅读率")
    @QuestionnaireExcelColumn(name = "患者阅读率", index = 7)
    private String readRateStr;
}
