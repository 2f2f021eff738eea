/*
 * Export result carrying a file name and the sheet content as nested lists. Header cells are
 * strings, while data cells are typed Object so one row can mix numbers, dates and text.
 */
package np.module.system.controller.admin.activity.vo.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

@Schema(description = "管理后台 - 活动参与人导出 Response VO")
@Data
@Accessors(chain = true)
public class ActivityPatientExportRespVO {

    @Schema(description = "导出文件名称")
    private String fileName;

    /**
     * 导出的表格头
     */
    @Schema(description = "导出的表格头")
    private List<List<String>> excelHeadList;

    /**
     * 导出的表格数据
     */
    @Schema(description = "导出的表格数据")
    private List<List<Object>> excelDataList;

}
