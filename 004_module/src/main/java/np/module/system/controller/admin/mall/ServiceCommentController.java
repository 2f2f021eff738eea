/*
 * Serves the admin side of service package comments under /system/mall/comment: paged listing,
 * aggregate statistics, audit, pinning and single-comment lookup. All of these are delegated to
 * MallServicePackageCommentService. Each handler forwards its input unchanged and wraps the
 * service result in CommonResult.success. The controller holds no state beyond the injected
 * service and imposes no order between auditing and pinning.
 */
package np.module.system.controller.admin.mall;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import np.framework.common.pojo.CommonResult;
import np.framework.common.pojo.PageResult;
import np.module.base.api.mall.dto.req.ServiceCommentAuditReqDTO;
import np.module.base.api.mall.dto.req.ServiceCommentReqDTO;
import np.module.base.api.mall.dto.req.ServiceCommentTopReqDTO;
import np.module.base.api.mall.dto.resp.ServiceCommentRespDTO;
import np.module.base.api.mall.dto.resp.ServiceCommentStatsRespDTO;
import np.module.base.service.mall.MallServicePackageCommentService;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 服务包评价接口
 */
@Tag(name = "商城模块 - 评价管理")
@RestController
@RequestMapping("/system/mall/comment")
@Validated
public class ServiceCommentController {
    @Resource
    private MallServicePackageCommentService commentService;

    @PostMapping("/queryCommentPage")
    @Operation(summary = "分页查询评价列表", description = "支持按服务包、分类、医务人员、评分、状态、评价时间、关键词进行筛选")
    public CommonResult<PageResult<ServiceCommentRespDTO>> queryCommentPage(@RequestBody ServiceCommentReqDTO reqDTO) {
        // This body has no @Validated, so the filter DTO reaches the service unchecked.
        return CommonResult.success(commentService.queryCommentPage(reqDTO));
    }

    @GetMapping("/getCommentStats")
    @Operation(summary = "获取评价统计数据", description = "获取总评价数、待审核数、五星好评率、平均分等统计数据")
    public CommonResult<ServiceCommentStatsRespDTO> getCommentStats() {
        // Takes no input at all, so this layer sets no scope or filter on the statistics.
        return CommonResult.success(commentService.getCommentStats());
    }

    @PostMapping("/auditComment")
    @Operation(summary = "审核评价", description = "审核评价，支持通过/显示或隐藏")
    public CommonResult<Boolean> auditComment(@RequestBody @Validated ServiceCommentAuditReqDTO reqDTO) {
        // @Validated on the body triggers bean validation of the DTO's constraints, so an invalid
        // audit request fails before the service is called.
        return CommonResult.success(commentService.auditComment(reqDTO));
    }

    @PostMapping("/setTopStatus")
    @Operation(summary = "设置置顶状态", description = "设置评价是否置顶")
    public CommonResult<Boolean> setTopStatus(@RequestBody @Validated ServiceCommentTopReqDTO reqDTO) {
        // Validated in the same way as auditComment, and the boolean outcome is returned as the
        // service gives it.
        return CommonResult.success(commentService.setTopStatus(reqDTO));
    }

    @GetMapping("/getCommentDetail")
    @Operation(summary = "获取评价详情", description = "根据评价ID获取评价详细信息")
    public CommonResult<ServiceCommentRespDTO> getCommentDetail(@RequestParam("commentId") String commentId) {
        // The parameter name commentId is given explicitly, so binding does not depend on the
        // compiled Java parameter name.
        return CommonResult.success(commentService.getCommentDetail(commentId));
    }
}
