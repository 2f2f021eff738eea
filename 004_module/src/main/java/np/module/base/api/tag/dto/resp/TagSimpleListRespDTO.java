/*
 * Short tag description with its code, name, category, type and scope, offering a builder and both
 * constructors.
 */
package np.module.base.api.tag.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

/**
 * 标签简要信息 - 响应
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Accessors(chain = true)
@Schema(description = "标签简要信息 - 响应")
public class TagSimpleListRespDTO {

    @Schema(description = "标签编码")
    private String code;

    @Schema(description = "标签名称")
    private String name;

    /**
     * Per its schema, classCode holds the category name rather than its code, despite the field
     * name.
     */
    @Schema(description = "标签分类名称")
    private String classCode;

    @Schema(description = "标签类型")
    private String type;

    @Schema(description = "标签属性")
    private String attr;
}
