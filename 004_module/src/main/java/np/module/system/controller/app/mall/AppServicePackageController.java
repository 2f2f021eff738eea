/*
 * Serves the app-facing service package catalogue under /system/mall/package. It pages packages,
 * lists home page recommendations, reads package details, upgrade options and project notes, and
 * reads or posts package comments. Package reads go to MallServicePackageService, comments to
 * MallServicePackageCommentService, and project notes to MallProjectService. Each handler passes
 * its input through unchanged and wraps the result in CommonResult.success.
 */
package np.module.system.controller.app.mall;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.List;

import np.framework.common.pojo.CommonResult;
import np.framework.common.pojo.PageResult;
import np.module.base.api.mall.dto.ServicePackageCommentDTO;
import np.module.base.api.mall.dto.req.ServiceEvaluationReqDTO;
import np.module.base.api.mall.dto.req.ServicePackageReqDTO;
import np.module.base.api.mall.dto.resp.ServicePackageRespDTO;
import np.module.base.service.mall.MallProjectService;
import np.module.base.service.mall.MallServicePackageCommentService;
import np.module.base.service.mall.MallServicePackageService;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 商城模块 - 服务包
 *
 */
@Tag(name = "商城模块 - 服务包")
@RestController
@RequestMapping("/system/mall/package")
@Validated
public class AppServicePackageController {

    @Resource
    private MallServicePackageService packageService;

    @Resource
    private MallServicePackageCommentService packageCommentService;

    @Resource
    private MallProjectService projectService;

    @PostMapping("/queryPackagePage")
    @Operation(
            summary = "分页查询服务包"
    )
    public CommonResult<PageResult<ServicePackageRespDTO>> queryPackagePage(
            @RequestBody ServicePackageReqDTO pageReqVO) {
        // Paging goes through the service's queryAppPackagePage. The body has no @Valid, so it is
        // not validated here.
        return CommonResult.success(packageService.queryAppPackagePage(pageReqVO));
    }

    @GetMapping("/getRecommendPackageList")
    @Operation(summary = "获取首页推荐的服务包列表")
    public CommonResult<List<ServicePackageRespDTO>> getRecommendPackageList() {
        // Takes no input, so every caller gets the same recommended package list.
        return CommonResult.success(packageService.getRecommendPackageList());
    }

    @GetMapping("/getCommentListByPackageId")
    @Operation(summary = "获取服务包下的评价列表")
    public CommonResult<List<ServicePackageCommentDTO>> getCommentListByPackageId(
            @RequestParam String packageId
    ) {
        // packageId is a required query parameter, so a request without it fails before the
        // comment service is called.
        return CommonResult.success(packageCommentService.getCommentListByPackageId(packageId));
    }

    @PostMapping("/evaluationServicePackage")
    public CommonResult<String> evaluationServicePackage(@RequestBody ServiceEvaluationReqDTO reqDTO) {
        packageCommentService.evaluationServicePackage(reqDTO);
        // The response data is an empty string rather than true, so success is signalled only by
        // the service call not throwing.
        return CommonResult.success("");
    }

    @GetMapping("/getPackageDetailById")
    @Operation(summary = "获取服务包详情")
    public CommonResult<ServicePackageRespDTO> getPackageDetailById(
            @RequestParam String packageId
    ) {
        // The package ID is passed through as given; how an unknown ID is handled is left to
        // getPackageDetail.
        return CommonResult.success(packageService.getPackageDetail(packageId));
    }

    @GetMapping("/getProjectNotesByProjectId")
    @Operation(summary = "获取服务项目项目须知")
    public CommonResult<String> getProjectNotesById(@RequestParam String projectId) {
        return CommonResult.success(projectService.getProjectNotesById(projectId));
    }

    @GetMapping("/getUpgradePackageById")
    @Operation(summary = "获取升级服务包")
    public CommonResult<List<ServicePackageRespDTO>> getUpgradePackageById(@RequestParam String packageId) {
        // Takes one packageId but returns a list, so several upgrade packages can come back for a
        // single package.
        return CommonResult.success(packageService.getUpgradePackageById(packageId));
    }
}
