/*
 * Returns one filing field as a tag code and name.
 */
package np.module.base.api.tag.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 建档字段 - 响应
 */
@Data
@Accessors(chain = true)
@Schema(description = "建档字段 - 响应")
public class FileFieldRespDTO {

    /**
     * id carries the tag code rather than a separate key.
     */
    @Schema(description = "标签编码")
    private String id;

    @Schema(description = "标签名称")
    private String name;
}
