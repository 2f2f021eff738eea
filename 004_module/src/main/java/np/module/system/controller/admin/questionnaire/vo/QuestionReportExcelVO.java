/*
 * Holds one row of the questionnaire report exported to Excel: team, questionnaire, send and
 * submission counts, and recovery rates. EasyExcel writes only the fields that carry
 * @ExcelProperty. The custom column annotation gives each exported field a position and a parent
 * header name.
 */
package np.module.system.controller.admin.questionnaire.vo;

import com.alibaba.excel.annotation.ExcelIgnoreUnannotated;
import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.HeadRowHeight;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Builder;
import lombok.Data;
import lombok.experimental.Accessors;

import np.module.base.annotation.QuestionReportExcelColumn;

/**
 * Lombok-generated setters and builder methods reuse the field names as parameter names, hence the
 * HiddenField suppression; setters return this so calls can chain.
 */
@SuppressWarnings("checkstyle:HiddenField")
@ExcelIgnoreUnannotated
@Data
@Accessors(chain = true)
@HeadRowHeight(40)
@Builder
public class QuestionReportExcelVO {

    @Schema(description = "团队ID", requiredMode = Schema.RequiredMode.REQUIRED, example = "10015")
    private String teamId;

    @Schema(description = "团队名称")
    @ExcelProperty("团队名称")
    @QuestionReportExcelColumn(name = "团队名称", index = 0, parentName = "团队名称")
    private String teamName;

    @Schema(description = "问卷名称")
    @ExcelProperty("问卷名称")
    @QuestionReportExcelColumn(name = "问卷名称", index = 1, parentName = "问卷名称")
    private String quesName;

    @Schema(description = "发送量")
    @ExcelProperty("发送量")
    @QuestionReportExcelColumn(name = "发送量", index = 2, parentName = "发送量")
    private Integer sendNum;

    /**
     * Indices 3 to 6 share the parent name 回收情况, whereas every other column repeats its own name
     * as parent.
     */
    @Schema(description = "患者填写")
    @ExcelProperty("患者填写")
    @QuestionReportExcelColumn(name = "患者填写", index = 3, parentName = "回收情况")
    private Integer patientSubmitNum;

    @Schema(description = "电话随访填写")
    @ExcelProperty("电话随访填写")
    @QuestionReportExcelColumn(name = "电话随访填写", index = 4, parentName = "回收情况")
    private Integer userSubmitNum;

    @Schema(description = "回收量")
    @ExcelProperty("回收量")
    @QuestionReportExcelColumn(name = "回收量", index = 5, parentName = "回收情况")
    private Integer reclaimNum;

    /**
     * Held as a String, so the rate arrives already formatted rather than computed in this class.
     */
    @Schema(description = "回收率")
    @ExcelProperty("回收率")
    @QuestionReportExcelColumn(name = "回收率", index = 6, parentName = "回收情况")
    private String reclaimRate;

    @Schema(description = "团队发送量")
    @ExcelProperty("团队发送量")
    @QuestionReportExcelColumn(name = "团队发送量", index = 7, parentName = "团队发送量")
    private Integer teamSendNum;

    @Schema(description = "团队回收量")
    @ExcelProperty("团队回收量")
    @QuestionReportExcelColumn(name = "团队回收量", index = 8, parentName = "团队回收量")
    private Integer teamRecycleNum;

    @Schema(description = "总回收率")
    @ExcelProperty("总回收率")
    @QuestionReportExcelColumn(name = "总回收率", index = 9, parentName = "总回收率")
    private String totalRecycleRate;

}
