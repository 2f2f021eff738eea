/*
 * Request body for saving a user's ward links: one user ID paired with a list of string ward IDs,
 * built through an all-arguments constructor or chainable setters.
 */
package np.module.base.controller.admin.user.vo.userward;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.experimental.Accessors;

@Schema(description = "管理后台 - 用户病区关联新增/修改 Request VO")
@AllArgsConstructor
@Data
@Accessors(chain = true)
public class UserWardSaveReqVO {

    @Schema(description = "用户ID", example = "32736")
    private Long userId;

    @Schema(description = "病区id List", example = "8123")
    private List<String> wardIdList;
}
