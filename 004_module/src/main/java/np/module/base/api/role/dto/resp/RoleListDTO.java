/*
 * A short role entry for lists, holding its id, name and category.
 */
package np.module.base.api.role.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@Schema(description = "角色列表 - 响应")
public class RoleListDTO {

    @Schema(description = "角色id")
    private String id;

    @Schema(description = "角色名称")
    private String name;

    /**
     * type holds the category text, which RoleSaveReqDTO carries as roleType.
     */
    @Schema(description = "角色类别")
    private String type;
}
