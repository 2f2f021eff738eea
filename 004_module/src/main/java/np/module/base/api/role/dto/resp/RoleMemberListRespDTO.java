/*
 * One user-role link for a role's member list, with the user's name, the department and the time
 * the role was granted.
 */
package np.module.base.api.role.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@Schema(description = "角色人员列表 - 响应")
public class RoleMemberListRespDTO {

    /**
     * id is the link's own key, distinct from userId and roleId.
     */
    @Schema(description = "用户角色关系id")
    private String id;

    @Schema(description = "用户id")
    private String userId;

    @Schema(description = "角色id")
    private String roleId;

    @Schema(description = "用户名称")
    private String userName;

    @Schema(description = "科室名称")
    private String deptName;

    @Schema(description = "授权时间")
    private LocalDateTime authTime;
}
