/*
 * Describes one column of an Excel export: its header title, the field it reads, its sort position
 * and a parent header title, built through the Lombok builder.
 */
package np.module.system.controller.admin.questionnaire.vo;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Builder;
import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Builder
@Accessors(chain = true)
@Schema(description = "导出excel - 列对象")
public class ColumnVO {
    @Schema(description = "标题")
    private String columnName;
    @Schema(description = "字段属性")
    private String fieldName;
    /**
     * A primitive int, so a builder call that skips it leaves index at 0.
     */
    @Schema(description = "排序")
    private int index;
    @Schema(description = "父级标题")
    private String parentColumnName;
}
