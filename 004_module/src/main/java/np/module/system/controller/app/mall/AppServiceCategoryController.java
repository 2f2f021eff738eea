/*
 * Read-only endpoints under /system/mall/category, backed by MallServiceCategoryService. They
 * provide a paged, filtered category query, a keyword-based option list for dropdowns, and the
 * categories recommended for the home page. Each handler passes its input through unchanged and
 * wraps the service result in CommonResult.success.
 */
package np.module.system.controller.app.mall;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.List;

import np.framework.common.pojo.CommonResult;
import np.framework.common.pojo.PageResult;
import np.module.base.api.hospital.dto.resp.HospitalEnumRespDTO;
import np.module.base.api.mall.dto.req.ServiceCategoryReqDTO;
import np.module.base.api.mall.dto.resp.ServiceCategoryRespDTO;
import np.module.base.service.mall.MallServiceCategoryService;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 商城模块 - 服务分类
 *
 */
@Tag(name = "商城模块 - 服务分类")
@RestController
@RequestMapping("/system/mall/category")
@Validated
public class AppServiceCategoryController {

    @Resource
    private MallServiceCategoryService serviceCategoryService;

    @PostMapping("/queryCategoryPage")
    @Operation(
            summary = "分页查询服务分类",
            description = "支持按分类名称、状态进行筛选"
    )
    public CommonResult<PageResult<ServiceCategoryRespDTO>> queryCategoryPage(
            @RequestBody ServiceCategoryReqDTO pageReqVO) {
        // The service interprets the paging and filter fields of the body. The body has no @Valid,
        // so no bean validation runs here.
        return CommonResult.success(serviceCategoryService.queryCategoryPage(pageReqVO));
    }

    /**
     * The handler is named getOptionList, but clients reach it through the path
     * getCategoryOptionList.
     */
    @GetMapping("/getCategoryOptionList")
    @Operation(summary = "获取服务分类下拉列表")
    public CommonResult<List<HospitalEnumRespDTO>> getOptionList(
            @RequestParam String keyword
    ) {
        // keyword is a required query parameter, so omitting it fails the request. An empty value
        // such as ?keyword= is still accepted and passed on as an empty string.
        return CommonResult.success(serviceCategoryService.getCategoryOptionList(keyword));
    }

    @GetMapping("/getRecommendList")
    @Operation(summary = "获取首页推荐的服务分类列表")
    public CommonResult<List<ServiceCategoryRespDTO>> getRecommendList() {
        // Takes no input, so every caller gets the same recommended category list from the
        // service.
        return CommonResult.success(serviceCategoryService.getRecommendCategoryList());
    }
}
