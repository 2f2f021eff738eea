/*
 * Describes which data a user may view: everything, their own records, or the records of the
 * listed teams.
 */
package np.module.system.api.permission.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.HashSet;
import java.util.Set;

import lombok.Data;

/**
 * 数据权限：可查看的范围（本项目的“部门”为团队，编号为团队 id）
 */
@Schema(description = "RPC 服务 - 部门的数据权限 Response DTO")
@Data
public class DeptDataPermissionRespDTO {

    @Schema(description = "是否可查看全部数据", requiredMode = Schema.RequiredMode.REQUIRED, example = "true")
    private Boolean all;

    @Schema(description = "是否可查看自己的数据", requiredMode = Schema.RequiredMode.REQUIRED, example = "true")
    private Boolean self;

    @Schema(description = "可查看的部门（团队）编号数组", requiredMode = Schema.RequiredMode.REQUIRED)
    private Set<String> deptIds;

    /**
     * Starts at the narrowest scope, with all and self false and an empty id set, so a fresh
     * instance grants nothing and deptIds is non-null until a setter replaces it.
     */
    public DeptDataPermissionRespDTO() {
        this.all = false;
        this.self = false;
        this.deptIds = new HashSet<>();
    }

}
