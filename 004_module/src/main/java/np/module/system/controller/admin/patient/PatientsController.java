/*
 * Serves the customer-center patient endpoints under /system/patient: patient lists (paged, by
 * case, and last contacted), Wx-user mappings and archives, to-do, finished and task records,
 * remarks, tags, base-info saves, deletes, statistics and material send records. Most handlers
 * pass their parameters to one of the injected services and wrap the result in
 * CommonResult.success. Only a few do work themselves: splitting a comma-separated id list,
 * returning one field of a fetched Wx-user record, and building a time-bounded record query whose
 * results are re-keyed by record id. The injected services are the only fields besides the logger,
 * and no handler keeps state between calls.
 */
package np.module.system.controller.admin.patient;

import cn.hutool.core.util.StrUtil;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import np.framework.common.pojo.CommonResult;
import np.framework.common.pojo.PageResult;
import np.framework.common.util.date.DateUtils;
import np.module.base.api.event.dto.resp.ToDoListRespDTO;
import np.module.base.api.patient.dto.req.CustomerListRepDTO;
import np.module.base.api.patient.dto.resp.PatientRespDTO;
import np.module.base.api.patient.dto.resp.PatientStatisticRespDTO;
import np.module.base.api.record.dto.req.RecordListReqDTO;
import np.module.base.api.record.dto.resp.PatientsEduRecordRespDTO;
import np.module.base.api.tag.dto.TagLibRecordDTO;
import np.module.base.dal.dataobject.patient.PatientsWxUsersDO;
import np.module.base.service.hospital.HospitalUserService;
import np.module.base.service.patient.PatientInHospRecordService;
import np.module.base.service.patient.PatientsExtendInfoService;
import np.module.base.service.patient.PatientsService;
import np.module.base.service.patient.PatientsWxUsersService;
import np.module.base.service.record.RecordService;
import np.module.system.controller.admin.patient.vo.PatientArchiveVO;
import np.module.system.controller.admin.patient.vo.PatientListReqVO;
import np.module.system.controller.admin.patient.vo.PatientRemarkVO;
import np.module.system.controller.admin.patient.vo.PatientRespVO;
import np.module.system.controller.admin.patient.vo.req.PatientBaseInfoVO;
import np.module.system.controller.admin.patient.vo.req.PatientsCaseReqVO;
import np.module.system.controller.app.patient.vo.PatientsWxUsersRespVO;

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
 * 客户中心模块 患者控制器
 */
@Tag(name = "客户中心模块 - 患者标签")
@RestController
@RequestMapping("/system/patient")
@Validated
public class PatientsController {

    private static final Logger log = LoggerFactory.getLogger(PatientsController.class);
    @Resource
    private PatientsWxUsersService patientsWxUsersService;

    @Resource
    private PatientsService patientsService;

    /**
     * Injected as HospitalUserService but held under the name userService; it supplies the
     * last-contact patient list.
     */
    @Resource
    private HospitalUserService userService;

    @Resource
    private PatientsExtendInfoService extendInfoService;

    @Resource
    private RecordService recordService;

    @Resource
    private PatientInHospRecordService patientInHospRecordService;

    /**
     * 获取 - 客户管理列表
     *
     * @param patientListReqVO 请求参数
     * @return 患者列表
     */
    @PostMapping("/queryPatientList")
    @Operation(summary = "获取 - 客户管理列表")
    public CommonResult<PageResult<PatientRespVO>> queryPatientList(@RequestBody PatientListReqVO patientListReqVO) {
        // Paging and filtering come entirely from the request body; the service returns the
        // finished PageResult.
        return CommonResult.success(patientsService.getPatientList(patientListReqVO));
    }

    /**
     * 获取 - 客户管理列表
     *
     * @return 企微用户映射
     */
    @GetMapping("/queryPatientsWxUserByUid")
    @Operation(summary = "获取 - 客户管理列表")
    public CommonResult<Map<String, List<PatientsWxUsersDO>>> queryPatientsWxUserByUid(@RequestParam(name = "ids") String ids) {
        // Splits on commas, so "a,b" gives [a, b]; "a,,b" keeps an empty middle element and
        // trailing commas are dropped by String.split. Arrays.asList returns a fixed-size list, so
        // the service must not add to or remove from it.
        List<String> idList = Arrays.asList(ids.split(","));
        return CommonResult.success(patientsWxUsersService.getPatientsWxUserByUid(idList));
    }

    /**
     * 获取 - 客户最近联系列表
     *
     * @return 客户信息列表
     */
    @GetMapping("/queryLastContactList")
    @Operation(summary = "获取 - 客户最近联系列表")
    public CommonResult<List<PatientRespDTO>> queryLastContactList(@RequestParam(name = "userId") String userId, @RequestParam(name = "keywords") String keywords) {
        // Both parameters are required, so a caller searching without a keyword must still send
        // keywords with an empty value.
        return CommonResult.success(userService.getPatients(userId, keywords));
    }

    /**
     * 获取 - 客户档案
     *
     * @return 客户档案列表
     */
    @GetMapping("/queryPatientArchivesByWxUserId")
    @Operation(summary = "获取 - 客户档案")
    public CommonResult<List<PatientArchiveVO>> queryPatientArchivesByWxUserId(@RequestParam(name = "id") String id,
                                                                               @RequestParam(name = "idType") String idType,
                                                                               @RequestParam(name = "userId") String userId,
                                                                               @RequestParam(name = "wxUserId", required = false) String wxUserId) {
        // wxUserId is optional and reaches the service as null when omitted; how id is read
        // according to idType is decided inside the service.
        return CommonResult.success(patientsWxUsersService.getPatientArchivesByWxUserId(id, idType, userId, wxUserId));
    }


    /**
     * 获取 - 企微用户id
     *
     * @return 企微用户id
     */
    @GetMapping("/queryPatientsWxUserId")
    @Operation(summary = "获取 - 企微用户")
    public CommonResult<String> queryPatientsWxUserId(@RequestParam(name = "id") String id) {
        // Looks up the Wx-user record by its own id. The endpoint returns only that record's
        // wxUserId, not the record.
        PatientsWxUsersDO patientsWxUsersDO = patientsWxUsersService.getById(id);
        return CommonResult.success(patientsWxUsersDO.getWxUserId());
    }

    /**
     * 获取 - 成员针对患者待办记录
     *
     * @param patientId 患者id
     * @return 待办列表
     */
    @GetMapping("/queryToDoRecords")
    @Operation(summary = "获取 - 成员针对患者待办记录")
    public CommonResult<List<ToDoListRespDTO>> queryToDoRecords(@RequestParam(name = "patientId") String patientId) {
        // Returns the pending records for the patient; queryFinishRecords below is the completed
        // counterpart and has the same response shape.
        return CommonResult.success(patientsService.getToDoRecordList(patientId));
    }

    /**
     * 获取 - 成员针对患者已完成记录
     *
     * @param patientId 患者id
     * @return 任务列表
     */
    @GetMapping("/queryFinishRecords")
    @Operation(summary = "获取 - 成员针对患者已完成记录")
    public CommonResult<List<ToDoListRespDTO>> queryFinishRecords(@RequestParam(name = "patientId") String patientId) {
        return CommonResult.success(patientsService.getFinishedRecordList(patientId));
    }

    /**
     * 获取 - 患者任务记录
     *
     * @param patientId 患者id
     * @return 任务列表
     */
    @GetMapping("/queryPatientTaskRecord")
    @Operation(summary = "获取 - 患者任务记录")
    public CommonResult<List<ToDoListRespDTO>> queryPatientTaskRecords(@RequestParam(name = "patientId")
                                                                           String patientId,
                                                                       @RequestParam(name = "teamId", required = false)
                                                                       String teamId) {
        // teamId is optional and is passed as null when absent; any narrowing by team is done in
        // the service.
        return CommonResult.success(patientsService.getPatientTaskRecord(patientId, teamId));
    }

    /**
     * 获取 - 客户备注信息列表
     *
     * @param patientId 患者id
     * @return 备注信息列表
     */
    @GetMapping("/queryPatientRemarkList")
    @Operation(summary = "获取 - 客户备注列表")
    public CommonResult<List<PatientRemarkVO>> queryPatientRemarkList(@RequestParam(name = "patientId") String patientId) {
        return CommonResult.success(extendInfoService.getPatientRemarkList(patientId));
    }

    /**
     * 保存 - 客户备注信息
     *
     * @param patientRemarkVO 备注信息
     * @return 成功
     */
    @PostMapping("/savePatientRemark")
    @Operation(summary = "保存 - 客户备注")
    public CommonResult<String> saveOrUpdatePatientRemark(@RequestBody PatientRemarkVO patientRemarkVO) {
        // Saves or updates in one call; the response below carries an empty string, so a caller
        // learns of success only from the absence of an error.
        extendInfoService.saveOrUpdatePatientRemark(patientRemarkVO);
        return CommonResult.success("");
    }

    @PostMapping("/savePatientBaseInfo")
    @Operation(summary = "保存 - 患者信息")
    public CommonResult<Boolean> savePatientBaseInfo(@RequestBody PatientBaseInfoVO reqVO) {
        return CommonResult.success(patientsService.savePatientBaseInfo(reqVO));
    }

    /**
     * 获取 - 客户标签列表
     *
     * @param patientId 患者Id
     * @return 患者标签列表
     */
    @GetMapping("/queryPatientTagList")
    @Operation(summary = "获取 - 客户标签列表")
    public CommonResult<List<TagLibRecordDTO>> getPatientTagList(@RequestParam(name = "patientId") String patientId) {
        return CommonResult.success(patientsService.getPatientTagList(patientId));
    }

    /**
     * sceneId and resultAllowNull are optional and arrive as null when omitted; because
     * resultAllowNull is a Boolean, null is distinct from false and its handling is left to the
     * service.
     */
    @GetMapping({"/queryWxUserInfo"})
    public CommonResult<PatientsWxUsersRespVO> getUserById(@RequestParam(name = "id") String id, @RequestParam(required = false) String sceneId, @RequestParam(required = false) Boolean resultAllowNull) {
        return CommonResult.success(this.patientsWxUsersService.getDetailById(id, sceneId, resultAllowNull));
    }

    @GetMapping({"/syncCreatePatientByWxUser"})
    public CommonResult<Boolean> syncCreatePatientByWxUser(@RequestParam(name = "hospId") String hospId) {
        // Asks the service to create patients from Wx-user records for the given hospital, and
        // returns the service's Boolean outcome.
        return CommonResult.success(this.patientsService.syncCreatePatientByWxUser(hospId));
    }

    @GetMapping({"/deletePatientById"})
    public CommonResult<Boolean> deletePatientById(@RequestParam(name = "patientId") String patientId) {
        // Removes a patient by id through the service, which reports the outcome as a Boolean.
        return CommonResult.success(this.patientsService.deletePatientById(patientId));
    }

    /**
     * 获取 - 患者素材发送记录
     *
     * @param patientId 患者id
     * @return 以记录id为键的素材发送记录
     */
    @GetMapping("/getPatientsWxMaterialByPatientId")
    public CommonResult<Map<String, Object>> getPatientsWxMaterialByPatientId(@RequestParam(name = "patientId") String patientId,
                                                                              @RequestParam(name = "startTime", required = false) String startTime,
                                                                              @RequestParam(name = "endTime", required = false) String endTime) {
        // Builds the record query from request parameters; only the patient id and the send-time
        // window are set.
        RecordListReqDTO recordListReqDTO = new RecordListReqDTO();
        recordListReqDTO.setPatientId(patientId);
        // Both bounds use the pattern yyyy-MM-dd HH:mm:ss with a 24-hour clock, so callers must
        // send that exact text form; startTime and endTime are optional and are parsed whether or
        // not they were given.
        recordListReqDTO.setSendStartTime(DateUtils.parseDate(startTime, "yyyy-MM-dd HH:mm:ss"));
        recordListReqDTO.setSendEndTime(DateUtils.parseDate(endTime, "yyyy-MM-dd HH:mm:ss"));
        List<PatientsEduRecordRespDTO> records = recordService.queryPatientsWxMaterialRecordList(recordListReqDTO);

        // 转换为 map 返回
        Map<String, Object> result = new HashMap<>();
        if (records != null && !records.isEmpty()) {
            // Drops null entries and those with blank ids, then keys by id; when two records share
            // an id the merge function keeps the later one, so records A and B both with id 7
            // yield {7: B}. The resulting map does not keep the list's order.
            result = records.stream().filter(dto -> dto != null && StrUtil.isNotBlank(dto.getId())).collect(Collectors.toMap(PatientsEduRecordRespDTO::getId, dto -> dto, (v1, v2) -> v2));
        }
        return CommonResult.success(result);
    }

    @PostMapping("/queryPatientsByCase")
    @Operation(summary = "获取 - 个案管理的患者列表")
    public CommonResult<PageResult<PatientRespDTO>> queryPatientsByCase(@RequestBody PatientsCaseReqVO reqVO) {
        // Case-management patient list; paging and filters come from the body and are applied by
        // the service.
        return CommonResult.success(patientsService.queryPatientsByCase(reqVO));
    }

    @GetMapping({"/getPatientDetail"})
    @Operation(summary = "获取患者信息详情")
    public CommonResult<PatientRespDTO> getPatientDetail(@RequestParam(name = "id") String id,
                                                         @RequestParam(name = "wxUserId", required = false) String wxUserId,
                                                         @RequestParam(required = false) String sceneId
    ) {
        // Only id and sceneId are passed to the service; sceneId is optional and arrives as null
        // when omitted.
        return CommonResult.success(this.patientsService.getPatientDetail(id, sceneId));
    }

    @PostMapping({"/getPatientStatistic"})
    @Operation(summary = "患者数据统计")
    public CommonResult<List<PatientStatisticRespDTO>> getPatientStatistic(@RequestBody CustomerListRepDTO reqDTO) {
        // Statistics are computed in the service from the filters in the request body.
        return CommonResult.success(this.patientsService.getPatientStatistic(reqDTO));
    }

}
