/*
 * Serves the department data-permission lookup as a REST controller. The user id goes straight to
 * the permission service, and its response DTO is returned inside a success result without further
 * change.
 */
package np.module.system.api.permission;

import jakarta.annotation.Resource;

import np.framework.common.pojo.CommonResult;
import np.module.system.api.permission.dto.DeptDataPermissionRespDTO;
import np.module.system.service.permission.PermissionService;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Validated
public class PermissionApiImpl implements PermissionApi {

    @Resource
    private PermissionService permissionService;

    @Override
    public CommonResult<DeptDataPermissionRespDTO> getDeptDataPermission(Long userId) {
        return CommonResult.success(permissionService.getDeptDataPermission(userId));
    }

}
