/*
 * Spring REST controller under /system/patient/user that serves the patient-facing endpoints:
 * tagging, to-do event lists, remarks, tag lists, archive lookups, group names, patient paging and
 * disease history. Each handler binds request parameters or a JSON body and hands them to one call
 * on one of six injected services, then wraps the result with CommonResult.success. The controller
 * keeps no state beyond those injected service references. Only saveOrUpdateTag and
 * getGroupNameList add logic of their own. The first picks a TagSourceTypeEnum from the body's
 * sourceType string, and the second builds the group query object from its parameters.
 */
package np.module.system.controller.app.patient;

import com.alibaba.cloud.commons.lang.StringUtils;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.Parameters;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.validation.Valid;

import java.time.LocalDateTime;
import java.util.List;

import np.framework.common.pojo.CommonResult;
import np.framework.common.pojo.PageResult;
import np.module.base.api.event.dto.req.EventListReqDTO;
import np.module.base.api.event.dto.resp.ToDoListRespDTO;
import np.module.base.api.patient.dto.req.GroupNameListReqDTO;
import np.module.base.api.patient.dto.req.PatientReqDTO;
import np.module.base.api.patient.dto.req.PatientToDoListReq;
import np.module.base.api.patient.dto.resp.GroupNameListRespDTO;
import np.module.base.api.patient.dto.resp.PatientDiseaseRespDTO;
import np.module.base.api.patient.dto.resp.PatientRespDTO;
import np.module.base.api.tag.dto.TagDTO;
import np.module.base.api.tag.dto.TagLibDTO;
import np.module.base.api.tag.dto.TagLibRecordDTO;
import np.module.base.service.event.PatientsWxTodoRecordService;
import np.module.base.service.patient.PatientsExtendInfoService;
import np.module.base.service.patient.PatientsGroupService;
import np.module.base.service.patient.PatientsService;
import np.module.base.service.patient.PatientsWxUsersService;
import np.module.base.service.tag.TagLibService;
import np.module.system.controller.admin.patient.vo.PatientArchiveVO;
import np.module.system.controller.admin.patient.vo.PatientRemarkVO;
import np.module.system.enums.patient.TagSourceTypeEnum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import static np.framework.common.pojo.CommonResult.success;

@Tag(name = "system 模块 - 客户用户信息")
@RestController
@RequestMapping("/system/patient/user")
@Validated
@SuppressWarnings("ALL")
public class AppPatientsController {

    /**
     * Used only by saveOrUpdateTag, to log each tagging request together with the time it arrived.
     */
    private static final Logger log = LoggerFactory.getLogger(AppPatientsController.class);

    @Resource
    TagLibService tagLibService;

    @Resource
    private PatientsWxTodoRecordService todoRecordService;

    @Resource
    private PatientsService patientsService;

    @Resource
    private PatientsExtendInfoService extendInfoService;

    @Resource
    private PatientsWxUsersService patientsWxUsersService;

    @Resource
    private PatientsGroupService patientsGroupService;

    @PostMapping("/saveOrUpdateTag")
    @Operation(summary = "保存或更新 - 标签 - wxUserId 和 hospId 为必需入参")
    public CommonResult<String> saveOrUpdateTag(@RequestBody TagDTO tagDTO) {
        // The whole TagDTO is logged through its toString, so whatever that prints about the
        // patient ends up in the log.
        log.info("saveOrUpdateTag====建档/打标签时间：{}, 参数：{}", LocalDateTime.now(), tagDTO);
        // The match on sourceType is exact and case-sensitive. A null, empty or differently
        // spelled value such as "doctor" matches neither branch and is saved as PATIENT.
        if (StringUtils.isNotEmpty(tagDTO.getSourceType()) && "DOCTOR".equals(tagDTO.getSourceType())) { // 标签来源类型为医生
            return success(tagLibService.saveOrUpdateTag(tagDTO, TagSourceTypeEnum.DOCTOR));
        } else if (StringUtils.isNotEmpty(tagDTO.getSourceType()) && "PATIENT_DETAIL".equals(tagDTO.getSourceType())) { // 标签来源类型为客户信息-详情
            return success(tagLibService.saveOrUpdateTag(tagDTO, TagSourceTypeEnum.PATIENT_DETAIL));
        }
        // This default covers every request without a recognised sourceType, so clients that never
        // send the field are tagged with the PATIENT source.
        return success(tagLibService.saveOrUpdateTag(tagDTO, TagSourceTypeEnum.PATIENT));
    }

    @PostMapping("/getEventList")
    @Operation(summary = "获取待办事项列表")
    public CommonResult<List<ToDoListRespDTO>> getEventList(@RequestBody EventListReqDTO reqDTO) {
        // Passes the body straight through; any filtering of the current to-do list happens in the
        // service.
        return success(todoRecordService.getEventList(reqDTO));
    }

    @PostMapping("/getFutureList")
    @Operation(summary = "获取（未来）待办事项列表")
    public CommonResult<List<ToDoListRespDTO>> getFutureList(@RequestBody EventListReqDTO reqDTO) {
        // Uses the same request type as getEventList but calls the service's future-list query, so
        // the two differ only in which service method runs.
        return success(todoRecordService.getFutureList(reqDTO));
    }

    @PostMapping("/getFinishedList")
    public CommonResult<List<ToDoListRespDTO>> getFinishedList(@RequestBody EventListReqDTO reqDTO) {
        // Returns the finished counterpart of the two lists above, with the same request shape.
        return success(todoRecordService.getFinishedList(reqDTO));
    }

    @GetMapping("/finishEvent")
    public CommonResult<String> finishEvent(@RequestParam String id) {
        // A GET request changes state here: the record with this id is marked finished by the
        // service.
        todoRecordService.finishEvent(id);
        // The service call's outcome is not passed on, so a successful response carries only an
        // empty string.
        return success("");
    }

    @GetMapping("/getPatientDetail")
    @Operation(summary = "获取患者信息详情")
    public CommonResult<PatientRespDTO> getPatientDetail(
            @RequestParam(name = "id") String id,//患者档案id
            @RequestParam(name = "wxUserId", required = false) String wxUserId,
            @RequestParam(required = false) String sceneId) {
        // The record is looked up by archive id and sceneId. sceneId is null when the caller
        // leaves it out.
        return success(patientsService.getPatientDetail(id, sceneId));
    }

    @PostMapping("/savePatientRemark")
    @Operation(summary = "保存 - 客户备注")
    public CommonResult<String> saveOrUpdatePatientRemark(@RequestBody PatientRemarkVO patientRemarkVO) {
        // The same endpoint serves both save and update. The service decides which to do from the
        // VO, and the response is an empty string.
        extendInfoService.saveOrUpdatePatientRemark(patientRemarkVO);
        return success("");
    }

    @GetMapping("/queryPatientRemarkList")
    @Operation(summary = "获取 - 客户备注列表")
    public CommonResult<List<PatientRemarkVO>> queryPatientRemarkList(
            @RequestParam(name = "patientId") String patientId    //建档ID
    ) {
        return success(extendInfoService.getPatientRemarkList(patientId));
    }

    @GetMapping("/queryToDoRecords")
    @Operation(summary = "获取 - 成员针对患者待办记录")
    public CommonResult<List<ToDoListRespDTO>> queryToDoRecords(
            @RequestParam(name = "patientId") String patientId    //建档ID
    ) {
        // Lists a member's open to-do records for one patient archive id.
        return success(patientsService.getToDoRecordList(patientId));
    }

    @GetMapping("/queryFinishRecords")
    @Operation(summary = "获取 - 成员针对患者已完成记录")
    public CommonResult<List<ToDoListRespDTO>> queryFinishRecords(
            @RequestParam(name = "patientId") String patientId    //建档ID
    ) {
        // Lists the finished counterpart of queryToDoRecords for the same archive id.
        return success(patientsService.getFinishedRecordList(patientId));
    }

    @GetMapping("/queryPatientTagList")
    @Operation(summary = "获取 - 客户标签列表（不包括档案相关标签）")
    public CommonResult<List<TagLibRecordDTO>> getPatientTagList(
            @Valid
            @RequestParam(name = "patientId") String patientId
    ) {
        // The service excludes archive-related tags here, while queryPatientTagListAll calls a
        // separate service method for the full list.
        return success(patientsService.getPatientTagList(patientId));
    }

    @GetMapping("/queryPatientTagListAll")
    @Operation(summary = "获取 - 客户标签列表")
    public CommonResult<List<TagLibRecordDTO>> getPatientTagListAll(
            @Valid
            @RequestParam(name = "patientId") String patientId
    ) {
        return success(patientsService.getPatientTagListAll(patientId));
    }

    @GetMapping("/queryPatientArchivesTagList")
    @Operation(summary = "获取 - 客户（档案）标签列表")
    public CommonResult<List<TagLibRecordDTO>> queryPatientArchivesTagList(
            @RequestParam(name = "patientId") String patientId
    ) {
        // Returns only the archive-related tags, which complement the list from
        // queryPatientTagList.
        return success(patientsService.getPatientArchivesTagList(patientId));
    }

    @GetMapping("/validatedPatient")
    @Operation(summary = "验证 - 客户（档案）是否存在")
    public CommonResult<String> validatedPatient(
            @RequestParam(value = "idno", required = true) String idno,
            @RequestParam(value = "name", required = true) String name
    ) {
        // Both idno and name are required. A request missing either is rejected during parameter
        // binding, before the service runs, and the service's string result is returned as is.
        return success(patientsService.validatedPatient(idno, name));
    }

    @GetMapping("/queryPatientArchivesByWxUserId")
    @Operation(summary = "获取 - 客户档案")
    public CommonResult<List<PatientArchiveVO>> queryPatientArchivesByWxUserId(
            @RequestParam(name = "id") String id,   //微信用户id
            @RequestParam(name = "idType") String idType,   //账号类型 2：用户id 3：关注id
            @RequestParam(name = "userId") String userId,    //医生账号
            @RequestParam(name = "wxUserId", required = false) String wxUserId
    ) {
        // All four values are passed to the service unchanged. idType says which kind of id the
        // first parameter holds, 2 for a user id and 3 for a follow id, and wxUserId may be null.
        return success(patientsWxUsersService.getPatientArchivesByWxUserId(id, idType, userId, wxUserId));
    }

    @PostMapping("/queryPatientMaterialList")
    @Operation(summary = "获取 - 患者相关素材列表")
    public CommonResult<PageResult<ToDoListRespDTO>> queryPatientArticleList(@RequestBody PatientToDoListReq reqDTO) {
        // Unlike the list endpoints nearby, this one returns a PageResult, so paging fields in
        // PatientToDoListReq matter here.
        return success(patientsWxUsersService.getPatientMaterialList(reqDTO));
    }

    @PostMapping("/queryPatientToDoList")
    @Operation(summary = "获取 - 患者文章列表")
    public CommonResult<List<ToDoListRespDTO>> queryPatientToDoList(@RequestBody PatientToDoListReq reqDTO) {
        // Takes the same request type as queryPatientMaterialList but returns a plain list with no
        // paging wrapper.
        return success(patientsWxUsersService.getPatientToDoList(reqDTO));
    }

    @GetMapping("/queryBaseArchiveTag")
    @Operation(summary = "获取 - 患者基本建档标签")
    public CommonResult<List<TagLibDTO>> queryBaseArchiveTag() {
        // Takes no parameters, so the base archive tag set is the same for every caller.
        return success(patientsService.getBaseArchiveTag());
    }

    @GetMapping("/queryPatientDetailArchiveTag")
    @Operation(summary = "获取 - 患者端档案详情字段")
    public CommonResult<List<TagLibDTO>> queryPatientArchiveTag(@RequestParam String patientId) {
        // Unlike queryBaseArchiveTag, this returns the archive detail fields for one patient id.
        return success(patientsService.getPatientDetailArchiveTag(patientId));
    }

    @GetMapping("/getGroupNameList")
    @Operation(summary = "获取客户分组名称列表")
    @Parameters(value = {
            @Parameter(name = "hospId", description = "全院", example = "全院", required = true)
    })
    public CommonResult<List<GroupNameListRespDTO>> getGroupNameList(
            @RequestParam(value = "hospId") String hospId,
            @RequestParam(value = "teamId") String teamId
    ) {
        // Only active groups are queried, since status is fixed to "1" whatever the caller sends.
        GroupNameListReqDTO dto = new GroupNameListReqDTO();
        dto.setHospId(hospId);
        dto.setStatus("1");
        // teamId "-1" or an empty string leaves the team unset, so the query covers the whole
        // hospital. For example, hospId "H1" with teamId "-1" lists every active group of H1,
        // while teamId "7" narrows the list to team 7.
        if (teamId != null && !teamId.isEmpty() && !"-1".equals(teamId)) {
            dto.setTeamId(teamId);
        }
        return success(patientsGroupService.getGroupList(dto));
    }

    @PostMapping("/queryPatients")
    @Operation(summary = "获取客户列表")
    public CommonResult<PageResult<PatientRespDTO>> getPatients(@RequestBody PatientReqDTO reqDTO) {
        // Filtering and paging come entirely from PatientReqDTO, and the service's page is
        // returned as is.
        return success(patientsService.getPatientRespDTOPage(reqDTO));
    }

    @GetMapping("/getPatientDiseaseList")
    @Operation(summary = "获取 - 患者全病程记录")
    public CommonResult<List<PatientDiseaseRespDTO>> getPatientDiseaseList(@RequestParam(name = "patientId") String patientId) {
        // Returns the full course-of-disease records for one patient archive id.
        return success(patientsService.getPatientDiseaseList(patientId));
    }


    @GetMapping("/queryPatientsWxUserId")
    @Operation(summary = "获取 - 企微用户")
    public CommonResult<String> queryPatientsWxUserId(@RequestParam(name = "id") String id) {
        // Loads the patient–WeChat user link record by its own id and returns only its wxUserId
        // field.
        return success(patientsWxUsersService.getById(id).getWxUserId());
    }

}
