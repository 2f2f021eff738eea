/*
 * REST endpoints under /system/menu-dict for deleting, updating, creating and listing menu
 * dictionary entries. Each handler passes its request VO, or just its id, to SystemMenuDictService
 * and wraps the outcome in CommonResult.success. Only the list query transforms the service
 * output, converting it through MenuDictConvert into MenuDictRespVO. The write calls take a JSON
 * body over POST, while the query binds its filter from GET parameters.
 */
package np.module.system.controller.admin.systemMenuDict;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.validation.Valid;

import java.util.List;

import np.framework.common.pojo.CommonResult;
import np.module.system.controller.admin.systemMenuDict.vo.MenuDictPageReqVO;
import np.module.system.controller.admin.systemMenuDict.vo.MenuDictRespVO;
import np.module.system.controller.admin.systemMenuDict.vo.MenuDictSaveOrUpdateReqVO;
import np.module.system.convert.menuDict.MenuDictConvert;
import np.module.system.service.systemMenu.SystemMenuDictService;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "配置中心 - 菜单管理")
@RestController
@RequestMapping("/system/menu-dict")
@Validated
public class SystemMenuDictController {

    @Resource
    private SystemMenuDictService systemMenuDictService;

    //删除菜单字典项
    @PostMapping("/deleteMenuDictById")
    @Operation(summary = "删除菜单字典项")
    CommonResult<Boolean> deleteMenuDictById(@RequestBody MenuDictSaveOrUpdateReqVO menuDictSaveOrUpdateReqVO) {
        // The body carries no @Valid, so bean validation on MenuDictSaveOrUpdateReqVO is not run
        // here, and only its id is passed on; a body without an id reaches the service as null.
        systemMenuDictService.deleteMenuDictById(menuDictSaveOrUpdateReqVO.getId());
        // The data is a constant true returned once the service call completes without throwing,
        // not a value taken from the service.
        return CommonResult.success(true);
    }

    //更新菜单字典项
    @PostMapping("/updateMenuDict")
    @Operation(summary = "更新菜单字典项")
    CommonResult<Boolean> updateMenuDict(@Valid @RequestBody MenuDictSaveOrUpdateReqVO menuDictSaveOrUpdateReqVO) {
        // Unlike delete, the whole validated VO is handed over, and the service's own result
        // becomes the response data.
        return CommonResult.success(systemMenuDictService.updateMenuDict(menuDictSaveOrUpdateReqVO));
    }

    //新增菜单字典项
    @PostMapping("/saveMenuDict")
    @Operation(summary = "新增菜单字典项")
    CommonResult<String> saveMenuDict(@Valid @RequestBody MenuDictSaveOrUpdateReqVO menuDictSaveOrUpdateReqVO) {
        // The String the service returns is sent back unchanged as the response data.
        return CommonResult.success(systemMenuDictService.createMenuDict(menuDictSaveOrUpdateReqVO));
    }

    //查询菜单字典项
    @GetMapping("/queryMenuDict")
    @Operation(summary = "查询菜单字典项")
    CommonResult<List<MenuDictRespVO>> queryMenuDict(@Valid MenuDictPageReqVO menuDictPageReqVO) {
        // The service result is held as a raw List and converted in full to MenuDictRespVO;
        // nothing here pages or trims it, so every entry the service returns is sent.
        List menuDictList = systemMenuDictService.getMenuDict(menuDictPageReqVO);
        return CommonResult.success(MenuDictConvert.INSTANCE.convertList(menuDictList));
    }

}
