/*
 * Saves a batch of tag values under one tag.
 */
package np.module.base.api.tag.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 标签值批量保存 - 请求
 */
@Data
@Accessors(chain = true)
@Schema(description = "标签值批量保存 - 请求")
public class TagOptionListDTO {

    /**
     * parentCode names the tag for the whole batch, alongside the parentCode that each
     * TagOptionDTO carries itself.
     */
    @Schema(description = "所属标签编码")
    private String parentCode;

    @Schema(description = "标签值列表")
    private List<TagOptionDTO> tagOptionVOList;
}
