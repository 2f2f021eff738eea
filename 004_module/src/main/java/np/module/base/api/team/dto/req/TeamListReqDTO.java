/*
 * Filters for listing teams by hospital, keyword, type, member, WeChat user or patient; the query
 * is not paged.
 */
package np.module.base.api.team.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 团队查询 - 请求
 */
@Data
@Accessors(chain = true)
@Schema(description = "团队查询 - 请求")
public class TeamListReqDTO {

    @Schema(description = "帐套id")
    private String hospitalId;

    @Schema(description = "关键字")
    private String keyword;

    @Schema(description = "团队类型")
    private String type;

    @Schema(description = "成员id")
    private String memberId;

    @Schema(description = "微信用户id")
    private String wxUserId;

    @Schema(description = "患者id")
    private String patientId;

    /**
     * sceneNotEmpty is a Boolean wrapper, so null and false are distinct values.
     */
    @Schema(description = "是否只返回有场景的团队")
    private Boolean sceneNotEmpty;
}
