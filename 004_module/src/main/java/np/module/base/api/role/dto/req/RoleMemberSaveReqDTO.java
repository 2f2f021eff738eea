/*
 * Request to save the members of one role.
 */
package np.module.base.api.role.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@Schema(description = "角色人员保存 - 请求")
public class RoleMemberSaveReqDTO {

    @Schema(description = "角色id")
    private String roleId;

    /**
     * Per its schema, userIds lists every user the role should have, not only the ones being
     * added.
     */
    @Schema(description = "该角色下的全部用户id")
    private List<String> userIds;
}
