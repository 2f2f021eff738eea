/*
 * Handles revisit applications through three POST endpoints under /system/mall/revisit: a paged
 * list query, a doctor's review, and submission of a new application. Each body goes straight to
 * RevisitApplicationService. Audit and submit return true once the service call finishes without
 * throwing, so an exception is their only failure signal.
 */
package np.module.system.controller.app.mall;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.validation.Valid;

import np.framework.common.pojo.CommonResult;
import np.framework.common.pojo.PageResult;
import np.module.base.api.mall.dto.req.AuditRevisitApplicationReqDTO;
import np.module.base.api.mall.dto.req.RevisitApplicationReqDTO;
import np.module.base.api.mall.dto.req.SubmitRevisitApplicationReqDTO;
import np.module.base.api.mall.dto.resp.RevisitApplicationRespDTO;
import np.module.base.service.mall.RevisitApplicationService;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 商城模块 - 复诊申请
 *
 */
@Tag(name = "商城模块 - 复诊申请")
@RestController
@RequestMapping("/system/mall/revisit")
@Validated
public class AppRevisitApplicationController {

    @Resource
    private RevisitApplicationService revisitApplicationService;

    @PostMapping("/queryPageList")
    @Operation(summary = "医生端获取自己的复诊申请列表")
    public CommonResult<PageResult<RevisitApplicationRespDTO>> queryPageList(@RequestBody RevisitApplicationReqDTO reqDTO) {
        // This body has no @Valid, unlike the audit and submit bodies. Any constraints it declares
        // are therefore not checked before the service is called.
        return CommonResult.success(revisitApplicationService.queryPageList(reqDTO));
    }

    @PostMapping("/audit")
    @Operation(summary = "医生审核复诊申请")
    public CommonResult<Boolean> audit(@Valid @RequestBody AuditRevisitApplicationReqDTO reqDTO) {
        // @Valid on the body makes bean validation run first, so a body that breaks its
        // constraints is rejected before this call.
        revisitApplicationService.audit(reqDTO);
        return CommonResult.success(true);
    }

    @PostMapping("/submit")
    @Operation(summary = "提起复诊申请")
    public CommonResult<Boolean> submit(@Valid @RequestBody SubmitRevisitApplicationReqDTO reqDTO) {
        // Submit follows the same pattern as audit: validation runs first, then the service call,
        // and the fixed true carries no data from the service.
        revisitApplicationService.submit(reqDTO);
        return CommonResult.success(true);
    }

}
