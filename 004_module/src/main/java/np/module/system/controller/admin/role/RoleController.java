/*
 * Serves role records under /system/role, delegating every call to a single role service and
 * wrapping each result in CommonResult. It covers creating or editing a role, listing roles for a
 * hospital, and resolving a user's permission codes or role type.
 */
package np.module.system.controller.admin.role;

import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.annotation.security.PermitAll;

import java.util.List;

import np.framework.common.pojo.CommonResult;
import np.module.base.api.role.dto.req.RoleSaveReqDTO;
import np.module.base.api.role.dto.resp.RoleListDTO;
import np.module.base.service.role.RoleDictService;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 角色配置
 */
@Tag(name = "system 模块 - 角色权限配置")
@RestController
@RequestMapping("/system/role")
@Validated
public class RoleController {

    /**
     * Sole collaborator; every endpoint here goes through it.
     */
    @Resource
    private RoleDictService roleDictService;

    /**
     * 保存或编辑角色
     */
    @PostMapping("/saveOrUpdateRole")
    public CommonResult<String> saveOrUpdateRole(@RequestBody RoleSaveReqDTO saveReqDTO){
        // The whole DTO is handed over; the service decides whether this is a create or an edit.
        roleDictService.saveOrUpdateRole(saveReqDTO);
        return CommonResult.success("");
    }


    /**
     * 获取角色列表信息
     */
    @GetMapping("/getRoleList")
    @PermitAll
    public CommonResult<List<RoleListDTO>> getRoleList(@RequestParam String hospId){
        // This is the only endpoint in this controller marked @PermitAll, so the role list by
        // hospId is reachable without the usual permission check.
        return CommonResult.success(roleDictService.getRoleList(hospId));
    }

    /**
     * 获取某个用户的权限list
     */
    @GetMapping("/queryUserAuthList")
    public CommonResult<List<String>> queryUserAuthList(@RequestParam String userId){
        // Returns the user's permission codes as the service resolves them from the user's role,
        // not from a role id.
        return CommonResult.success(roleDictService.queryUserAuthList(userId));
    }

    /**
     * 根据用户id获取角色类型
     */
    @GetMapping("/queryRoleTypeByUserId")
    public CommonResult<String> getRoleTypeByUserId(@RequestParam String userId){
        // The path is queryRoleTypeByUserId; the service returns a role object and only its
        // roleType string is sent back.
        return CommonResult.success(roleDictService.getRoleByUserId(userId).getRoleType());
    }
}
