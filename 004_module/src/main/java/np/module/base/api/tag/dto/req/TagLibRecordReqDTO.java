/*
 * Looks up tag values by tag codes or by value ids; whether it is built with the builder or a
 * constructor, any list left unset stays null.
 */
package np.module.base.api.tag.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

/**
 * 标签值查询 - 请求
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Accessors(chain = true)
@Schema(description = "标签值查询 - 请求")
public class TagLibRecordReqDTO {

    @Schema(description = "标签编码列表")
    private List<String> tagLibIds;

    @Schema(description = "标签值id列表")
    private List<String> tagLibRecordIds;
}
