/*
 * Serves pre-consultation answer sheets: a paged list, one detailed record by ID, and saving a new
 * or changed sheet. Each handler delegates to the single injected result service and wraps its
 * return value in CommonResult.success. The detail and save endpoints reuse the request and
 * response VOs from the admin controller package, while the list endpoint takes a DTO from the
 * base API.
 */
package np.module.system.controller.app.preConsultation;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.validation.Valid;

import np.framework.common.pojo.CommonResult;
import np.framework.common.pojo.PageResult;
import np.module.base.api.preConsultation.dto.req.PreConsultationListReqDTO;
import np.module.base.api.preConsultation.dto.resp.PreConsultationResultRespDTO;
import np.module.base.service.preConsultation.PreConsultationResultInfoService;
import np.module.system.controller.admin.preConsultation.vo.req.PreConsultationResultReqVO;
import np.module.system.controller.admin.preConsultation.vo.resp.PreConsultationResultRespVO;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 预问诊结果 controller
 *
 */
@Tag(name = "内容中心 - 预问诊答卷")
@RestController
@RequestMapping("/system/preConsultation/result")
@Validated
public class AppPreConsultationResultController {

    /**
     * The only dependency, and all three endpoints read or write through it.
     */
    @Resource
    private PreConsultationResultInfoService consultationResultService;

    /**
     * 预问诊列表查询
     *
     * @param reqDTO 查询参数
     * @return 预问诊列表
     */
    @PostMapping("/queryPreConsultationResultList")
    public CommonResult<PageResult<PreConsultationResultRespDTO>> queryPageList(@RequestBody PreConsultationListReqDTO reqDTO) {
        // Paging and filters are read from the request body and applied by the service, and the
        // page it returns is passed back unchanged.
        return CommonResult.success(consultationResultService.getPageList(reqDTO));
    }

    /**
     * 获取预问诊详情
     */
    @GetMapping("/getPreConsultationDetail")
    @Operation(summary = "获取预问诊详情")
    @Parameter(name = "id", description = "预问诊答卷ID")
    public CommonResult<PreConsultationResultRespVO> getPreConsultationDetail(@Valid @RequestParam(name = "id") String id) {
        // The id is a required query parameter, so a request without it is rejected by Spring
        // before the service runs.
        return CommonResult.success(consultationResultService.queryPreConsultationDetail(id));
    }

    /**
     * 保存或者更新预问诊
     *
     * @param reqDTO 预问诊信息
     * @return 是否成功
     */
    @PostMapping("/savePreConsultationResult")
    @Operation(summary = "保存或更新预问诊")
    public CommonResult<Boolean> saveResult(@Valid @RequestBody PreConsultationResultReqVO reqDTO) {
        // @Valid makes Spring check the VO's constraints before this line runs, so a body that
        // breaks them never reaches the service; the service's Boolean is passed through even when
        // it is false.
        return CommonResult.success(consultationResultService.savePreConsultationResult(reqDTO));
    }
}
