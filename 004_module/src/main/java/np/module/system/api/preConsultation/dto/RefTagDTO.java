/*
 * Tag link for a pre-consultation, holding a tag_lib code and a sort value, with chainable
 * setters.
 */
package np.module.system.api.preConsultation.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 预问诊关联的标签
 */
@Data
@Accessors(chain = true)
@Schema(description = "预问诊关联标签")
public class RefTagDTO {

    @Schema(description = "标签编码（tag_lib.code）")
    private String code;

    @Schema(description = "排序")
    private Integer sort;

}
