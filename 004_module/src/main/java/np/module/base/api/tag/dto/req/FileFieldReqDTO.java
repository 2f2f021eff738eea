/*
 * Asks for the filing fields of a hospital account set and a team.
 */
package np.module.base.api.tag.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 建档字段查询 - 请求
 */
@Data
@Accessors(chain = true)
@Schema(description = "建档字段查询 - 请求")
public class FileFieldReqDTO {

    @Schema(description = "帐套id")
    private String hospId;

    @Schema(description = "团队id")
    private String teamId;
}
