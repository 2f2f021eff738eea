/*
 * A team that a tag is deployed to, identified by id and name; TagListRespDTO lists these in
 * teamTag.
 */
package np.module.base.api.tag.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 标签部署团队 - 响应
 */
@Data
@Accessors(chain = true)
@Schema(description = "标签部署团队 - 响应")
public class TagRespDTO {

    @Schema(description = "团队id")
    private String teamId;

    @Schema(description = "团队名称")
    private String teamName;
}
