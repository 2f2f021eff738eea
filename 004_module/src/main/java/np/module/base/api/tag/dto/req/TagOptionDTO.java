/*
 * One tag value as sent in edit requests, with its id, parent tag code, value, type, status and
 * order.
 */
package np.module.base.api.tag.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 标签值
 */
@Data
@Accessors(chain = true)
@Schema(description = "标签值")
public class TagOptionDTO {

    @Schema(description = "标签值id")
    private String id;

    @Schema(description = "所属标签编码")
    private String parentCode;

    @Schema(description = "标签值")
    private String value;

    @Schema(description = "标签类型")
    private String type;

    @Schema(description = "状态")
    private String status;

    /**
     * sorted is a boxed Integer, so it stays null when omitted.
     */
    @Schema(description = "排序")
    private Integer sorted;
}
