/*
 * Serves two parameterless GET endpoints under /system/mall/homepage. They return the carousel
 * list and the recommendation list for the mall home page straight from MallHomeSettingService.
 * Each list is wrapped in CommonResult.success, and no filtering or paging happens here.
 */
package np.module.system.controller.app.mall;

import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.List;

import np.framework.common.pojo.CommonResult;
import np.module.base.api.mall.dto.resp.HomeSettingRespDTO;
import np.module.base.service.mall.MallHomeSettingService;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 商城模块 - 首页设置
 *
 */
@Tag(name = "商城模块 - 首页设置")
@RestController
@RequestMapping("/system/mall/homepage")
@Validated
public class AppHomeSettingController {

    @Resource
    private MallHomeSettingService homeSettingService;

    /**
     * 获取首页轮播列表
     */
    @GetMapping("/getCarouselList")
    public CommonResult<List<HomeSettingRespDTO>> getCarouselList() {
        // The request carries no parameters, so nothing in it can change which list is returned.
        return CommonResult.success(homeSettingService.getCarouselList());
    }

    /**
     * 获取首页推荐列表
     */
    @GetMapping("/getRecommendList")
    public CommonResult<List<HomeSettingRespDTO>> getRecommendList() {
        return CommonResult.success(homeSettingService.getRecommendList());
    }

}
