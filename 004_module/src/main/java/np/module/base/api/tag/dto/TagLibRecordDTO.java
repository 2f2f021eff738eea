/*
 * One tag value, along with fields that describe its parent tag (name, category, scope and status)
 * so the value can be read on its own.
 */
package np.module.base.api.tag.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 标签值
 */
@Data
@Accessors(chain = true)
@Schema(description = "标签值")
public class TagLibRecordDTO {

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

    @Schema(description = "排序")
    private Integer sorted;

    @Schema(description = "标签名称")
    private String tagLibName;

    @Schema(description = "标签分类")
    private String classCode;

    @Schema(description = "标签属性")
    private String attr;

    @Schema(description = "所属标签状态")
    private String parentStatus;

    /**
     * isSelectedTag is an Integer and isEncrypt a Boolean wrapper; both can be null, and Lombok
     * names their getters getIsSelectedTag and getIsEncrypt.
     */
    @Schema(description = "是否选中（写入标签操作记录的状态）")
    private Integer isSelectedTag;

    @Schema(description = "是否脱敏显示")
    private Boolean isEncrypt;
}
