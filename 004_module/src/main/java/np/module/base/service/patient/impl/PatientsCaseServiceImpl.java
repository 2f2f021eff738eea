/*
 * Stores and reads patient-case links, each tying a patient to a team inside the login user's
 * hospital. Paged listing and case creation first read the login user from HospitalUserService and
 * reject a user or hospital id that is missing. Paging then narrows the results to the user's
 * teams unless the role is sys_admin. Case rows come from PatientsCaseMapper and are joined in
 * memory with patient data from PatientsService, team names from TeamService and archived tag
 * values from TagOperateStatsRecordService. Inserts and deletes go through the inherited
 * MyBatis-Plus ServiceImpl methods.
 */
package np.module.base.service.patient.impl;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.IdUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import jodd.util.StringUtil;

import np.framework.common.exception.ErrorCode;
import np.framework.common.exception.util.ServiceExceptionUtil;
import np.framework.common.pojo.PageResult;
import np.framework.common.util.date.DateUtils;
import np.module.base.api.hospital.dto.resp.UserLoginInfoRespDTO;
import np.module.base.api.patient.dto.req.PatientCaseSaveReqVO;
import np.module.base.api.patient.dto.req.PatientReqDTO;
import np.module.base.api.patient.dto.resp.PatientRespDTO;
import np.module.base.api.tag.dto.req.TagOperateStatsRecordReqDTO;
import np.module.base.dal.dataobject.patient.PatientsCaseDO;
import np.module.base.dal.dataobject.patient.PatientsDO;
import np.module.base.dal.dataobject.tag.TagOperateStatsRecordDO;
import np.module.base.dal.dataobject.team.TeamDO;
import np.module.base.dal.mysql.patient.PatientsCaseMapper;
import np.module.base.enums.role.RoleTypeEnum;
import np.module.base.enums.tag.TagLibCodeEnum;
import np.module.base.service.hospital.HospitalUserService;
import np.module.base.service.patient.PatientsCaseService;
import np.module.base.service.patient.PatientsService;
import np.module.base.service.tag.TagOperateStatsRecordService;
import np.module.base.service.team.TeamService;
import np.module.system.controller.admin.patient.vo.PatientCaseParamVO;
import np.module.system.controller.admin.patient.vo.PatientCaseSearchListVO;
import np.module.system.controller.admin.patient.vo.PatientCaseVO;
import np.module.system.controller.admin.patient.vo.req.PatientsCaseReqVO;
import np.module.system.enums.ErrorCodeConstants;

import org.springframework.stereotype.Service;

/**
 * Extending ServiceImpl over PatientsCaseMapper supplies the save and removeById methods used
 * below, while the same mapper, injected as a field, serves the custom queries.
 */
@Service
public class PatientsCaseServiceImpl extends ServiceImpl<PatientsCaseMapper,PatientsCaseDO> implements PatientsCaseService {

    @Resource
    private PatientsCaseMapper patientsCaseMapper;
    @Resource
    private HospitalUserService userService;
    @Resource
    private PatientsService patientsService;
    @Resource
    private TagOperateStatsRecordService tagOperateStatsRecordService;
    @Resource
    private TeamService teamService;

    @Override
    public PageResult<PatientRespDTO> queryPatientsCasePage(PatientsCaseReqVO pageReqVO) {
        // The login user supplies the hospital id, which is forced onto the request, so any
        // hospital id sent by the caller is overwritten.
        UserLoginInfoRespDTO loginUserAuth = userService.getLoginUserAuth();
        if(loginUserAuth == null || StringUtil.isEmpty(loginUserAuth.getHospId())){
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.AUTH_NOT_LOGIN);
        }
        pageReqVO.setHospId(loginUserAuth.getHospId());
        // 角色不是系统管理员时，按用户拥有的团队过滤
        if (!RoleTypeEnum.sys_admin.name().equals(loginUserAuth.getRole())) {
            // A non-admin user with no teams gets an empty page before any query runs.
            if(loginUserAuth.getTeamIds() == null || loginUserAuth.getTeamIds().isEmpty()) {
                return PageResult.empty();
            }
            // Removes "-1" from the user's own team list in place, so the list that is later
            // compared with or copied into the request holds no "-1" entry;
            // getPatientsCaseByPatientId gives "-1" the hospital-wide team name.
            loginUserAuth.getTeamIds().remove("-1");
            // 前端传了团队，判断前端传的团队id是否需要在用户拥有的团队id下，没有返回空
            if(StringUtil.isNotEmpty(pageReqVO.getTeamId())){
                // A requested team outside the user's teams yields an empty page instead of an
                // error.
                if(!loginUserAuth.getTeamIds().contains(pageReqVO.getTeamId())){
                    return PageResult.empty();
                }
            }else{
                // When no team is requested, the filter becomes every team the user has; sys_admin
                // skips this whole block and keeps the request's own team fields.
                pageReqVO.setTeamIds(loginUserAuth.getTeamIds());
            }
        }

        // Pages over case rows, not patients, so one patient with two cases can appear twice on
        // the same page.
        Page<PatientsCaseDO> patientsCaseDOPage = patientsCaseMapper.selectPageByParam(new Page<>(pageReqVO.getPageNo(), pageReqVO.getPageSize()), pageReqVO);
        if(patientsCaseDOPage == null || patientsCaseDOPage.getRecords() == null || patientsCaseDOPage.getRecords().isEmpty()){
            return PageResult.empty();
        }
        // 查询患者信息
        List<PatientRespDTO> patientRespDTOList = patientsService.getPatientRespDTOList(PatientReqDTO.builder()
                .idList(patientsCaseDOPage.getRecords().stream().map(PatientsCaseDO::getPatientId).toList()).build());
        // toMap throws IllegalStateException if the patient service returns the same id twice.
        Map<String, PatientRespDTO> patientIdMap = patientRespDTOList.stream().collect(Collectors.toMap(PatientRespDTO::getId,p -> p));
        List<PatientRespDTO> respList = new ArrayList<>();
        for(PatientsCaseDO pcdo : patientsCaseDOPage.getRecords()){
            // Cases whose patient was not returned are dropped, so a page of 10 cases with one
            // unknown patient yields 9 rows while the total still counts every matching case.
            if(!patientIdMap.containsKey(pcdo.getPatientId())){
                continue;
            }
            // Copies the shared patient DTO so that two cases of one patient each carry their own
            // caseId instead of overwriting a single object.
            PatientRespDTO patientRespDTO = BeanUtil.copyProperties(patientIdMap.get(pcdo.getPatientId()), PatientRespDTO.class);
            patientRespDTO.setCaseId(pcdo.getId());
            respList.add(patientRespDTO);
        }
        return new PageResult<>(respList,patientsCaseDOPage.getTotal());
    }

    @Override
    public String addPatientsCase(PatientCaseSaveReqVO reqVO) {
        UserLoginInfoRespDTO loginUserAuth = userService.getLoginUserAuth();
        if(loginUserAuth == null || StringUtil.isEmpty(loginUserAuth.getHospId())){
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.AUTH_NOT_LOGIN);
        }
        // Patient and team are both required; each check fails with code -1 and a message for the
        // user.
        if(StringUtil.isEmpty(reqVO.getPatientId())){
            throw ServiceExceptionUtil.exception(new ErrorCode(-1,"请选择患者"));
        }
        if(StringUtil.isEmpty(reqVO.getTeamId())){
            throw ServiceExceptionUtil.exception(new ErrorCode(-1,"请选择团队"));
        }
        // 防止传错患者id
        PatientsDO patientsDO = patientsService.getById(reqVO.getPatientId());
        // Looking the patient up rejects any id with no patient row before anything is written.
        if(patientsDO == null){
            throw ServiceExceptionUtil.exception(new ErrorCode(-1,"患者不存在"));
        }
        PatientsCaseDO pcdo = new PatientsCaseDO();
        pcdo.setPatientId(reqVO.getPatientId());
        pcdo.setTeamId(reqVO.getTeamId());
        // The creator and the hospital come from the login, not from the request.
        pcdo.setAddUserId(loginUserAuth.getId());
        pcdo.setHospId(loginUserAuth.getHospId());
        pcdo.setAddTime(LocalDateTime.now());
        // The id is a random UUID without dashes, set before save so it can be returned at once.
        pcdo.setId(IdUtil.fastSimpleUUID());
        save(pcdo);
        return pcdo.getId();
    }

    @Override
    public List<PatientCaseSearchListVO> queryAvailablePatients(String searchName, String hospId, String teamId) {
        // 查询可以添加的患者
        PatientReqDTO patientReqDTO = PatientReqDTO.builder()
                .patientName(searchName)
                .isArchive(true)
                .teamId("-1".equals(teamId)?null:teamId)
                .build();
        // The "-1" team is sent to the patient search as null, which drops the team filter there;
        // the search also sets isArchive to true.
        List<PatientsDO> patients = patientsService.queryPatientByKeyword(patientReqDTO);
        if(patients == null || patients.isEmpty()){
            // An empty search result returns an immutable empty list without running the other
            // queries.
            return List.of();
        }
        List<String> patientIds = patients.stream().map(PatientsDO::getId).toList();
        // 查询已添加到该团队的患者，用于标记是否已添加
        List<PatientsCaseDO> pcdoList = patientsCaseMapper.listByParam(PatientCaseParamVO.builder()
                        .patientIdList(patientIds)
                        .teamId(teamId)
                .build());
        // Patients that already have a case for teamId are marked as added; this lookup passes the
        // literal "-1" rather than null.
        Set<String> idSet = pcdoList.stream().map(PatientsCaseDO::getPatientId).collect(Collectors.toSet());
        // 查询患者归档信息里的证件号码、住院号、门诊号
        List<String> standardTagLibIdList = Arrays.asList(TagLibCodeEnum.ID_NUMBER.getCode(), TagLibCodeEnum.IN_HOSP_INDEX_NO.getCode(), TagLibCodeEnum.OUT_HOSP_INDEX_NO.getCode());
        // Fetches the ID number, inpatient index and outpatient index tag values for all listed
        // patients in one call, keyed by patient id.
        Map<String, List<TagOperateStatsRecordDO>> recordMap = tagOperateStatsRecordService.mapPatientIdByParams(
                TagOperateStatsRecordReqDTO.builder()
                        .isCloseTeamSelected(true)
                        .tagLibIdList(standardTagLibIdList)
                        .patientIdList(patientIds)
                        .build());
        List<PatientCaseSearchListVO> voList = new ArrayList<>();
        for(PatientsDO pdo : patients){
            PatientCaseSearchListVO vo = new PatientCaseSearchListVO();
            vo.setPatientId(pdo.getId());
            vo.setPatientName(pdo.getName());
            vo.setIsAdded(idSet.contains(pdo.getId()));
            // Patients with no tag records keep null ID and index numbers.
            List<TagOperateStatsRecordDO> tosrdoList = recordMap.get(pdo.getId());
            // 没有归档信息时，返回默认数据
            if(tosrdoList != null){
                // The merge keeps the first record when a patient has several records for one tag.
                Map<String, TagOperateStatsRecordDO> patientTagMap = tosrdoList.stream()
                        .collect(Collectors.toMap(TagOperateStatsRecordDO::getTagLibId, tosrdo -> tosrdo, (first, second) -> first));
                TagOperateStatsRecordDO idNumber = patientTagMap.get(TagLibCodeEnum.ID_NUMBER.getCode());
                Optional<TagOperateStatsRecordDO> inHospIndexNoOptional = Optional.ofNullable(patientTagMap.get(TagLibCodeEnum.IN_HOSP_INDEX_NO.getCode()));
                Optional<TagOperateStatsRecordDO> outHospIndexNoOptional = Optional.ofNullable(patientTagMap.get(TagLibCodeEnum.OUT_HOSP_INDEX_NO.getCode()));
                // Each of the three values is the record's value, or null when the tag is missing;
                // the three lines differ only in style.
                vo.setIdNumber(Optional.ofNullable(idNumber).isPresent()?idNumber.getTagLibRecordValue():null);
                vo.setInHospIndexNo(inHospIndexNoOptional.isPresent()?inHospIndexNoOptional.get().getTagLibRecordValue():null);
                vo.setOutHospIndexNo(outHospIndexNoOptional.map(TagOperateStatsRecordDO::getTagLibRecordValue)
                        .orElse(null));
            }
            voList.add(vo);
        }
        return voList;
    }

    @Override
    public Boolean deletePatientsCase(PatientCaseSaveReqVO reqVO) {
        // Deletes by the case id alone and ignores the other request fields; the result is false
        // when no row was removed.
        return this.removeById(reqVO.getId());
    }

    @Override
    public List<PatientCaseVO> getPatientsCaseByPatientId(String patientId) {
        // 根据患者id查询关联的病例信息
        List<PatientsCaseDO> pcdoList = patientsCaseMapper.listByParam(PatientCaseParamVO.builder().patientId(patientId).build());
        // A patient with no cases gets an empty list before the team lookup runs.
        if(pcdoList == null || pcdoList.isEmpty()){
            return List.of();
        }
        // 收集关联的团队id
        List<String> teamIdList = pcdoList.stream().map(PatientsCaseDO::getTeamId).toList();
        // 查询团队信息
        Map<String, TeamDO> mapInTeamIds = teamService.getMapInTeamIds(teamIdList);
        List<PatientCaseVO> voList = new ArrayList<>();
        for(PatientsCaseDO pcdo : pcdoList){
            PatientCaseVO vo = new PatientCaseVO();
            vo.setId(pcdo.getId());
            vo.setAddTime(DateUtils.of(pcdo.getAddTime()));
            vo.setTeamId(pcdo.getTeamId());
            // Team "-1" gets the fixed hospital-wide name without a lookup; a team id missing from
            // the map leaves teamName null.
            if("-1".equals(pcdo.getTeamId())){
                vo.setTeamName("全院");
            }else if(mapInTeamIds.containsKey(pcdo.getTeamId())){
                vo.setTeamName(mapInTeamIds.get(pcdo.getTeamId()).getName());
            }
            voList.add(vo);
        }
        return voList;
    }
}
