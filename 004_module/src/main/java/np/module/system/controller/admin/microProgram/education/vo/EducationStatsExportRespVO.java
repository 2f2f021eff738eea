/*
 * Carries a generated export as a file name plus nested lists of header strings and cell values
 * for the sheet.
 */
package np.module.system.controller.admin.microProgram.education.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class EducationStatsExportRespVO {

    @Schema(description = "导出文件名称")
    String fileName;
    /**
     * 导出的表格头
     */
    List<List<String>> excelHeadList;
    /**
     * 导出的表格的数据
     */
    List<List<Object>> excelDataList;
}
