/*
 * Serves the mini-program's in-hospital education pages: it reads a team's ward configuration for
 * a program, lists patients for education, and binds a patient. Listing has two entry points, a
 * JSON POST and a query-string GET. Both hand a PatientEducationListReqDTO to
 * EducationWardRefService.queryPatientEducationPageList, so they return the same shape. Binding
 * goes to PatientInHospRecordService instead.
 */
package np.module.system.controller.app.microProgram;

import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.List;

import np.framework.common.pojo.CommonResult;
import np.module.base.api.microProgram.dto.req.PatientEducationListReqDTO;
import np.module.base.api.microProgram.dto.req.PatientEducationReqDTO;
import np.module.base.api.microProgram.dto.resp.EducationTeamWardRespDTO;
import np.module.base.api.microProgram.dto.resp.PatientEducationListRespDTO;
import np.module.base.service.microProgram.education.EducationWardRefService;
import np.module.base.service.patient.PatientInHospRecordService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 小程序 - 住院宣教 Controller
 */
@Tag(name = "住院宣教")
@RestController
@RequestMapping("/system/mp/education")
@Validated
public class AppHospitalEducationController {

    private static final Logger log = LoggerFactory.getLogger(AppHospitalEducationController.class);

    @Resource
    private EducationWardRefService educationWardService;

    @Resource
    private PatientInHospRecordService patientInHospRecordService;

    @GetMapping("/getTeamWardConfig")
    public CommonResult<EducationTeamWardRespDTO> getTeamWardConfig(@RequestParam("teamId") String teamId,
                                                                    @RequestParam("programId") String programId) {
        // Logs both request parameters so mobile-side calls can be traced. Both are required, so
        // Spring rejects the request before this line if either is missing.
        log.info("移动端请求getTeamWardConfig的入参: teamId={}, programId={}", teamId, programId);
        return CommonResult.success(educationWardService.getTeamWardConfig(teamId,programId));
    }

    @PostMapping("/queryPatientEducationList")
    public CommonResult<List<PatientEducationListRespDTO>> queryPatientEducationPageList(@RequestBody PatientEducationListReqDTO reqDTO) {
        // Despite the PageList name, the service returns a plain list, not a PageResult, so no
        // paging totals reach the client.
        return CommonResult.success(educationWardService.queryPatientEducationPageList(reqDTO));
    }

    @GetMapping("/getPatientEducationList")
    public CommonResult<List<PatientEducationListRespDTO>> queryPatientEducationPageListByGet(
            @RequestParam(required = false) String wardCode,
            @RequestParam(required = false) String wardName,
            @RequestParam(required = false) String configId,
            @RequestParam(required = false) String keyword,
            @RequestParam(required = false) String bedCode,
            @RequestParam(required = false) String programId,
            @RequestParam(required = false) String teamId,
            @RequestParam(required = false) Boolean hideEmptyBed) {
        // Every parameter is optional, so any field absent from the query string stays null on the
        // DTO. That includes hideEmptyBed, which is a Boolean and so may be null rather than
        // false; the service receives those nulls as they are.
        PatientEducationListReqDTO dto = new PatientEducationListReqDTO();
        dto.setWardCode(wardCode);
        dto.setWardName(wardName);
        dto.setConfigId(configId);
        dto.setKeyword(keyword);
        dto.setBedCode(bedCode);
        dto.setProgramId(programId);
        dto.setTeamId(teamId);
        dto.setHideEmptyBed(hideEmptyBed);

        return CommonResult.success(educationWardService.queryPatientEducationPageList(dto));
    }

    /**
     * 住院宣教绑定患者
     *
     * @param reqDTO 绑定请求
     * @return 绑定是否成功
     */
    @PostMapping("/bindPatient")
    public CommonResult<Boolean> bindPatient(@RequestBody PatientEducationReqDTO reqDTO) {
        // The service's Boolean becomes the payload, so a false bind is still wrapped by
        // CommonResult.success and the caller has to inspect the data value.
        return CommonResult.success(patientInHospRecordService.bindPatient(reqDTO));
    }

}
