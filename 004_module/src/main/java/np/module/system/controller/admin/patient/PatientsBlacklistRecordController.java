/*
 * Exposes the push-blacklist endpoints under /system/patient/blacklist: it lists candidate
 * patients for a hospital, pages the current blacklist, adds or updates an entry, and deletes one
 * by id. Each handler hands its input to the injected PatientsBlacklistRecordService and wraps
 * what comes back in CommonResult.success, so this class adds no checks of its own. Add and update
 * reach the same service method, so whether a row is created or changed is decided there, not
 * here.
 */
package np.module.system.controller.admin.patient;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.Parameters;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.List;

import np.framework.common.pojo.CommonResult;
import np.framework.common.pojo.PageResult;
import np.module.base.service.patient.PatientsBlacklistRecordService;
import np.module.system.controller.admin.patient.vo.PatientBlacklistInfoVO;
import np.module.system.controller.admin.patient.vo.req.PatientsBlacklistPageReqVO;
import np.module.system.controller.admin.patient.vo.req.PatientsBlacklistReqVO;
import np.module.system.controller.admin.patient.vo.resp.PatientsBlacklistRespVO;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 推送屏蔽客户
 */
@Tag(name = "客户中心模块 - 计划 - 推送屏蔽")
@RestController
@RequestMapping("/system/patient/blacklist")
@Validated
public class PatientsBlacklistRecordController {

    /**
     * The only collaborator; every endpoint here forwards to it.
     */
    @Resource
    private PatientsBlacklistRecordService patientsBlacklistRecordService;

    @GetMapping("/getPatients")
    @Operation(summary = "获取 - 患者列表")
    @Parameters({
            // hospId must be present or Spring rejects the request before the handler runs;
            // keyword may be omitted and then arrives as null.
            @Parameter(name = "hospId", description = "医院ID", example = "-1", required = true),
            @Parameter(name = "keyword", description = "查询关键字", example = "", required = false)
    })
    public CommonResult<List<PatientBlacklistInfoVO>> getPatients(@RequestParam String hospId,
                                                                  @RequestParam(value = "keyword", required = false) String keyword) {
        // The service takes keyword first and hospId second, the reverse of the request parameter
        // order, so keep that order if either signature changes.
        return CommonResult.success(patientsBlacklistRecordService.queryAvailablePatients(keyword, hospId));
    }

    @PostMapping("/queryPatientBlacklist")
    @Operation(summary = "获取 - 患者推送屏蔽列表")
    public CommonResult<PageResult<PatientsBlacklistRespVO>> getPatientBlacklist(@RequestBody PatientsBlacklistPageReqVO reqVO) {
        return CommonResult.success(patientsBlacklistRecordService.queryPatientBlacklistPage(reqVO));
    }

    @PostMapping("/addPatient")
    @Operation(summary = "添加 - 推送屏蔽患者")
    public CommonResult<Boolean> addPatient(@RequestBody PatientsBlacklistReqVO reqVO) {
        // Identical to updatePatient; both endpoints call saveOrUpdatePatientBlacklist with the
        // same body type, so any create-versus-update branching lives in the service.
        return CommonResult.success(patientsBlacklistRecordService.saveOrUpdatePatientBlacklist(reqVO));
    }

    @PostMapping("/updatePatient")
    @Operation(summary = "更新 - 推送屏蔽患者")
    public CommonResult<Boolean> updatePatient(@RequestBody PatientsBlacklistReqVO reqVO) {
        return CommonResult.success(patientsBlacklistRecordService.saveOrUpdatePatientBlacklist(reqVO));
    }

    @PostMapping("/deletePatient")
    @Operation(summary = "删除 - 屏蔽患者")
    public CommonResult<Boolean> deletePatient(@RequestBody PatientsBlacklistReqVO reqVO) {
        // Only the id field of the body is used; a body without an id passes null to the service.
        return CommonResult.success(patientsBlacklistRecordService.deletePatientBlacklistById(reqVO.getId()));
    }
}
