/*
 * Exposes patient case-management endpoints for the app: paging case patients, adding and deleting
 * a case, searching patients available to a hospital or team, and listing a patient's cases. Every
 * handler delegates directly to PatientsCaseService and wraps its result in a success response.
 * Add and delete share the same PatientCaseSaveReqVO body.
 */
package np.module.system.controller.app.patient;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.Parameters;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.List;

import np.framework.common.pojo.CommonResult;
import np.framework.common.pojo.PageResult;
import np.module.base.api.patient.dto.req.PatientCaseSaveReqVO;
import np.module.base.api.patient.dto.resp.PatientRespDTO;
import np.module.base.service.patient.PatientsCaseService;
import np.module.system.controller.admin.patient.vo.PatientCaseSearchListVO;
import np.module.system.controller.admin.patient.vo.PatientCaseVO;
import np.module.system.controller.admin.patient.vo.req.PatientsCaseReqVO;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
* 个案管理 Controller
*/
@Tag(name="客户中心模块 - 全周期管理 - 患者个案管理")
@RestController
@RequestMapping("/system/patient/case")
@Validated
public class AppPatientsCaseController {

    @Resource
    private PatientsCaseService patientsCaseService;

    @PostMapping("/queryPatientsCasePage")
    public CommonResult<PageResult<PatientRespDTO>> queryPatientsCasePage(@RequestBody PatientsCaseReqVO reqVO) {
        return CommonResult.success(patientsCaseService.queryPatientsCasePage(reqVO));
    }

    @PostMapping("/addPatientsCase")
    public CommonResult<String> addPatientsCase(@RequestBody PatientCaseSaveReqVO reqVO){
        return CommonResult.success(patientsCaseService.addPatientsCase(reqVO));
    }

    @PostMapping("/deletePatientsCase")
    public CommonResult<Boolean> deletePatientsCase(@RequestBody PatientCaseSaveReqVO reqVO){
        // Deletion takes the whole save body rather than an id, so the service decides which
        // fields identify the case; a false result is still wrapped as success.
        return CommonResult.success(patientsCaseService.deletePatientsCase(reqVO));
    }

    @GetMapping("/getPatients")
    @Operation(summary = "获取 - 患者列表")
    @Parameters({
            // These annotations only document the parameters. Requiredness actually comes from
            // @RequestParam, where hospId is required and keyword and teamId may be absent.
            @Parameter(name = "hospId", description = "医院ID", example = "-1", required = true),
            @Parameter(name = "keyword", description = "查询关键字", example = "", required = false),
            @Parameter(name = "teamId", description = "团队ID", example = "-1", required = false)
    })
    public CommonResult<List<PatientCaseSearchListVO>> getPatients(@RequestParam String hospId,
                                                                   @RequestParam(value = "keyword",required = false) String keyword,
                                                                   @RequestParam(value = "teamId",required = false) String teamId){
        // Argument order differs from the request: the service takes keyword first, then hospId,
        // then teamId. Swapping them would silently query with the wrong values, since all three
        // are Strings.
        return CommonResult.success(patientsCaseService.queryAvailablePatients(keyword,hospId,teamId));
    }

    @GetMapping("/getPatientsCaseByPatientId")
    public CommonResult<List<PatientCaseVO>> getPatientsCaseByPatientId(@RequestParam String patientId){
        // patientId is required, so Spring rejects a request without it before the service is
        // reached.
        return CommonResult.success(patientsCaseService.getPatientsCaseByPatientId(patientId));
    }


}
