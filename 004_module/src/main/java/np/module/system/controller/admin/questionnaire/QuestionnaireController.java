/*
 * Exposes the admin questionnaire endpoints under /system/question and hands each request to one
 * of three services, wrapping most results in CommonResult via success. The library service covers
 * listing, detail, save-or-edit, enable status, triggering statistics, sort settings and the
 * per-patient answer export. The patient service stores submitted answers and reads one back by
 * recovery record id. The stats record service answers the statistic, detail, score-source and
 * report queries. The three export endpoints get a file name, head list and data list from a
 * service and write an .xlsx workbook straight into the servlet response.
 */
package np.module.system.controller.admin.questionnaire;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.Parameters;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.List;

import np.framework.common.pojo.CommonResult;
import np.framework.common.pojo.PageResult;
import np.framework.excel.core.util.ExcelUtils;
import np.module.base.api.questionnaire.dto.QuesStatsSortDTO;
import np.module.base.api.questionnaire.dto.req.QuestionnaireListReqDTO;
import np.module.base.api.questionnaire.dto.req.QuestionnaireResultReqDTO;
import np.module.base.api.questionnaire.dto.req.QuestionnaireSaveReqDTO;
import np.module.base.api.questionnaire.dto.req.QuestionnaireStatsReqDTO;
import np.module.base.api.questionnaire.dto.resp.PatientResultRespDTO;
import np.module.base.api.questionnaire.dto.resp.QuesReportRespDTO;
import np.module.base.api.questionnaire.dto.resp.QuesStatsDetailRespDTO;
import np.module.base.api.questionnaire.dto.resp.QuestionDetailRespDTO;
import np.module.base.api.questionnaire.dto.resp.QuestionnaireStatsRespDTO;
import np.module.base.service.questionnaire.QuestionnaireLibService;
import np.module.base.service.questionnaire.QuestionnairePatientService;
import np.module.base.service.questionnaire.QuestionnaireStatsRecordService;
import np.module.system.controller.admin.questionnaire.vo.QuestionnaireStatsParamVO;
import np.module.system.controller.admin.questionnaire.vo.req.QuestionnairePatientExportReqVO;
import np.module.system.controller.admin.questionnaire.vo.req.QuestionnaireStatsReqVO;
import np.module.system.controller.admin.questionnaire.vo.req.QuestionnaireStatsSubjectReqVO;
import np.module.system.controller.admin.questionnaire.vo.resp.QuesStatsDetailExportRespVO;
import np.module.system.controller.admin.questionnaire.vo.resp.QuestionReportRespVO;
import np.module.system.controller.admin.questionnaire.vo.resp.QuestionnairePatientRespVO;
import np.module.system.controller.admin.questionnaire.vo.resp.QuestionnaireQuestionRespVO;
import np.module.system.controller.admin.questionnaire.vo.resp.QuestionnaireScoreRespVO;
import np.module.system.controller.admin.questionnaire.vo.resp.QuestionnaireSubjectRespVO;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import static np.framework.common.pojo.CommonResult.success;
import static np.framework.common.util.date.DateUtils.parseDate;

/**
 * 问卷库相关接口
 */
@Tag(name = "内容中心 - 问卷库")
@RestController
@RequestMapping("/system/question")
@Validated
public class QuestionnaireController {

    /**
     * Holds questionnaire definitions and also serves status changes, statistics triggering, sort
     * settings and the patient answer export.
     */
    @Resource
    private QuestionnaireLibService questionnaireLibService;

    /**
     * Handles answers submitted for a questionnaire and lookups of a single recovery record.
     */
    @Resource
    private QuestionnairePatientService quesPatientService;

    /**
     * Read side for collected statistics: per-question and per-option stats, score sources, detail
     * pages, reports and their exports.
     */
    @Resource
    private QuestionnaireStatsRecordService questionnaireStatsRecordService;

    /**
     * 分页查询问卷列表
     */
    @PostMapping("/queryQuestionnaireList")
    public CommonResult<PageResult<QuestionDetailRespDTO>> queryQuestionnaireList(@RequestBody QuestionnaireListReqDTO reqDTO) {
        // Paging parameters travel inside the request body, and the service returns a PageResult.
        return success(questionnaireLibService.pageQuestionnaireList(reqDTO));
    }

    /**
     * 根据id查询问卷信息
     */
    @GetMapping("/getQuestionnaireDetail")
    public CommonResult<QuestionDetailRespDTO> getQuestionDetail(@RequestParam String id) {
        return success(questionnaireLibService.getQuestionnaireById(id));
    }

    /**
     * 保存或编辑问卷
     */
    @PostMapping("/saveOrEditQuestionnaire")
    public CommonResult<QuestionDetailRespDTO> saveOrEditQuestionnaire(@RequestBody QuestionnaireSaveReqDTO reqDTO) {
        // One endpoint serves both create and edit; the service decides which, and the saved
        // questionnaire is returned.
        return success(questionnaireLibService.saveOrEditQuestionnaire(reqDTO));
    }

    /**
     * 提交问卷
     */
    @PostMapping("/saveQuestionnaireResult")
    public CommonResult<PatientResultRespDTO> saveQuestionnaireResult(@RequestBody QuestionnaireResultReqDTO reqDTO) {
        // Answers go through the patient service rather than the library service, and the stored
        // result is returned to the caller.
        return success(quesPatientService.saveQuestionnaireResult(reqDTO));
    }

    /**
     * 导出患者答题记录
     */
    @PostMapping("/export")
    public void exportQuestionnairePatientList(HttpServletResponse response, @RequestBody QuestionnairePatientExportReqVO exportReqVO) throws IOException {
        // The service assembles the file name, header rows and data rows for the answers matching
        // the export request.
        QuestionnairePatientRespVO questionnairePatientListById = questionnaireLibService.getQuestionnairePatientListById(exportReqVO);
        // ".xlsx" is appended to the service-supplied name and the sheet is titled 患者答题记录; the
        // method returns void, so the workbook is the whole response body.
        ExcelUtils.write(response, questionnairePatientListById.getFileName() + ".xlsx", "患者答题记录", questionnairePatientListById.getExcelHeadList(), questionnairePatientListById.getExcelDataList());
    }

    /**
     * 修改问卷的启用状态
     */
    @GetMapping("/changeQuestionnaireStatus")
    public CommonResult<String> changeQuestionnaireStatus(@RequestParam String id, @RequestParam String status) {
        // The status arrives as a plain string and is passed on unchecked here.
        questionnaireLibService.changeStatus(id, status);
        // The service call gives nothing back, so an empty string is the success payload.
        return success("");
    }

    /**
     * 根据回收记录Id获取回收结果
     */
    @GetMapping("/getQuestionnaireResultById")
    public CommonResult<PatientResultRespDTO> getQuestionnaireResultById(@RequestParam String id) {
        // The id is a recovery record id, not a questionnaire id.
        return success(quesPatientService.getQuestionnaireResult(id));
    }

    /**
     * 统计问卷数据
     */
    @PostMapping("/statsQuestionData")
    public CommonResult<String> statsQuestionData(@RequestBody QuestionnaireStatsReqDTO reqDTO) {
        // Only triggers the statistics run; the caller gets an empty-string success, not the
        // figures.
        questionnaireLibService.statsQuestionDataByParams(reqDTO);
        return success("");
    }

    @Operation(summary = "获取问卷问题统计")
    @GetMapping("/getStatsByQuesId")
    @Parameters({
            @Parameter(name = "quesId", description = "问卷id", required = true, example = "4e7a290a993c41dbb3855ffd2f7b3585"),
            @Parameter(name = "startTime", description = "开始时间", required = true,example = "2025-06-01"),
            @Parameter(name = "endTime", description = "结束时间", required = true,example = "2025-06-24"),
            @Parameter(name = "teamId", description = "所属团队"),
    })
    public CommonResult<List<QuestionnaireSubjectRespVO>> getStatsByQuestion(
            @RequestParam("quesId") String quesId,
            @RequestParam("startTime") String startTime,
            @RequestParam("endTime") String endTime,
            @RequestParam(name = "teamId", required = false) String teamId) {
        // Both time strings are parsed with the same pattern into statsStartTime and statsEndTime,
        // then bundled with quesId and teamId into one parameter object; teamId is null when the
        // query omits it.
        return success(questionnaireStatsRecordService.getStatsByQuesId(QuestionnaireStatsParamVO.builder().quesId(quesId)
                .statsStartTime(parseDate(startTime, "yyyy-MM-dd HH:mm:ss"))
                .statsEndTime(parseDate(endTime, "yyyy-MM-dd HH:mm:ss"))
                .teamId(teamId).build()));
    }

    @Operation(summary = "获取问卷问题选项统计")
    @PostMapping("/queryStatsBySubject")
    public CommonResult<List<QuestionnaireQuestionRespVO>> queryStatsBySubject(@RequestBody QuestionnaireStatsSubjectReqVO reqVO) {
        // Shares its request type with queryQuestionnaireScoreByPatient; this variant returns
        // option-level statistics per question.
        return success(questionnaireStatsRecordService.queryStatsBySubject(reqVO));
    }

    @Operation(summary = "获取问卷问题扣分来源")
    @PostMapping("/queryQuestionnaireScoreByPatient")
    public CommonResult<List<QuestionnaireScoreRespVO>> queryQuestionnaireScoreBySubject(@RequestBody QuestionnaireStatsSubjectReqVO reqVO) {
        // Same request type as queryStatsBySubject, but the service returns score entries by
        // patient; the Java method name differs from the mapped path.
        return success(questionnaireStatsRecordService.queryQuestionnaireScoreByPatient(reqVO));
    }

    @Operation(summary = "获取问卷各项数据统计")
    @PostMapping("/getStatsDataByParams")
    public CommonResult<List<QuestionnaireStatsRespDTO>> getStatsDataByParams(@RequestBody QuestionnaireStatsReqVO reqVO) {
        // Aggregated statistics for the filters in the request, one DTO per list entry.
        return success(questionnaireStatsRecordService.queryStatsDataByParams(reqVO));
    }

    @Operation(summary = "/获取问卷回收详情")
    @PostMapping("/getQuestionStatsDetailByParam")
    public CommonResult<PageResult<QuesStatsDetailRespDTO>> getQuestionStatsDetailByParam(@RequestBody QuestionnaireStatsReqVO reqVO) {
        // Takes the same request VO as the detail export below, but returns a page instead of a
        // file.
        return success(questionnaireStatsRecordService.getQuestionStatsDetailByParam(reqVO));
    }

    @Operation(summary = "导出问卷回收详情")
    @PostMapping("/exportQuestionStatsDetailByParam")
    public CommonResult<String> exportQuestionStatsDetailByParam(HttpServletResponse response, @RequestBody QuestionnaireStatsReqVO reqVO) throws IOException {
        // The service builds the file name, head list and rows for the same filters the paged
        // detail query accepts.
        QuesStatsDetailExportRespVO exportRespVO = questionnaireStatsRecordService.exportQuestionStatsDetailByParam(reqVO);
        String fileName = exportRespVO.getFileName();
        // The sheet is titled 问卷回收详情.
        ExcelUtils.write(response, fileName + ".xlsx", "问卷回收详情", exportRespVO.getExcelHeadList(), exportRespVO.getExcelDataList());
        // The workbook has already been written to the response, so null is returned instead of a
        // CommonResult.
        return null;
    }

    /**
     * 获取问卷回收结果的排序信息
     * @param quesId 问卷id
     */
    @GetMapping("/getQuestStatsSortInfoById")
    public CommonResult<QuesStatsSortDTO> getQuestionStatsSortedInfoById(@RequestParam String quesId) {
        // Reads the stored sort settings for one questionnaire's recovery results.
        return success(questionnaireLibService.getQuestionStatsSortedInfoById(quesId));
    }

    /**
     * 设置问卷回收结果的排序信息
     * @param quesStatsSortDTO 问卷回收结果的排序信息
     */
    @PostMapping("/setQuesStatsSortInfo")
    public CommonResult<String> setQuesStatsSortedInfo(@RequestBody QuesStatsSortDTO quesStatsSortDTO) {
        // Stores the sort settings that getQuestStatsSortInfoById reads back.
        questionnaireLibService.setQuesStatsSortInfo(quesStatsSortDTO);
        return success("");
    }

    /**
     * 无分页查询问卷列表
     * @return 问卷列表
     */
    @PostMapping("/getSimpleQuestionList")
    public CommonResult<List<QuestionDetailRespDTO>> getSimpleQuestionList(@RequestBody QuestionnaireListReqDTO reqDTO) {
        // Same filter DTO as queryQuestionnaireList, but the service returns the whole list
        // without paging.
        return success(questionnaireLibService.getSimpleQuestionList(reqDTO));
    }

    /**
     * 获取问卷报表数据
     */
    @PostMapping("/queryQuestionnaireReport")
    public CommonResult<List<QuesReportRespDTO>> getQuestionnaireReport(@RequestBody QuestionnaireStatsReqVO reqVO) {
        // Report rows for the filters; the report export below takes the same request VO.
        return success(questionnaireStatsRecordService.getQuestionnaireReport(reqVO));
    }

    /**
     * 导出问卷报表统计数据
     */
    @PostMapping("/exportQuestionnaireReport")
    public void exportQuestionnaireReport(HttpServletResponse response, @RequestBody QuestionnaireStatsReqVO reqVO) throws IOException {
        // The service supplies the name, head list and rows; unlike the detail export, this method
        // returns void.
        QuestionReportRespVO exportRespVO = questionnaireStatsRecordService.exportQuestionnaireReport(reqVO);
        // The sheet is titled 问卷报表统计 and the file is named from the service value plus ".xlsx".
        ExcelUtils.write(response, exportRespVO.getFileName() + ".xlsx", "问卷报表统计", exportRespVO.getExcelHeadList(), exportRespVO.getExcelDataList());
    }
}
