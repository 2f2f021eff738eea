/*
 * One grouping condition on a tag: its code and name, a condition code and the value to test.
 */
package np.module.base.api.tag.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 分组标签条件
 */
@Data
@Accessors(chain = true)
@Schema(description = "分组标签条件")
public class TagListOptionDTO {

    @Schema(description = "标签编码")
    private String code;

    @Schema(description = "标签名称")
    private String name;

    @Schema(description = "条件（TagConditionEnum 编码）")
    private String condition;

    /**
     * Several values share this one String, joined by ||, so callers must split it.
     */
    @Schema(description = "条件值（多个用 || 分隔）")
    private String validateValue;
}
