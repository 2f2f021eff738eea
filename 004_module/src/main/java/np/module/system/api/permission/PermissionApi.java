/*
 * Feign client to system-server that returns the data-permission scope for one user. The scope
 * comes back as a DeptDataPermissionRespDTO holding the all and self flags and a set of team ids.
 */
package np.module.system.api.permission;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import np.framework.common.pojo.CommonResult;
import np.module.system.api.permission.dto.DeptDataPermissionRespDTO;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 权限 API 接口（由 system-server 的 PermissionApiImpl 提供）
 */
@FeignClient(name = "system-server")
@Tag(name = "RPC 服务 - 权限")
public interface PermissionApi {

    String PREFIX = "/rpc-api/system/permission";

    /**
     * GET with userId as a required query parameter; the Parameter annotation only documents it in
     * the API spec.
     */
    @GetMapping(PREFIX + "/get-dept-data-permission")
    @Operation(summary = "获得登录用户的数据权限")
    @Parameter(name = "userId", description = "用户编号", example = "1", required = true)
    CommonResult<DeptDataPermissionRespDTO> getDeptDataPermission(@RequestParam("userId") Long userId);

}
