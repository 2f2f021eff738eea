/*
 * One tag definition with its type, scope, category and base-archive flag, and the list of values
 * it holds.
 */
package np.module.base.api.tag.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

/**
 * 标签
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Accessors(chain = true)
@Schema(description = "标签")
public class TagLibDTO {

    @Schema(description = "标签编码")
    private String id;

    @Schema(description = "标签名称")
    private String name;

    /**
     * type and attr are Strings, limited only by the values their schemas list.
     */
    @Schema(description = "标签类型（TEXT / DATE_TIME / RADIO / CHECKBOX）")
    private String type;

    @Schema(description = "标签属性（SYSTEM / HOSPITAL / TEAM）")
    private String attr;

    @Schema(description = "标签分类")
    private String classCode;

    /**
     * isBaseArchive is a String holding 1 or 0; because it is not a boolean, Lombok names its
     * getter getIsBaseArchive.
     */
    @Schema(description = "是否基础档案（1 是 0 否）")
    private String isBaseArchive;

    @Schema(description = "标签值列表")
    private List<TagLibRecordDTO> tagLibRecordList;
}
