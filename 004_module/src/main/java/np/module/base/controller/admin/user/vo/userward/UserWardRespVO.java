/*
 * Response shape for one user-to-ward link, sent as JSON with Swagger schema metadata and
 * exportable to Excel through EasyExcel. Lombok generates the accessors, and its setters return
 * this so fields can be set in a chain.
 */
package np.module.base.controller.admin.user.vo.userward;

import com.alibaba.excel.annotation.ExcelIgnoreUnannotated;
import com.alibaba.excel.annotation.ExcelProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

@Schema(description = "管理后台 - 用户病区关联 Response VO")
@ExcelIgnoreUnannotated
@Data
@Accessors(chain = true)
public class UserWardRespVO {

    @Schema(description = "用户ID", example = "32736")
    @ExcelProperty("用户ID")
    private Long userId;

    @Schema(description = "病区id", example = "8123")
    @ExcelProperty("病区id")
    private String wardId;

    @Schema(description = "病区编码", example = "8123")
    @ExcelProperty("病区编码")
    private String wardCode;

    @Schema(description = "病区名称", example = "8123")
    @ExcelProperty("病区名称")
    private String wardName;

    @Schema(description = "拼音首字母")
    private String firstLetter;

}
