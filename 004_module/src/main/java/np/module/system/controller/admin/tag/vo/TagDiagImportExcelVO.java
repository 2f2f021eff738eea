/*
 * One row of a diagnosis-tag import sheet; EasyExcel fills each field from the column whose header
 * matches its annotation.
 */
package np.module.system.controller.admin.tag.vo;

import com.alibaba.excel.annotation.ExcelProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 诊断标签导入Excel行
 **/
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class TagDiagImportExcelVO {

    @ExcelProperty("ICD编码")
    private String icdCode;

    @ExcelProperty("诊断名称")
    private String name;
}
