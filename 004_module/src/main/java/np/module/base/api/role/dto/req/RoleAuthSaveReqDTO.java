/*
 * Carries a batch of permission codes to save into the permission dictionary; Lombok generates the
 * accessors, with chaining setters.
 */
package np.module.base.api.role.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@Schema(description = "权限字典批量保存 - 请求")
public class RoleAuthSaveReqDTO {

    @Schema(description = "权限编码列表")
    private List<String> authCodes;
}
