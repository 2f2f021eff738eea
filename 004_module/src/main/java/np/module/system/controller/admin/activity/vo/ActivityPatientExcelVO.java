/*
 * Describes one spreadsheet row of activity registrants. @ExcelIgnoreUnannotated limits EasyExcel
 * to the four @ExcelProperty fields, under a 40-high header row, and each field also carries a
 * matching QuestionnaireExcelColumn name with an index from 0 to 3.
 */
package np.module.system.controller.admin.activity.vo;

import com.alibaba.excel.annotation.ExcelIgnoreUnannotated;
import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.HeadRowHeight;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Date;

import lombok.Builder;
import lombok.Data;
import lombok.experimental.Accessors;

import np.module.base.annotation.QuestionnaireExcelColumn;

@Builder
@Data
@Accessors(chain = true)
@Schema(description = "导出excel - 列对象")
@ExcelIgnoreUnannotated
@HeadRowHeight(40)
public class ActivityPatientExcelVO {
    @Schema(description = "患者姓名")
    @ExcelProperty(value = "患者姓名")
    @QuestionnaireExcelColumn(name = "患者姓名", index = 0)
    private String patientName;

    @Schema(description = "患者微信")
    @ExcelProperty(value = "患者微信")
    @QuestionnaireExcelColumn(name = "患者微信", index = 1)
    private String wxUserId;

    @Schema(description = "联系方式")
    @ExcelProperty(value = "联系方式")
    @QuestionnaireExcelColumn(name = "联系方式", index = 2)
    private String phone;

    /**
     * Held as a Date, not a string, so the Excel writer decides the cell format.
     */
    @Schema(description = "报名时间")
    @ExcelProperty(value = "报名时间")
    @QuestionnaireExcelColumn(name = "报名时间", index = 3)
    private Date registrationTime;
}
