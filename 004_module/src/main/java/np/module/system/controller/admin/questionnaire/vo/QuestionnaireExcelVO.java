/*
 * Row object for a questionnaire Excel export, holding three fixed columns (send date, submit
 * date, team) plus two lists of answer cells and the patient and record IDs carried alongside.
 */
package np.module.system.controller.admin.questionnaire.vo;

import com.alibaba.excel.annotation.ExcelIgnoreUnannotated;
import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.format.DateTimeFormat;
import com.alibaba.excel.annotation.write.style.ColumnWidth;
import com.alibaba.excel.annotation.write.style.HeadRowHeight;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Date;
import java.util.List;

import lombok.Builder;
import lombok.Data;
import lombok.experimental.Accessors;

import np.module.base.annotation.QuestionnaireExcelColumn;

/**
 * Because of ExcelIgnoreUnannotated, EasyExcel writes only the three fields marked with
 * ExcelProperty, so its default writer skips the IDs and both answer lists.
 */
@Schema(description = "问卷导出excel - 列对象")
@ExcelIgnoreUnannotated
@HeadRowHeight(40)
@Builder()
@Accessors(chain = true)
@Data
public class QuestionnaireExcelVO {
    /**
     * 患者ID
     */
    @Schema(description = "患者ID", requiredMode = Schema.RequiredMode.REQUIRED, example = "10015")
    private String patientId;

    /**
     * 问卷自身标签值
     */
    @Schema(description = "问卷标签项")
    List<QuestionnaireAnswerExcelVO> excelTagLibData;

    /**
     * The yyyy-MM-dd pattern writes the date only, so the time of day is dropped from the cell.
     */
    @Schema(description = "发送问卷日期")
    @ExcelProperty(value = "发送问卷日期")
    @DateTimeFormat("yyyy-MM-dd")
    @QuestionnaireExcelColumn(name = "发送问卷日期", index = 1)
    private Date sendTime;

    @Schema(description = "提交问卷日期")
    @ExcelProperty(value = "提交问卷日期")
    @DateTimeFormat("yyyy-MM-dd")
    @QuestionnaireExcelColumn(name = "提交问卷日期", index = 2)
    private Date submitTime;

    /**
     * Given width 25, while the date columns keep the default width.
     */
    @Schema(description = "所属团队")
    @ExcelProperty(value = "所属团队")
    @ColumnWidth(25)
    @QuestionnaireExcelColumn(name = "所属团队", index = 3)
    private String teamName;

    /**
     * 答案列表项
     */
    @Schema(description = "答案列表项")
    List<QuestionnaireAnswerExcelVO> excelData;

    private String id;
}
