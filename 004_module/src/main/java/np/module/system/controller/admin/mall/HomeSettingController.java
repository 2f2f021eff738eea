/*
 * Exposes admin HTTP endpoints for the mall home page settings under /system/mall/homepage. Each
 * method passes its request data straight to the injected MallHomeSettingService and wraps
 * whatever that service returns in CommonResult.success. The controller keeps no state beyond that
 * service and adds no checks of its own, so paging, saving, status changes and deletion rules all
 * belong to the service.
 */
package np.module.system.controller.admin.mall;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import np.framework.common.pojo.CommonResult;
import np.framework.common.pojo.PageResult;
import np.module.base.api.mall.dto.req.HomeSettingReqDTO;
import np.module.base.api.mall.dto.resp.HomeSettingRespDTO;
import np.module.base.service.mall.MallHomeSettingService;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 商城模块 - 首页配置接口
 */
@Tag(name = "商城模块 - 首页设置")
@RestController
@RequestMapping("/system/mall/homepage")
@Validated
public class HomeSettingController {

    @Resource
    private MallHomeSettingService homeSettingService;

    @PostMapping("/querySettingPage")
    @Operation(summary = "分页查询首页配置", description = "支持按标题、类型（轮播图/推荐位）、状态进行筛选")
    public CommonResult<PageResult<HomeSettingRespDTO>> querySettingPage(@RequestBody HomeSettingReqDTO pageReqVO) {
        // The JSON body is bound into the DTO and forwarded without validation, so filter handling
        // and page bounds are applied by the service.
        return CommonResult.success(homeSettingService.querySettingPage(pageReqVO));
    }

    @PostMapping("/saveOrUpdateSetting")
    @Operation(summary = "新增轮播图/推荐位")
    public CommonResult<String> saveOrUpdateSetting(@RequestBody HomeSettingRespDTO respDTO) {
        // Create and update share this one endpoint and take the response DTO type as the body,
        // and the returned string comes from the service unchanged.
        return CommonResult.success(homeSettingService.saveOrUpdateSetting(respDTO));
    }

    @GetMapping("/changeSettingStatus")
    @Operation(summary = "停用启用轮播图/推荐位")
    public CommonResult<Boolean> changeSettingStatus(@RequestParam String id, String status) {
        return CommonResult.success(homeSettingService.changeSettingStatus(id, status));
    }

    @GetMapping("/deleteSettingById")
    @Operation(summary = "删除轮播图/推荐位")
    public CommonResult<Boolean> deleteSettingById(@RequestParam String id) {
        // If id is missing, Spring rejects the request before the service runs.
        return CommonResult.success(homeSettingService.deleteSettingById(id));
    }
}
