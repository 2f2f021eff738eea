/*
 * Looks up team members by a list of team ids and a user id, with a builder and both constructors;
 * requests built with the builder leave any unset field null.
 */
package np.module.base.api.team.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

/**
 * 团队成员查询 - 请求
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Accessors(chain = true)
@Schema(description = "团队成员查询 - 请求")
public class TeamMemberReqDTO {

    @Schema(description = "团队id列表")
    private List<String> teamIds;

    @Schema(description = "成员用户id")
    private String userId;
}
