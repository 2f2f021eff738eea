/*
 * Exposes admin HTTP endpoints under /system/menu-config that hand their input straight to
 * SystemMenuConfigService and wrap whatever it returns in a success CommonResult. The query
 * endpoint is a GET whose filter is bound from request parameters. Ordering, updating, creating
 * and deleting are POSTs that read a JSON body. The controller keeps no state of its own beyond
 * the injected service, so the endpoints can be called in any order.
 */
package np.module.system.controller.admin.systemMenuConfig;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.validation.Valid;

import java.util.List;

import np.framework.common.pojo.CommonResult;
import np.module.system.controller.admin.systemMenuConfig.vo.MenuConfigPageReqVO;
import np.module.system.controller.admin.systemMenuConfig.vo.MenuConfigSaveOrUpdateReqVO;
import np.module.system.controller.admin.systemMenuConfig.vo.MenuConfigVO;
import np.module.system.service.systemMenu.SystemMenuConfigService;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import static np.framework.common.pojo.CommonResult.success;

/**
 * 菜单配置项 Controller
 */
@Tag(name = "配置中心 - 菜单管理")
@RestController
@RequestMapping("/system/menu-config")
@Validated
public class SystemMenuConfigController {

    /**
     * Single collaborator, injected by the container and shared by every request this controller
     * handles.
     */
    @Resource
    private SystemMenuConfigService menuConfigService;

    @GetMapping("/queryMenuConfig")
    @Operation(summary = "查询菜单配置项")
    public CommonResult<List<MenuConfigVO>> queryMenuConfig(@Valid MenuConfigPageReqVO reqVO) {
        // With no @RequestBody, reqVO is filled from query parameters; @Valid rejects the request
        // before the service runs if menuLevel is absent.
        return success(this.menuConfigService.queryMenuConfig(reqVO));
    }

    @PostMapping("/updateMenuConfigSeq")
    @Operation(summary = "更改菜单排序")
    public CommonResult<Boolean> updateMenuConfigSeq(@Valid @RequestBody List<MenuConfigVO> reqVOS) {
        // The whole list is validated with @Valid, and the service's Boolean outcome is returned
        // unchanged as the result data.
        return success(this.menuConfigService.updateMenuConfigSeq(reqVOS));
    }

    @PostMapping("/updateMenuConfigById")
    @Operation(summary = "更新菜单配置项")
    public CommonResult<Boolean> updateMenuConfigById(@Valid @RequestBody MenuConfigSaveOrUpdateReqVO updateReqVO) {
        return success(this.menuConfigService.updateMenuConfig(updateReqVO));
    }

    @PostMapping("/saveMenuConfig")
    @Operation(summary = "新增菜单配置项")
    public CommonResult<String> saveMenuConfig(@Valid @RequestBody MenuConfigSaveOrUpdateReqVO saveOrUpdateReqVO) {
        // The same request VO type serves both create and update; the String the service returns
        // is passed back as the result data.
        return success(this.menuConfigService.createMenuConfig(saveOrUpdateReqVO));
    }

    @PostMapping("/deleteMenuConfigById")
    @Operation(summary = "删除菜单配置项")
    public CommonResult<Boolean> deleteMenuConfigById(@RequestBody MenuConfigSaveOrUpdateReqVO saveOrUpdateReqVO) {
        // There is no @Valid here, so the body's constraints are not checked and only its id is
        // read; all other fields are ignored.
        return success(this.menuConfigService.deleteMenuConfigById(saveOrUpdateReqVO.getId()));
    }
}
