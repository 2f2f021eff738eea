/*
 * Manages which users belong to a role, under /system/role/user, through one user-role service.
 * Reads list a role's members for a hospital; both writes clear the whole user_role_ids cache so
 * cached user-to-role data is not served stale after membership changes.
 */
package np.module.system.controller.admin.role;

import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.List;

import np.framework.common.pojo.CommonResult;
import np.module.base.api.role.dto.req.RoleMemberSaveReqDTO;
import np.module.base.api.role.dto.resp.RoleMemberListRespDTO;
import np.module.base.service.role.HospitalUserRoleService;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 角色人员配置
 */
@Tag(name = "system 模块 - 角色权限配置")
@RestController
@RequestMapping("/system/role/user")
public class RoleMemberController {

    /**
     * All membership reads and writes go through this service.
     */
    @Resource
    private HospitalUserRoleService userRoleService;

    @GetMapping("/getRoleMemberList")
    public CommonResult<List<RoleMemberListRespDTO>> getRoleMemberList(@RequestParam String roleId, String hospId){
        return CommonResult.success(userRoleService.getListByRoleId(roleId,hospId));
    }
    /**
     * 修改
     */
    @PostMapping("/updateRoleMember")
    @CacheEvict(value = "user_role_ids", allEntries = true)
    public CommonResult<String> updateRoleMember(@RequestBody RoleMemberSaveReqDTO saveReqDTO){
        //需要清空缓存
        userRoleService.saveBatchByRoleId(saveReqDTO);
        // With allEntries and the default eviction timing, the cache is cleared only after the
        // save returns normally; if the service throws, entries stay.
        return CommonResult.success("");
    }

    /**
     * 删除角色关联用户
     */
    @GetMapping("/removeRoleMember")
    @CacheEvict(value = "user_role_ids", allEntries = true)
    public CommonResult<String> removeRoleMember(@RequestParam String roleId,@RequestParam String userId){
        //需要清空缓存
        userRoleService.removeByRIdAndUId(roleId, userId);
        // Removes one role-user pair, identified by both ids; the cache is cleared afterwards in
        // the same way as the update.
        return CommonResult.success("");
    }

}
