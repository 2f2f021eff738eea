/*
 * Carries a questionnaire statistics export as a file name plus header and data rows, with Lombok
 * accessors whose setters return this for chaining.
 */
package np.module.system.controller.admin.questionnaire.vo.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.util.List;

/**
 * @title: QuesStatsDetailExportRespVO
 */
@Accessors(chain = true)
@EqualsAndHashCode
@ToString
@Data
public class QuesStatsDetailExportRespVO {
    @Schema(description = "导出文件名称")
    String fileName;
    /**
     * Header cells are strings, while data cells are Objects so each value keeps its own type.
     */
    List<List<String>> excelHeadList;
    List<List<Object>> excelDataList;
}
