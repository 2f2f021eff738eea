/*
 * Exposes endpoints under /system/role/auth that pass role-permission requests straight to two
 * services: one keeps the catalogue of permission codes, the other links roles to codes. Each
 * handler only unpacks the request, delegates, and wraps the outcome in CommonResult; writes
 * answer with an empty string on success.
 */
package np.module.system.controller.admin.role;

import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.List;

import np.framework.common.pojo.CommonResult;
import np.module.base.api.role.dto.req.RoleAuthSaveReqDTO;
import np.module.base.api.role.dto.req.RoleSaveReqDTO;
import np.module.base.service.role.RoleAuthDictService;
import np.module.base.service.role.RoleAuthRelationService;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 角色权限配置
 */
@Tag(name = "system 模块 - 角色权限配置")
@RestController
@RequestMapping("/system/role/auth")
@Validated
public class RoleAuthController {

    /**
     * Permission-code catalogue; only the batch-save endpoint uses it.
     */
    @Resource
    private RoleAuthDictService roleAuthService;

    /**
     * Role-to-code links; serves both the lookup and the update endpoint.
     */
    @Resource
    private RoleAuthRelationService roleAuthRelationService;

    /**
     * 批量保存角色权限字典
     */
    @PostMapping("/saveBatchRoleAuth")
    public CommonResult<String> saveBatchRoleAuth(@RequestBody RoleAuthSaveReqDTO saveReqDTO){
        // Only the code list is read from the request; any other fields it carries are ignored
        // here.
        roleAuthService.saveBatchRoleAuth(saveReqDTO.getAuthCodes());
        return CommonResult.success("");
    }

    /**
     * 获取角色对应的权限list
     */
    @GetMapping("/getRoleAuthList")
    public CommonResult<List<String>> getRoleAuthList(@RequestParam String roleId){
        return CommonResult.success(roleAuthRelationService.getAuthCodesListByRoleId(roleId));
    }

    /**
     * 修改角色权限
     */
    @PostMapping("/updateRoleAuth")
    public CommonResult<String> updateRoleAuth(@RequestBody RoleSaveReqDTO saveReqDTO){
        // The target role comes from the DTO's id, paired with its full new code list, so this
        // reuses the same DTO type as role save.
        roleAuthRelationService.saveBatchByRoleId(
            saveReqDTO.getAuthCodes(), saveReqDTO.getId());
        return CommonResult.success("");
    }
}
