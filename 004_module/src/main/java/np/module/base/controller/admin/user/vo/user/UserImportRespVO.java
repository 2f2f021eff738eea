/*
 * Summarizes a bulk user import in three groups: usernames created, usernames updated, and
 * usernames that failed together with the reason. The object is built through Lombok's builder.
 */
package np.module.base.controller.admin.user.vo.user;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Map;

import lombok.Builder;
import lombok.Data;

@Schema(description = "管理后台 - 用户导入 Response VO")
@Data
@Builder
public class UserImportRespVO {

    @Schema(description = "创建成功的用户名数组", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<String> createUsernames;

    @Schema(description = "更新成功的用户名数组", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<String> updateUsernames;

    /**
     * A map keyed by username, so it holds at most one failure reason per username.
     */
    @Schema(description = "导入失败的用户集合，key 为用户名，value 为失败原因", requiredMode = Schema.RequiredMode.REQUIRED)
    private Map<String, String> failureUsernames;

}
