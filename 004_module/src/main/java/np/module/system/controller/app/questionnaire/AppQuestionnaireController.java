/*
 * REST controller under /system/question that serves questionnaire operations to the app side.
 * Each endpoint passes its query parameters or JSON body unchanged to one of three injected
 * services and wraps the return value in CommonResult.success. Questionnaire definitions, paged
 * lists and patient lookups go through the library service. Saving and reading a patient's
 * answers, and saving patients, go through the patient service. The summary report goes through
 * the stats service. The controller holds no state beyond these service references and needs no
 * particular call order.
 */
package np.module.system.controller.app.questionnaire;

import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.List;

import np.framework.common.pojo.CommonResult;
import np.framework.common.pojo.PageResult;
import np.module.base.api.questionnaire.dto.req.QuestionnaireListReqDTO;
import np.module.base.api.questionnaire.dto.req.QuestionnaireResultReqDTO;
import np.module.base.api.questionnaire.dto.resp.PatientResultRespDTO;
import np.module.base.api.questionnaire.dto.resp.QuesReportRespDTO;
import np.module.base.api.questionnaire.dto.resp.QuestionDetailRespDTO;
import np.module.base.service.questionnaire.QuestionnaireLibService;
import np.module.base.service.questionnaire.QuestionnairePatientService;
import np.module.base.service.questionnaire.QuestionnaireStatsRecordService;
import np.module.system.controller.admin.patient.vo.PatientRespVO;
import np.module.system.controller.admin.questionnaire.vo.req.QuestionnaireStatsReqVO;
import np.module.system.controller.app.questionnaire.vo.QuestionnaireResultReqVO;
import np.module.system.controller.app.questionnaire.vo.SavePatientParamVO;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "system 模块 - 问卷")
@RestController
@RequestMapping("/system/question")
@Validated
public class AppQuestionnaireController {

    /**
     * Serves the single-questionnaire, paged-list and patients-by-questionnaire endpoints.
     */
    @Resource
    private QuestionnaireLibService questionnaireLibService;

    /**
     * Serves the endpoints that save or read answers and save patients.
     */
    @Resource
    private QuestionnairePatientService quesPatientService;

    /**
     * Used only by the summary report endpoint.
     */
    @Resource
    private QuestionnaireStatsRecordService statsRecordService;

    @GetMapping(value = "/getQuestionDetail")
    public CommonResult<QuestionDetailRespDTO> getQuestionDetail(@RequestParam String id) {
        return CommonResult.success(questionnaireLibService.getQuestionnaireById(id));
    }

    /**
     * The body binds straight to the base module's DTO, and the service's result is returned as
     * the data of CommonResult.
     */
    @PostMapping(value = "/saveQuestionnaireResult")
    public CommonResult<PatientResultRespDTO> saveQuestionnaireResult(@RequestBody QuestionnaireResultReqDTO reqDTO) {
        return CommonResult.success(quesPatientService.saveQuestionnaireResult(reqDTO));
    }

    /**
     * All three parameters are required Strings and are passed positionally as quesId, userId,
     * eventId, so reordering them would still compile but send the wrong values.
     */
    @GetMapping(value = "/getPatientsByQuestionnaireId")
    public CommonResult<List<PatientRespVO>> getPatientsByQuestionnaireId(@RequestParam String quesId,
                                                                          @RequestParam String userId,
                                                                          @RequestParam String eventId) {
        return CommonResult.success(questionnaireLibService.getPatientsByQuestionnaireId(quesId, userId, eventId));
    }

    /**
     * Calls the getQuestionnaireResult overload that takes the request VO, while the id-based
     * endpoint below calls the String overload; both return PatientResultRespDTO.
     */
    @PostMapping(value = "/getQuestionnaireResult")
    public CommonResult<PatientResultRespDTO> getQuestionnaireResult(@RequestBody QuestionnaireResultReqVO questionnaireResultReqVO) {
        return CommonResult.success(quesPatientService.getQuestionnaireResult(questionnaireResultReqVO));
    }

    /**
     * Paging is done inside the service, which returns a PageResult built from the DTO's criteria.
     */
    @PostMapping(value = "/queryQuestionnaireList")
    public CommonResult<PageResult<QuestionDetailRespDTO>> queryQuestionnaireList(@RequestBody QuestionnaireListReqDTO reqDTO) {
        return CommonResult.success(questionnaireLibService.pageQuestionnaireList(reqDTO));
    }

    /**
     * The String that savePatient returns is handed to the client as the response data.
     */
    @PostMapping(value = "/saveQuesPatient")
    public CommonResult<String> saveQuesPatient(@RequestBody SavePatientParamVO paramVO) {
        return CommonResult.success(quesPatientService.savePatient(paramVO));
    }

    @GetMapping(value = "/getQuestionnaireResultById")
    public CommonResult<PatientResultRespDTO> getQuestionnaireResultById(@RequestParam String id) {
        return CommonResult.success(quesPatientService.getQuestionnaireResult(id));
    }

    /**
     * The request body reuses the admin package's stats VO, so the app and admin sides share one
     * request shape for this report.
     */
    @PostMapping(value = "/querySummaryQuestionnaireReport")
    public CommonResult<PageResult<QuesReportRespDTO>> querySummaryQuestionnaireReport(@RequestBody QuestionnaireStatsReqVO quesStatsReqVO) {
        return CommonResult.success(statsRecordService.getSummaryQuestionnaireReport(quesStatsReqVO));
    }
}
