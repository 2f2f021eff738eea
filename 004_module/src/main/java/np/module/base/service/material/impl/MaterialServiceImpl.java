/*
 * Serves the material table through MyBatis-Plus. It pages and lists material rows with their
 * team, author, audit and cover details, looks rows up by row id or material id, saves and
 * versions them, and counts article views and reads. It also writes per-patient send records,
 * either from an explicit map of senders to patients through saveMaterialRecord, or automatically
 * from admission messages through two background workers driven by ward, scene, group and plan
 * configuration. Every send path builds the record rows first, pushes WeChat subscribe messages
 * when the switch is on, and then batch-inserts the rows. getMessageRecordByParam and
 * mapRecordInPatientIds read those records back and join them to material rows by materialId.
 */
package np.module.base.service.material.impl;

import cn.hutool.core.util.IdUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import jodd.util.StringUtil;

import np.framework.common.exception.util.ServiceExceptionUtil;
import np.framework.common.pojo.PageResult;
import np.framework.common.util.date.DateUtils;
import np.framework.mybatis.core.dataobject.BaseNoLogicDO;
import np.message.api.dto.req.PatientMessageReqDTO;
import np.module.base.api.event.dto.resp.ToDoListRespDTO;
import np.module.base.api.hospital.dto.req.HospitalUserReqDTO;
import np.module.base.api.hospital.dto.resp.UserLoginInfoRespDTO;
import np.module.base.api.material.dto.req.MaterialListReqDTO;
import np.module.base.api.material.dto.req.MaterialsSimpleReqDTO;
import np.module.base.api.material.dto.resp.ArticleListRespDTO;
import np.module.base.api.material.dto.resp.CoursePacketArticleRespDTO;
import np.module.base.api.material.dto.resp.CoursePacketRespDTO;
import np.module.base.api.material.dto.resp.MaterialDetailRespDTO;
import np.module.base.api.material.dto.resp.MaterialListRespDTO;
import np.module.base.api.material.dto.resp.MaterialsSimpleRespDTO;
import np.module.base.api.patient.dto.req.PatientReqDTO;
import np.module.base.api.scene.dto.req.SceneListReqDTO;
import np.module.base.dal.dataobject.hospital.HospitalOrgDO;
import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.module.base.dal.dataobject.material.MaterialArticleDO;
import np.module.base.dal.dataobject.material.MaterialDO;
import np.module.base.dal.dataobject.microProgram.education.EducationWardRefDO;
import np.module.base.dal.dataobject.patient.PatientsDO;
import np.module.base.dal.dataobject.patient.PatientsGroupDO;
import np.module.base.dal.dataobject.patient.PatientsTeamDO;
import np.module.base.dal.dataobject.patient.PatientsWxMaterialRecordDO;
import np.module.base.dal.dataobject.plan.PlanLibDO;
import np.module.base.dal.dataobject.plan.PlanTaskDO;
import np.module.base.dal.dataobject.questionnaire.QuestionnairePatientDO;
import np.module.base.dal.dataobject.role.RoleDictDO;
import np.wx.dal.dataobject.scene.SceneDO;
import np.module.base.dal.dataobject.systemResource.EducationalResourceLibDO;
import np.module.base.dal.dataobject.team.TeamDO;
import np.module.base.dal.dataobject.team.TeamMembersDO;
import np.module.base.dal.mysql.material.MaterialArticleMapper;
import np.module.base.dal.mysql.material.MaterialMapper;
import np.module.base.dal.mysql.patient.PatientsWxMaterialRecordMapper;
import np.module.base.dal.mysql.plan.PlanLibMapper;
import np.module.base.enums.event.EventTypeEnum;
import np.module.base.enums.event.SendTypeEnum;
import np.module.base.enums.material.ArticleTypeEnum;
import np.module.base.enums.material.MaterialTypeEnum;
import np.module.base.enums.role.RoleTypeEnum;
import np.module.base.service.hospital.HospitalOrgService;
import np.module.base.service.hospital.HospitalUserService;
import np.module.base.service.hospital.HospitalUserWxUserService;
import np.module.base.service.material.CoursePacketArticleService;
import np.module.base.service.material.CoursePacketService;
import np.module.base.service.material.MaterialArticleService;
import np.module.base.service.material.MaterialService;
import np.module.base.service.microProgram.education.EducationWardRefService;
import np.module.base.service.patient.PatientInHospRecordService;
import np.module.base.service.patient.PatientsBlacklistRecordService;
import np.module.base.service.patient.PatientsGroupService;
import np.module.base.service.patient.PatientsService;
import np.module.base.service.patient.PatientsTeamService;
import np.module.base.service.patient.PatientsWxUsersAssociationService;
import np.module.base.service.plan.PlanTaskService;
import np.module.base.service.preConsultation.PreConsultationLibService;
import np.module.base.service.preConsultation.PreConsultationResultInfoService;
import np.module.base.service.questionnaire.QuestionnaireLibService;
import np.module.base.service.questionnaire.QuestionnairePatientService;
import np.module.base.service.role.RoleDictService;
import np.module.base.service.scene.SceneService;
import np.module.base.service.team.TeamMembersService;
import np.module.base.service.team.TeamService;
import np.module.system.api.message.WxMessageApi;
import np.wx.dal.dto.WxSubscribeMessageSendDTO;
import np.module.system.controller.admin.material.vo.CoursePacketParamVO;
import np.module.system.controller.admin.material.vo.MaterialParamVO;
import np.module.system.controller.admin.material.vo.MaterialRecordSaveParamVO;
import np.module.system.controller.admin.material.vo.MaterialReqVO;
import np.module.system.controller.admin.microProgram.education.vo.EducationWardRefVO;
import np.module.system.controller.admin.patient.vo.PatientMaterialRecordParamVO;
import np.module.system.controller.admin.plan.vo.PlanParamsVO;
import np.module.system.controller.admin.plan.vo.PlanTaskParamVO;
import np.module.system.controller.admin.preConsultation.vo.PreConsultationParamVO;
import np.module.system.controller.app.patient.vo.resp.MessageRecordRespVO;
import np.module.system.dal.dataobject.systemResource.ResourceDO;
import np.module.system.enums.ErrorCodeConstants;
import np.module.system.service.systemResource.SystemResourceService;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * @Decription: 素材表service接口实现类
 */
@Service
public class MaterialServiceImpl extends ServiceImpl<MaterialMapper, MaterialDO> implements MaterialService {

    /**
     * Shared by the two background sync workers, which report their outcome only through this log
     * because they catch every exception themselves.
     */
    private static final Logger log = LoggerFactory.getLogger(MaterialServiceImpl.class);

    /**
     * 是否启用微信订阅消息推送
     */
    @Value("${wx.subscribe-messages.switch:false}")
    private Boolean subscribeMessagesSwitch;

    @Resource
    private WxMessageApi wxMessageApi;

    @Resource
    private MaterialArticleService articleService;

    @Resource
    private HospitalUserService userService;

    @Resource
    private TeamService teamService;

    @Resource
    private SystemResourceService resourceService;

    @Resource
    private QuestionnaireLibService quesLibService;

    @Resource
    private MaterialMapper materialMapper;

    @Resource
    private MaterialArticleMapper materialArticleMapper;

    @Resource
    private PreConsultationLibService consultationLibService;

    /**
     * Mapper for the per-patient send records. Every send path writes to it with insertBatch, and
     * the record readers query it by patient, material or send time.
     */
    @Resource
    private PatientsWxMaterialRecordMapper materialRecordMapper;

    @Resource
    private PatientsService patientsService;

    @Resource
    private HospitalOrgService orgService;

    @Resource
    private CoursePacketService coursePacketService;

    @Resource
    private QuestionnairePatientService quesPatientService;

    @Resource
    private PreConsultationResultInfoService consultationResultInfoService;

    @Resource
    private PatientsWxUsersAssociationService wxUsersAssociationService;

    @Resource
    private PatientInHospRecordService inHospRecordService;

    @Resource
    private EducationWardRefService educationWardRefService;

    @Resource
    private SceneService sceneService;

    @Resource
    private CoursePacketArticleService coursePacketArticleService;

    @Resource
    private HospitalUserWxUserService hospitalUserWxUserService;

    @Resource
    private PatientsBlacklistRecordService patientsBlacklistRecordService;

    @Resource
    private PatientsGroupService patientsGroupService;

    @Resource
    private PlanLibMapper planLibMapper;

    @Resource
    private PlanTaskService planTaskService;

    @Resource
    private PatientsTeamService patientsTeamService;

    @Resource
    private TeamMembersService teamMembersService;

    @Resource
    private RoleDictService roleDictService;

    @Override
    public PageResult<MaterialsSimpleRespDTO> getSimpleMaterialPage(MaterialsSimpleReqDTO reqDTO) {
        UserLoginInfoRespDTO userInfo;
        // An explicit userId lets this method run without a login session. Otherwise the session
        // user is used, and an unresolved user of either kind is rejected as not logged in.
        if(StringUtils.isNotEmpty(reqDTO.getUserId())) {
            userInfo = userService.getLoginInfoById(reqDTO.getUserId());
        }else{
            userInfo = userService.getLoginUserInfo();
        }
        if(Objects.isNull(userInfo) || StringUtil.isEmpty(userInfo.getId())) {
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.AUTH_NOT_LOGIN);
        }
        MaterialParamVO paramVO = MaterialParamVO.builder().hospId(reqDTO.getHospId())
                .materialType(reqDTO.getMaterialType())
                .keyword(reqDTO.getKeyword())
                .pageNo(reqDTO.getPageNo())
                .pageSize(reqDTO.getPageSize())
                .build();
        // Exclude mode fills neTeamIdList, and the default mode fills teamIdList. Either list gets
        // the request team, or every team of the user, plus the value "-1". For a user in teams A
        // and B this gives [A, B, "-1"].
        if(reqDTO.getExcludeTeamFlag() != null && reqDTO.getExcludeTeamFlag()) {
            if(StringUtil.isNotEmpty(reqDTO.getTeamId())) {
                paramVO.setNeTeamIdList(List.of(reqDTO.getTeamId(),"-1"));
            } else if(userInfo.getTeamIds() != null && userInfo.getTeamIds().size() > 0){
                paramVO.setNeTeamIdList(new ArrayList<>());
                paramVO.getNeTeamIdList().addAll(userInfo.getTeamIds());
                paramVO.getNeTeamIdList().add("-1");
            } else {
                // In exclude mode, with no request team and no user teams, there is nothing to
                // exclude against, so an empty page is returned without querying.
                return PageResult.empty();
            }
        } else {
            if(StringUtil.isNotEmpty(reqDTO.getTeamId())) {
                paramVO.setTeamIdList(List.of(reqDTO.getTeamId(),"-1"));
            } else if(userInfo.getTeamIds() != null && userInfo.getTeamIds().size() > 0){
                paramVO.setTeamIdList(new ArrayList<>());
                paramVO.getTeamIdList().addAll(userInfo.getTeamIds());
                paramVO.getTeamIdList().add("-1");
            }
        }
        Page page = materialMapper.getPageByParam(paramVO);
        if(page == null || page.getRecords() == null || page.getRecords().size() == 0) {
            return PageResult.empty();
        }
        // Cover ids for the whole page are resolved in one batch call instead of one call per row.
        // A null cover id is passed along with the rest.
        Map<String, ResourceDO> coverResourceMap = resourceService.mapByIds(((List<MaterialDO>)page.getRecords()).stream().map(MaterialDO::getCoverId).collect(Collectors.toList()));
        return new PageResult<>(((List<MaterialDO>) page.getRecords()).stream().map(mdo -> {
            MaterialsSimpleRespDTO dto = new MaterialsSimpleRespDTO();
            dto.setId(mdo.getId());
            dto.setTitle(mdo.getMaterialTitle());
            dto.setUrl(mdo.getMaterialUrl());
            dto.setMaterialType(mdo.getMaterialType().name());
            dto.setMaterialId(mdo.getMaterialId());
            // A cover found among the resources wins. The row's own coverUrl is used only when the
            // resource is missing and materialUrl is non-null, so a row with neither keeps a null
            // cover.
            if(mdo.getCoverId() != null && coverResourceMap.containsKey(mdo.getCoverId())) {
                dto.setCoverUrl(coverResourceMap.get(mdo.getCoverId()).getFilePath());
            } else if(mdo.getMaterialUrl() != null) {
                dto.setCoverUrl(mdo.getCoverUrl());
            }
            return dto;
        }).collect(Collectors.toList()), page.getTotal());
    }

    @Override
    public PageResult<MaterialListRespDTO> getMaterialList(MaterialListReqDTO reqDTO) {
        UserLoginInfoRespDTO userInfo = userService.getLoginUserInfo();
        if(userInfo == null || StringUtil.isEmpty(userInfo.getId())) {
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.AUTH_NOT_LOGIN);
        }
        MaterialParamVO paramVO = MaterialParamVO.builder().hospId(reqDTO.getHospId())
                .materialType(reqDTO.getMaterialType())
                .teamId(reqDTO.getTeamId())
                .teamIdList(reqDTO.getTeamIdList())
                .status(reqDTO.getStatus())
                .auditUserId(userInfo.getId())
                .keyword(reqDTO.getKeyword())
                .pageNo(reqDTO.getPageNo())
                .pageSize(reqDTO.getPageSize())
                .build();

        // Creator rows may hold either the hospital user id or the numeric user id, so both forms
        // of the current user are passed to the query.
        paramVO.setCreator(new ArrayList<>());
        paramVO.getCreator().add(userInfo.getId());
        paramVO.getCreator().add(String.valueOf(userInfo.getUserId()));
        if(StringUtil.isNotEmpty(reqDTO.getUpdateTimeStart())) {
            paramVO.setUpdateTimeStart(DateUtils.parseDate(reqDTO.getUpdateTimeStart(), "yyyy-MM-dd"));
        }
        if(StringUtil.isNotEmpty(reqDTO.getUpdateTimeEnd())) {
            LocalDateTime endTime = DateUtils.parseDate(reqDTO.getUpdateTimeEnd(), "yyyy-MM-dd");
            // The end date is pushed to 23:59:59 of the given day, so materials updated at any
            // time on that day still match.
            paramVO.setUpdateTimeEnd(DateUtils.of(DateUtils.buildTime(endTime.getYear(), endTime.getMonthValue(), endTime.getDayOfMonth(), 23, 59, 59)));
        }
        // The keyword also matches author names. Every user whose name matches adds both id forms
        // to searchAuthorIdList. If no user matches, the list stays unset and only the keyword
        // itself reaches the query.
        if(StringUtil.isNotEmpty(reqDTO.getKeyword())) {
            List<HospitalUserDO> users = userService.getHospitalUserList(HospitalUserReqDTO.builder().userName(reqDTO.getKeyword()).build());
            if(users != null && users.size() > 0) {
                paramVO.setSearchAuthorIdList(new ArrayList<>());
                for(HospitalUserDO hudo: users){
                    if(StringUtil.isNotEmpty(hudo.getId())) {
                        paramVO.getSearchAuthorIdList().add(hudo.getId());
                    }
                    if(hudo.getUserId() != null) {
                        paramVO.getSearchAuthorIdList().add(String.valueOf(hudo.getUserId()));
                    }
                }
            }
        }
        // Filtering by article type first finds the article rows of that type with template "0".
        // Their ids become materialIdList, and if there are none the result is empty without
        // querying materials.
        if(StringUtil.isNotEmpty(reqDTO.getArticleType())) {
            List<MaterialArticleDO> articles = articleService.list(new QueryWrapper<MaterialArticleDO>().lambda()
                    .select(MaterialArticleDO::getId, MaterialArticleDO::getType, MaterialArticleDO::getTemplate)
                    .eq(MaterialArticleDO::getTemplate, "0")
                    .eq(MaterialArticleDO::getType, reqDTO.getArticleType()));
            if(articles == null || articles.size() <= 0) {
                return PageResult.empty();
            }
            paramVO.setMaterialIdList(articles.stream().map(MaterialArticleDO::getId).collect(Collectors.toList()));
        }

        // auditType carries "1" for a sys_admin role and "2" when the user leads at least one
        // team, whose ids go into leaderTeamIds. An admin who also leads a team sends ["1","2"]. A
        // user with neither sends an empty list.
        List<String> authIds = new ArrayList<>();
        List<String> roleTypes = roleDictService.getAllRoleByUserId(userInfo.getId()).stream().map(RoleDictDO::getRoleType).toList();
        if(roleTypes.contains(RoleTypeEnum.sys_admin.name())) {
            authIds.add("1");
        }
        // Collecting to a set removes duplicate team ids when the user holds several lead
        // memberships in the same team.
        List<String> teamIds = teamMembersService.listLeadTeamByMemberId(userInfo.getId()).stream().map(TeamMembersDO::getTeamId).collect(Collectors.toSet()).stream().toList();
        if(!teamIds.isEmpty()) {
            authIds.add("2");
            paramVO.setLeaderTeamIds(teamIds);
        }
        paramVO.setAuditType(authIds);

        Page page = materialMapper.getPageByParam(paramVO);
        if(page.getRecords() == null || page.getRecords().size() == 0) {
            return PageResult.empty();
        }


        PageResult result = new PageResult();

        // The request's materialType picks the article or the generic enrichment path, so it must
        // match the rows' type for the article fields to be filled.
        result.setList(handleMaterialType(page.getRecords(), reqDTO.getHospId(), reqDTO.getMaterialType()));
        result.setTotal(page.getTotal());

        return result;
    }

    /**
     * Turns material rows into list DTOs. For ARTICLE it joins article statistics and author and
     * auditor names. For any other type it joins team names and author names, falling back to the
     * raw ids when a lookup misses.
     */
    private List<MaterialListRespDTO> handleMaterialType(List<MaterialDO> records, String hospId, String materialType) {
        if(records == null || records.size() == 0) {
            return new ArrayList<>();
        }
        List<MaterialListRespDTO> result = new ArrayList<>();
        if(MaterialTypeEnum.ARTICLE.name().equals(materialType)) {
            // 获取用户信息，团队信息
            List<String> userIds = new ArrayList<>();
            List<String> relateMaterialIds = new ArrayList<>();
            for(MaterialDO mdo: records) {
                if(StringUtil.isNotEmpty(mdo.getAuditUserId())) {
                    userIds.add(mdo.getAuditUserId());
                }
                if(StringUtil.isNotEmpty(mdo.getCreator())) {
                    userIds.add(mdo.getCreator());
                }
                if(StringUtil.isNotEmpty(mdo.getMaterialId())) {
                    relateMaterialIds.add(mdo.getMaterialId());
                }
            }
            // Article rows are keyed by article id, which equals the material row's materialId.
            // Collectors.toMap throws IllegalStateException if the service returns two rows with
            // the same id.
            Map<String, ArticleListRespDTO> articleMap = articleService.listInIdsAndHospId(relateMaterialIds, hospId).stream().collect(Collectors.toMap(ArticleListRespDTO::getId, dto -> dto));
            Map<String, HospitalUserDO> authorMap = userService.mapInIDsAndHospId(userIds, hospId);
            for(MaterialDO mdo: records) {
                MaterialListRespDTO dto = new MaterialListRespDTO();
                dto.setId(mdo.getId());
                dto.setTitle(mdo.getMaterialTitle());
                dto.setUrl(mdo.getMaterialUrl());
                dto.setAppId(mdo.getAppId());
                dto.setType(mdo.getMaterialType().name());
                dto.setMaterialId(mdo.getMaterialId());
                dto.setTeamId(mdo.getTeamId());
                dto.setCreateTime(mdo.getCreateTime());
                dto.setUpdateTime(mdo.getUpdateTime());
                dto.setStatus(mdo.getStatus());
                dto.setAuditTime(mdo.getAuditTime());
                dto.setAuditRemark(mdo.getAuditRemark());
                dto.setAuditType(mdo.getAuditType());


                // Rows whose article is missing, or belongs to another hospital, keep null
                // statistics and tags rather than being dropped.
                if(articleMap.containsKey(mdo.getMaterialId())) {
                    dto.setLinkUrl(articleMap.get(mdo.getMaterialId()).getLinkUrl());
                    dto.setTags(articleMap.get(mdo.getMaterialId()).getTags());
                    dto.setContentSource(articleMap.get(mdo.getMaterialId()).getContentSource());
                    dto.setIsOpen(articleMap.get(mdo.getMaterialId()).getIsOpen());
                    dto.setReadNum(articleMap.get(mdo.getMaterialId()).getReadNum());
                    dto.setSendNum(articleMap.get(mdo.getMaterialId()).getSendNum());
                    dto.setViewNum(articleMap.get(mdo.getMaterialId()).getViewNum());
                    dto.setTeamName(articleMap.get(mdo.getMaterialId()).getTeamName());
                }
                // When the creator is not a known hospital user, authorId falls back to the raw
                // creator value and the creator name stays null.
                if(authorMap.containsKey(mdo.getCreator())){
                    dto.setCreator(authorMap.get(mdo.getCreator()).getName());
                    dto.setAuthorId(authorMap.get(mdo.getCreator()).getId());
                }else{
                    dto.setAuthorId(mdo.getCreator());
                }
                if(authorMap.containsKey(mdo.getAuditUserId())){
                    dto.setAuditUser(authorMap.get(mdo.getAuditUserId()).getName());
                }
                result.add(dto);
            }
        }else{
            ArrayList<String> users = new ArrayList<>();
            ArrayList<String> teamIds = new ArrayList<>();
            records.forEach(mdo->{
                if(mdo.getTeamId() != null) {
                    teamIds.add(mdo.getTeamId());
                }
                if(mdo.getCreator() != null) {
                    users.add(mdo.getCreator());
                }
            });

            Map<String, HospitalUserDO> authorMap = userService.mapInIDsAndHospId(users, hospId);
            Map<String, TeamDO> teamMap = teamService.getMapInTeamIds(teamIds);

            records.forEach(mdo -> {
                MaterialListRespDTO dto = new MaterialListRespDTO();
                dto.setId(mdo.getId());
                dto.setTitle(mdo.getMaterialTitle());
                dto.setUrl(mdo.getMaterialUrl());
                dto.setAppId(mdo.getAppId());
                dto.setType(mdo.getMaterialType().name());
                dto.setMaterialId(mdo.getMaterialId());
                dto.setTeamId(mdo.getTeamId());
                dto.setAuthorId(mdo.getCreator());

                // A team that cannot be resolved shows its raw id as the team name. The same
                // fallback applies to the creator name below.
                if(teamMap.containsKey(mdo.getTeamId())) {
                    dto.setTeamName(teamMap.get(mdo.getTeamId()).getName());
                }else{
                    dto.setTeamName(mdo.getTeamId());
                }

                if(authorMap.containsKey(mdo.getCreator())){
                    dto.setCreator(authorMap.get(mdo.getCreator()).getName());
                }else{
                    dto.setCreator(mdo.getCreator());
                }
                dto.setCreateTime(mdo.getCreateTime());
                result.add(dto);
            });
        }

        return result;
    }

    @Override
    public MaterialDO getByMaterialId(String id) {
        LambdaQueryWrapper<MaterialDO> wrapper = new QueryWrapper<MaterialDO>().lambda()
                .eq(MaterialDO::getStatus, "1");
        // The id conditions are wrapped in and(...) so that the OR stays in parentheses. Without
        // it the status filter would apply to only one side of the OR.
        wrapper.and(inner -> {
            inner.eq(MaterialDO::getMaterialId, id).or().eq(MaterialDO::getId, id);
        });
        wrapper.last("limit 1");
        return getOne(wrapper);
    }

    @Override
    public MaterialDO getByMaterialId(String materialId, String status) {
        if(StringUtil.isEmpty(status)) {
            return getByMaterialId(materialId);
        }
        LambdaQueryWrapper<MaterialDO> wrapper = new QueryWrapper<MaterialDO>().lambda()
                .eq(MaterialDO::getStatus, status);
        wrapper.and(inner -> {
            inner.eq(MaterialDO::getMaterialId, materialId).or().eq(MaterialDO::getId, materialId);
        });
        wrapper.last("limit 1");
        return getOne(wrapper);
    }

    @Override
    public void delByMaterialId(String materialId, String userId) {
        update(new UpdateWrapper<MaterialDO>()
                .lambda().eq(MaterialDO::getMaterialId, materialId)
                .set(MaterialDO::getValidFlag, 0)
                .set(MaterialDO::getUpdater, userId)
                .set(MaterialDO::getUpdateTime, DateUtils.of(new Date())));
    }

    @Override
    public Map<String, MaterialsSimpleRespDTO> mapInIds(List<String> ids, String hospId) {
        HashMap<String, MaterialsSimpleRespDTO> result = new HashMap<>();
        getMaterialsInIdsAndHospId(ids, hospId).stream().forEach(dto -> {
            if(!result.containsKey(dto.getId())) {
                result.put(dto.getId(), dto);
            }
        });
        return result;
    }

    @Override
    public Boolean saveOrUpdateMaterial(MaterialReqVO vo) {
        MaterialDO mdo = new MaterialDO();
        mdo.setMaterialType(vo.getMaterialType());
        mdo.setMaterialTitle(vo.getMaterialTitle());
        mdo.setMaterialUrl(vo.getMaterialUrl());
        mdo.setTeamId(vo.getTeamId());
        mdo.setHospId(vo.getHospId());
        if(!MaterialTypeEnum.ARTICLE.equals(vo.getMaterialType())){
            mdo.setStatus("1");
        }else{
            mdo.setStatus(vo.getStatus());
        }

        if(vo.getCoverId() != null && vo.getCoverId() != ""){
            mdo.setCoverId(vo.getCoverId());
        }
        // appId is kept only for MP materials. For any other type it stays null, and on an update
        // that null may also clear a stored value, depending on the update strategy in use.
        if(MaterialTypeEnum.MP.equals(mdo.getMaterialType())){
            mdo.setAppId(vo.getAppId());
        }
        // With an id, the row is read first. For ARTICLE whose stored status is "1" a copy is
        // saved with a new UUID and originalMaterialId set to the edited id, so the live row stays
        // untouched until the copy replaces it. getByOriginMaterialId later finds that copy.
        // getById must find a row here.
        if(vo.getId() != null && !vo.getId().equals("")) {
            MaterialDO materialDO = getById(vo.getId());
            if(MaterialTypeEnum.ARTICLE.equals(vo.getMaterialType()) && "1".equals(materialDO.getStatus())) {
                mdo.setId(IdUtil.fastSimpleUUID());
                mdo.setOriginalMaterialId(vo.getId());
                return save(mdo);
            }
            mdo.setId(vo.getId());
            if(vo.getMaterialId() != null) {
                mdo.setMaterialId(vo.getMaterialId());
            }
            return updateById(mdo);
        }
        // For a new MP row, materialId defaults to its own new id. An explicit non-empty
        // materialId in the form still overrides that default.
        mdo.setId(IdUtil.fastSimpleUUID());
        if(MaterialTypeEnum.MP.equals(mdo.getMaterialType())){
            mdo.setMaterialId(mdo.getId());
        }
        if(vo.getMaterialId() != null && !vo.getMaterialId().equals("")){
            mdo.setMaterialId(vo.getMaterialId());
        }
        return save(mdo);

    }

    @Override
    public List<MaterialDO> listInIdsAndHospId(List<String> materialIds, String hospId) {
        if(materialIds == null || materialIds.isEmpty()) {
            return new ArrayList<>();
        }
        return list(new QueryWrapper<MaterialDO>().lambda()
                .eq(hospId != null && !hospId.equals(""), MaterialDO::getHospId, hospId)
                .eq(MaterialDO::getStatus, "1")
                .in(MaterialDO::getId, materialIds));
    }

    @Override
    public MaterialDetailRespDTO getMaterialDetail(String id, String getMaterialStatus) {
        MaterialDO mdo = getByMaterialId(id,getMaterialStatus);
        MaterialDetailRespDTO respDTO = new MaterialDetailRespDTO();
        respDTO.setId(mdo.getId());
        respDTO.setTitle(mdo.getMaterialTitle());
        respDTO.setUrl(mdo.getMaterialUrl());
        respDTO.setTeamId(mdo.getTeamId());
        if(MaterialTypeEnum.MP.equals(mdo.getMaterialType())){
            respDTO.setAppId(mdo.getAppId());
        }
        if(mdo.getCoverId() != null && mdo.getCoverId() != ""){
            ResourceDO resourceDO = resourceService.getResource(mdo.getCoverId());
            MaterialDetailRespDTO.CoverInfoRespDTO coverRespDTO = new MaterialDetailRespDTO.CoverInfoRespDTO(resourceDO.getId(),resourceDO.getFilePath());
            respDTO.setCoverInfo(coverRespDTO);
        }
        return respDTO;
    }


    @Override
    public List<MaterialsSimpleRespDTO> getMaterialsInIdsAndHospId(List<String> materialIds, String hospId) {
        List<MaterialsSimpleRespDTO> result = new ArrayList<>();
        if(materialIds == null || materialIds.isEmpty()) {
            return result;
        }
        List<MaterialDO> materials = listInIdsAndHospId(materialIds, hospId);
        if(materials != null && materials.size() > 0) {
            // Covers are resolved in one batch. A material whose cover resource is missing falls
            // back to its stored coverUrl, which may be null.
            Map<String, ResourceDO> resourceMap = resourceService.mapByIds(materials.stream().map(MaterialDO::getCoverId).collect(Collectors.toList()));
            materials.stream().forEach(mdo -> {
                MaterialsSimpleRespDTO dto = new MaterialsSimpleRespDTO();
                dto.setId(mdo.getId());
                dto.setTitle(mdo.getMaterialTitle());
                dto.setMaterialId(mdo.getMaterialId());
                dto.setMaterialType(mdo.getMaterialType().name());
                dto.setUrl(mdo.getMaterialUrl());
                if(mdo.getCoverId() != null && resourceMap.containsKey(mdo.getCoverId())) {
                    dto.setCoverUrl(resourceMap.get(mdo.getCoverId()).getFilePath());
                } else {
                    dto.setCoverUrl(mdo.getCoverUrl());
                }
                result.add(dto);
            });
        }
        // Course packets are looked up by id without a hospital filter. They get the type
        // "COURSE_PACKET" and a fixed shared cover image path.
        List<MaterialsSimpleRespDTO> coursePackets = coursePacketService.listByIds(materialIds).stream().map(cpdo -> {
            MaterialsSimpleRespDTO dto = new MaterialsSimpleRespDTO();
            dto.setId(cpdo.getId());
            dto.setTitle(cpdo.getPacketName());
            dto.setMaterialType("COURSE_PACKET");
            dto.setUrl(cpdo.getPacketUrl());
            dto.setCoverUrl("/pom-resources/assets/img/pic-share-01.png");
            return dto;
        }).toList();
        if(coursePackets != null && coursePackets.size() > 0) {
            result.addAll(coursePackets);
        }
        List<MaterialsSimpleRespDTO> quesLibs = quesLibService.listInIdsAndHospId(materialIds, hospId);
        if(quesLibs != null && quesLibs.size() > 0) {
            result.addAll(quesLibs);
        }
        List<MaterialsSimpleRespDTO> consultationLibs = consultationLibService.getSimpleMaterialByParam(PreConsultationParamVO.builder().idList(materialIds).hospId(hospId).build());
        if(consultationLibs != null && consultationLibs.size() > 0) {
            result.addAll(consultationLibs);
        }
        return result;
    }

    @Override
    public void addMaterialViewNum(String id, String isStatus) {
        MaterialDO mdo = getByMaterialId(id);
        if(mdo == null) {
            return;
        }
        if(MaterialTypeEnum.ARTICLE == mdo.getMaterialType()) {
            MaterialArticleDO articleDO = articleService.getById(mdo.getMaterialId());
            if(articleDO == null) {
                return;
            }
            if(isStatus == null || isStatus.equals("0")) {
                // The counters are read, incremented in memory and written back with updateById,
                // so the stored counters must be non-null for the unboxing to succeed.
                articleDO.setViewNum(articleDO.getViewNum() + 1);
            }
            articleDO.setReadNum(articleDO.getReadNum() + 1);
            articleService.updateById(articleDO);
        }
    }

    @Override
    public Map<String, List<ToDoListRespDTO>> mapRecordInPatientIds(List<String> patientIds, HospitalUserDO user) {
        Map<String, List<ToDoListRespDTO>> result = new HashMap<>();
        if(patientIds == null || patientIds.size() == 0) {
            return result;
        }
        String userId;
        if(Objects.nonNull(user)){
            userId = user.getId();
        }else{
            userId= userService.getLoginUserAuth() == null?null:userService.getLoginUserAuth().getId();
        }

        List<PatientsWxMaterialRecordDO> records = materialRecordMapper.selectByParam(PatientMaterialRecordParamVO.builder()
                .patientIdList(patientIds)
                .build());
        if(records == null || records.size() == 0) {
            return result;
        }
        // Records refer to materials by materialId, so the lookup uses listInMaterialIdsAndHospId
        // with no hospital filter.
        List<String> materialIds = records.stream().map(PatientsWxMaterialRecordDO::getMaterialIdRef).distinct().toList();
        if(materialIds.size() == 0) {
            return result;
        }
        List<MaterialDO> materials = listInMaterialIdsAndHospId(materialIds, null);
        Map<String, MaterialDO> materialMap = new HashMap<>();
        // Only ARTICLE materials are kept. When several published rows share a materialId, the
        // first one listed wins.
        materials.stream().filter(mdo -> MaterialTypeEnum.ARTICLE.equals(mdo.getMaterialType())).forEach(mdo -> {
            if(!materialMap.containsKey(mdo.getMaterialId())) {
                materialMap.put(mdo.getMaterialId(), mdo);
            }
        });
        for(PatientsWxMaterialRecordDO pwmrdo: records) {
            if(!result.containsKey(pwmrdo.getPatientIdRef())) {
                result.put(pwmrdo.getPatientIdRef(), new ArrayList<>());
            }
            if(!materialMap.containsKey(pwmrdo.getMaterialIdRef())) {
                continue;
            }
            MaterialDO mdo = materialMap.get(pwmrdo.getMaterialIdRef());
            ToDoListRespDTO dto = new ToDoListRespDTO();
            dto.setId(mdo.getId());
            dto.setEventId(mdo.getId());
            dto.setType(EventTypeEnum.ARTICLE.name());
            dto.setTime(pwmrdo.getSendDate());
            dto.setEventUrl(mdo.getMaterialUrl());
            dto.setEventContent(mdo.getMaterialTitle());
            // isRead is turned into a string, so a null value becomes the text "null".
            dto.setStatus(String.valueOf(pwmrdo.getIsRead()));
            result.get(pwmrdo.getPatientIdRef()).add(dto);
        }

        return result;
    }

    @Override
    public Boolean migrateArticleToEducationalTest(String hospId) {
        List<MaterialArticleDO> articleDos = materialArticleMapper.queryNewArticleTest();
        // 迁移文章到素材表
        List<MaterialDO> materials = new ArrayList<>();
        List<EducationalResourceLibDO> educationals = articleDos.stream().map(mado -> {
            MaterialDO mdo = new MaterialDO();
            mdo.setId(IdUtil.fastSimpleUUID());
            mdo.setMaterialId(mado.getId());
            mdo.setMaterialType(MaterialTypeEnum.ARTICLE);
            mdo.setMaterialTitle(mado.getTitle());
            mdo.setMaterialUrl(String.format("https://www.portal.example/pages/material/ArticleDetail?id=%s", mado.getId()));
            mdo.setTeamId(mado.getTeamId());
            mdo.setHospId(mado.getHospId());
            mdo.setCoverId(mado.getCoverId());
            mdo.setCreator(mado.getCreator());
            mdo.setUpdater(mado.getUpdater());
            materials.add(mdo);

            EducationalResourceLibDO edudo = new EducationalResourceLibDO();
            edudo.setId(IdUtil.fastSimpleUUID());
            edudo.setTitle(mado.getTitle());
            edudo.setType(ArticleTypeEnum.HealthPromotion);
            edudo.setDepartment("Orthopaedics");
            edudo.setQuoteNum(0);
            edudo.setStatus("1");
            edudo.setArticleId(mado.getId());
            edudo.setCreator(mado.getCreator());
            edudo.setUpdater(mado.getUpdater());
            return edudo;
        }).collect(Collectors.toList());
        return true;
    }

    @Override
    public void saveMaterialRecord(MaterialRecordSaveParamVO paramVO) {
        if(paramVO.getMaterialIds() == null || paramVO.getMaterialIds().size() == 0) {
            return;
        }
        if(paramVO.getPatientIdsSenderMap() == null || paramVO.getPatientIdsSenderMap().size() == 0) {
            return;
        }
        List<String> allPatientIds = paramVO.getPatientIdsSenderMap().values().stream().flatMap(List::stream).distinct().toList();
        if(allPatientIds == null || allPatientIds.size() == 0) {
            return;
        }
        // 获取患者信息
        Map<String, PatientsDO> patientMap;
        // A caller that already loaded the patients can pass them in to skip the lookup. Only
        // patients present in this map receive rows later.
        if(paramVO.getPatientMap() != null && paramVO.getPatientMap().size() > 0) {
            patientMap = paramVO.getPatientMap();
        }else {
            patientMap =
                    patientsService.getPatientsByParam(PatientReqDTO.builder().idList(allPatientIds).build())
                            .stream().collect(Collectors.toMap(PatientsDO::getId, pdo -> pdo));
        }
        if(patientMap == null || patientMap.size() == 0) {
            return;
        }

        // 获取患者团队
        Map<String, List<PatientsTeamDO>> patientTeamMap = new HashMap<>();
        // 获取员工团队
        Map<String, List<TeamMembersDO>> userTeamsMap = new HashMap<>();
        // Patient teams and sender teams are loaded only when no concrete team is given. An empty
        // team id or "-1" means the owning team must be derived per patient in the loop below.
        if(StringUtils.isEmpty(paramVO.getTeamId()) || paramVO.getTeamId().equals("-1")) {
            // 获取患者团队
            patientTeamMap = patientsTeamService.listInPatientIdsAndTeamId(patientMap.keySet().stream().toList(), null).stream()
                    .collect(Collectors.groupingBy(PatientsTeamDO::getPatientId));
            // 获取员工绑定的团队
            userTeamsMap = teamMembersService.getTeamMembersMapByIds(paramVO.getPatientIdsSenderMap().keySet().stream().toList());
        }

        // 课程包转换，获取信息
        List<MaterialDO> materials = new ArrayList<>();
        List<CoursePacketRespDTO> coursePackets = coursePacketService.getCoursePacketByParam(CoursePacketParamVO.builder().idList(paramVO.getMaterialIds()).build());
        List<String> articleIds = new ArrayList<>();
        if(coursePackets != null && coursePackets.size() > 0) {
            // Course packets expand into their articles, which are matched by materialId across
            // all hospitals. The row ids of those articles are remembered in articleIds.
            List<MaterialDO> packetMaterials = listInMaterialIdsAndHospId(coursePackets.stream().flatMap(dto -> dto.getArticleList().stream()).map(CoursePacketArticleRespDTO::getArticleId).toList(), "");
            articleIds.addAll(packetMaterials.stream().map(MaterialDO::getId).toList());
            materials.addAll(packetMaterials);
        }
        // 获取素材表信息
        materials.addAll(listInIdsAndHospId(paramVO.getMaterialIds(), "").stream().filter(mdo -> MaterialTypeEnum.ARTICLE == mdo.getMaterialType() && !articleIds.contains(mdo.getId())).toList());

        List<PatientsWxMaterialRecordDO> records = new ArrayList<>();
        for(String userId : paramVO.getPatientIdsSenderMap().keySet()) {


            // Duplicate patient ids for one sender are removed. A patient listed under two senders
            // still gets rows for each sender.
            List<String> patientIds = paramVO.getPatientIdsSenderMap().get(userId).stream().distinct().toList();
            if(patientIds == null || patientIds.size() == 0) {
                continue;
            }
            List<String> senderTeamIds;
            // 获取员工所在的团队，为健教推送的排序，不按照患者来，，按照健教所在的团队
            if(userTeamsMap.containsKey(userId)) {
                // The sender's teams are ordered by membership update time, newest first, so
                // senderTeamIds.get(0) is the most recently updated membership.
                senderTeamIds = userTeamsMap.get(userId).stream().sorted(Comparator.comparing(BaseNoLogicDO::getUpdateTime).reversed())
                        .map(TeamMembersDO::getTeamId).distinct().toList();
            } else {
                senderTeamIds = new ArrayList<>();
            }

            for(String patientId : patientIds) {
                if(!patientMap.containsKey(patientId)) {
                    continue;
                }
                String teamId = paramVO.getTeamId();
                // 适配宣教团队推送
                if(StringUtils.isEmpty(paramVO.getTeamId()) || "-1".equals(paramVO.getTeamId())) {

                    // 找到该患者所在的团队最新的，归属到该团队
                    List<PatientsTeamDO> patientTeams = patientTeamMap.get(patientId);
                    // Team choice for a patient in teams P1 and P2, with P2 created later. If the
                    // sender belongs to P1, the row goes to P1, the newest patient team the sender
                    // shares. If the sender belongs to neither, it goes to P2, the patient's
                    // newest team. A patient with no team takes the sender's first team. If
                    // neither side has teams, teamId stays empty or "-1".
                    if(patientTeams != null && patientTeams.size() != 0) {
                        // 团队中找到健教所在的团队
                        List<PatientsTeamDO> teamDos = patientTeams.stream().filter(ptdo -> {
                            return senderTeamIds.contains(ptdo.getTeamId());
                        }).sorted(Comparator.comparing(BaseNoLogicDO::getCreateTime).reversed()).toList();

                        if(teamDos != null && teamDos.size() > 0) {
                            teamId = teamDos.get(0).getTeamId();
                        }else{
                            teamId = patientTeams.stream().sorted(Comparator.comparing(BaseNoLogicDO::getCreateTime).reversed()).findFirst().get().getTeamId();
                        }
                    } else {
                        // 找到健教所在的团队
                        if(senderTeamIds != null && senderTeamIds.size() > 0) {
                            teamId = senderTeamIds.get(0);
                        }
                    }
                }
                // A lambda can only capture an effectively final variable, hence the copy of the
                // team chosen in this iteration.
                final String teamId1 = teamId;
                materials.stream().forEach(mdo -> {

                    // Materials whose URL points at the patients index page are left out of the
                    // send records. The URL must be non-null here.
                    if(mdo.getMaterialUrl().indexOf("/pages/patients/index") > -1) {
                        return;
                    }

                    PatientsWxMaterialRecordDO pwmrdo = new PatientsWxMaterialRecordDO();
                    pwmrdo.setMaterialTitle(mdo.getMaterialTitle());
                    pwmrdo.setMaterialIdRef(mdo.getMaterialId());
                    pwmrdo.setEventId(paramVO.getEventId());
                    pwmrdo.setSendDate(paramVO.getSendTime());
                    pwmrdo.setSendType(paramVO.getSendType());
                    pwmrdo.setSource(paramVO.getSource());
                    pwmrdo.setUserIdRef(userId);
                    pwmrdo.setPatientIdRef(patientId);
                    pwmrdo.setPatientWxUserIdRef(patientMap.get(patientId).getWxUserId());
                    pwmrdo.setTeamId(teamId1);
                    records.add(pwmrdo);

                });
            }
        }
        if(records.isEmpty()){
            return;
        }
        // Subscribe messages go out before the insert, one per distinct title, patient and WeChat
        // user as defined by the DTO's equals. If the insert then fails, the messages have already
        // been sent.
        if(subscribeMessagesSwitch){
            // 微信消息推送
            List<WxSubscribeMessageSendDTO> messageSendDTOList =records.stream().map(record -> {
                WxSubscribeMessageSendDTO dto = new WxSubscribeMessageSendDTO();
                dto.setTitle(record.getMaterialTitle());
                dto.setPatientId(record.getPatientIdRef());
                dto.setWxUserId(record.getPatientWxUserIdRef());
                return dto;
            }).distinct().collect(Collectors.toList());
            wxMessageApi.sendSubscribeMessages(messageSendDTOList);
        }
        materialRecordMapper.insertBatch(records);
    }

    @Override
    public void saveMaterialRecordByParamList(List<MaterialRecordSaveParamVO> paramVOList) {
        if(paramVOList == null || paramVOList.size() == 0) {
            return;
        }
        List<String> nums = paramVOList.stream().map(MaterialRecordSaveParamVO::getPatientIdsSenderMap).flatMap(map -> map.values().stream()).flatMap(List::stream).distinct().toList();
        if(nums == null || nums.size() == 0) {
            return;
        }
        paramVOList.stream().forEach(paramVO -> {
            saveMaterialRecord(paramVO);
        });
    }

    @Override
    public List<MessageRecordRespVO> getMessageRecordByParam(PatientMaterialRecordParamVO paramsVO) {
        List<MessageRecordRespVO> result = new ArrayList<>();
        List<PatientsWxMaterialRecordDO> records = new ArrayList<>();
        if(paramsVO.getPageNo() != null && paramsVO.getPageSize() != null) {
            Page page;
            if(paramsVO.getGroupMaterialIdFlag() != null && paramsVO.getGroupMaterialIdFlag()) {
                // Only the grouped paged query receives an explicit Page object. The plain paged
                // query builds its paging from paramsVO itself.
                page = materialRecordMapper.selectPageByParamGroupMaterialId(new Page<>(paramsVO.getPageNo(), paramsVO.getPageSize()), paramsVO);
            }else{
                page = materialRecordMapper.selectPageByParam(paramsVO);
            }
            if(page == null || page.getRecords() == null || page.getRecords().size() == 0) {
                paramsVO.setTotalNum(0L);
                return result;
            }
            records = page.getRecords();
            paramsVO.setTotalNum(page.getTotal());
        }else {
            if(paramsVO.getGroupMaterialIdFlag() != null && paramsVO.getGroupMaterialIdFlag()) {
                records = materialRecordMapper.selectByParamGroupMaterialId(paramsVO);
            }else{
                records = materialRecordMapper.selectByParam(paramsVO);
            }
            paramsVO.setTotalNum((long) records.size());
        }
        if(records == null || records.size() == 0) {
            return result;
        }

        List<String> materialIds = records.stream().map(PatientsWxMaterialRecordDO::getMaterialIdRef).distinct().toList();
        // Material rows are keyed by materialId, which must be unique among the returned rows
        // because Collectors.toMap throws on a duplicate key. Records whose material is not found
        // are skipped below, so the list can be shorter than totalNum.
        Map<String, MaterialDO> materialMap = materialMapper.listByParam(MaterialParamVO.builder().materialIdList(materialIds).build())
                .stream().collect(Collectors.toMap(MaterialDO::getMaterialId, mdo -> mdo));
        // Article details are looked up with the same ids, since an article's row id is what a
        // material row stores as materialId. Non-article materials simply have no entry.
        Map<String, MaterialArticleDO> articleMap = articleService.listByIds(materialIds).stream().collect(Collectors.toMap(MaterialArticleDO::getId, mado -> mado));

        Map<String, HospitalOrgDO> orgMap = orgService.getHospitalOrgMap();

        records.stream().forEach(pwmrdo -> {
            if(!materialMap.containsKey(pwmrdo.getMaterialIdRef())) {
                return;
            }
            MessageRecordRespVO vo = new MessageRecordRespVO();
            vo.setId(String.valueOf(pwmrdo.getId()));
            vo.setMaterialId(pwmrdo.getMaterialIdRef());
            // A record without a send date shows its creation time as the execution time.
            if(pwmrdo.getSendDate() == null) {
                vo.setExecutionTime(pwmrdo.getCreateTime());
            } else {
                vo.setExecutionTime(pwmrdo.getSendDate());
            }
            vo.setTitle(pwmrdo.getMaterialTitle());
            vo.setUrl(materialMap.get(pwmrdo.getMaterialIdRef()).getMaterialUrl());
            vo.setIsStatus(String.valueOf(pwmrdo.getIsRead()));
            vo.setQwUserId(pwmrdo.getUserIdRef());
            if(orgMap.containsKey(materialMap.get(pwmrdo.getMaterialIdRef()).getHospId())) {
                vo.setQwHospitalName(orgMap.get(materialMap.get(pwmrdo.getMaterialIdRef()).getHospId()).getOrgName());
            }

            vo.setMaterialType(materialMap.get(pwmrdo.getMaterialIdRef()).getMaterialType().name());
            if(articleMap.containsKey(pwmrdo.getMaterialIdRef())){
                // The article type alias and content source are filled only for article materials.
                // Both must be non-null on the article row.
                vo.setMaterialArticleType(articleMap.get(pwmrdo.getMaterialIdRef()).getType().getAlias());
                vo.setMaterialArticleSource(articleMap.get(pwmrdo.getMaterialIdRef()).getContentSource().name());
            }
            vo.setPatientId(pwmrdo.getPatientIdRef());
            result.add(vo);
        });
        return result;
    }

    @Override
    public List<MaterialDO> listInMaterialIdsAndHospId(List<String> materialIds, String hospId) {
        if(materialIds == null || materialIds.size() == 0) {
            return new ArrayList<>();
        }
        return list(new QueryWrapper<MaterialDO>().lambda()
                .eq(StringUtils.isNotEmpty(hospId), MaterialDO::getHospId, hospId)
                .eq(MaterialDO::getStatus, "1")
                .in(MaterialDO::getMaterialId, materialIds));
    }


    @Override
    @Transactional(rollbackFor = Exception.class)
    public void syncHospEducation(List<PatientMessageReqDTO> reqDTOList) {
        if(reqDTOList == null || reqDTOList.size() == 0) {
            return;
        }
        // 按照诊断类型进行分类
        Map<String, List<PatientMessageReqDTO>> typeMap = reqDTOList.stream().collect(Collectors.groupingBy(PatientMessageReqDTO::getType));
        // 当天已经推送数据
        Map<String, List<PatientsWxMaterialRecordDO>> materialRecordMap = new HashMap<>();
        List<String> patientIds = reqDTOList.stream().map(PatientMessageReqDTO::getPatientId).distinct().toList();
        // Local midnight of today bounds the records treated as already sent. Records from earlier
        // days never block a resend.
        LocalDateTime startTime = LocalDateTime.now().withHour(0).withMinute(0).withSecond(0);
        if(patientIds != null && patientIds.size() > 0) {
            materialRecordMap =
                    materialRecordMapper.selectByParam(PatientMaterialRecordParamVO.builder()
                                    .patientIdList(patientIds)
                                    .sendStartTime(startTime)
                            .build()).stream()
                            .collect(Collectors.groupingBy(PatientsWxMaterialRecordDO::getPatientIdRef));
        }
        // 遍历类型，多线程执行推送
        for(String type : typeMap.keySet()) {
            if("diag".equals(type)) {
                Map<String, List<PatientsWxMaterialRecordDO>> finalMaterialRecordMap = materialRecordMap;
                // The worker runs on its own thread, so this method returns before any records are
                // written. The thread's database work does not take part in this method's
                // transaction, and its failures are only logged inside the worker.
                new Thread(()->{syncHospDiagEducation(typeMap.get(type), finalMaterialRecordMap);}).start();
            }else{
                Map<String, List<PatientsWxMaterialRecordDO>> finalMaterialRecordMap1 = materialRecordMap;
                new Thread(()->{syncHospAdmitEducation(typeMap.get(type), finalMaterialRecordMap1);}).start();
            }
        }
    }

    @Override
    public void updateRecordByPatientId(String beforeId, String afterId, String afterName) {
        if(StringUtil.isNotEmpty(beforeId)) {
            materialRecordMapper.update(new UpdateWrapper<PatientsWxMaterialRecordDO>().lambda()
                    .eq(PatientsWxMaterialRecordDO::getPatientIdRef, beforeId)
                    .ne(PatientsWxMaterialRecordDO::getStatus, "2")
                    .set(PatientsWxMaterialRecordDO::getPatientIdRef, afterId));
            QuestionnairePatientDO quesP = new QuestionnairePatientDO();
            if(StringUtil.isNotEmpty(afterName)) {
                quesP.setPatientName(afterName);
            }
            quesP.setPatientId(afterId);
            quesPatientService.updateByPatientId(quesP, beforeId);
            consultationResultInfoService.mergePatientResultList(beforeId, afterId);
        }
    }

    @Override
    public Boolean isExistsMaterialTitle(String materialTitle) {
        List<MaterialDO> materialList = list(new LambdaQueryWrapper<MaterialDO>().eq(MaterialDO::getMaterialTitle, materialTitle));
        if(materialList!=null&&materialList.size()>0){
            return true;
        }
        return false;
    }

    @Override
    public MaterialDO getByOriginMaterialId(String origMaterialId) {
        return getOne(new LambdaQueryWrapper<MaterialDO>().eq(MaterialDO::getOriginalMaterialId, origMaterialId)
                .ne(MaterialDO::getStatus, "1")
                .last("limit 1"));
    }

    /**
     * 系统推送入院宣教
     */
    private void syncHospAdmitEducation(List<PatientMessageReqDTO> reqDTOList, Map<String, List<PatientsWxMaterialRecordDO>> materialRecordMap) {
        try {
            LocalDateTime startTime = LocalDateTime.now();
            log.info("开始同步二次入院-入院宣教, 开始时间：{}, 入参：{}", startTime, reqDTOList);
            if(reqDTOList == null || reqDTOList.size() == 0) {
                return;
            }

            List<String> patientIds = new ArrayList<>();
            Set<String> sceneKeys = new HashSet<>();
            Map<String, PatientMessageReqDTO> patientMessageMap = new HashMap<>();
            // 处理数据
            for(PatientMessageReqDTO dto: reqDTOList) {
                if(StringUtil.isNotEmpty(dto.getPatientId())) {
                    patientIds.add(dto.getPatientId());
                }
                if(StringUtil.isNotEmpty(dto.getWardCode())) {
                    sceneKeys.add(dto.getWardCode());
                }
                // Keeps one message per patient, the one with the later admitDate. With two
                // messages admitted on day 1 and day 3, the day-3 message is kept. Every message
                // must carry an admitDate, or the comparison fails.
                if(!patientMessageMap.containsKey(dto.getPatientId())) {
                    patientMessageMap.put(dto.getPatientId(), dto);
                } else {
                    if(DateUtils.of(dto.getAdmitDate()).isAfter(DateUtils.of(patientMessageMap.get(dto.getPatientId()).getAdmitDate()))) {
                        patientMessageMap.put(dto.getPatientId(), dto);
                    }
                }
            }
            List<PatientsDO> patients = patientsService.getPatientsByParam(PatientReqDTO.builder().idList(patientIds).build());
            // 获取 病房&团队配置
            List<EducationWardRefDO> refs = educationWardRefService.listByParam(EducationWardRefVO.builder()
                    .wardCodes(sceneKeys.stream().toList())
                    .build()).stream().sorted(Comparator.comparing(BaseNoLogicDO::getUpdateTime)).toList();
            Map<String, String> sceneMap = new HashMap<>();
            for(EducationWardRefDO ref : refs) {
                if(StringUtil.isEmpty(ref.getSceneId())) {
                    continue;
                }
                sceneMap.put(ref.getWardCode(), ref.getSceneId());
            }
            // 获取场景数据
            SceneListReqDTO sceneListReqDTO = new SceneListReqDTO();
            // Only scenes with status "1" are loaded. A ward whose scene is not active is skipped
            // later because its scene is missing from sceneDoMap.
            sceneListReqDTO.setStatus("1");
            sceneListReqDTO.setIdList(sceneMap.values().stream().distinct().toList());
            List<SceneDO> scenes = sceneService.listByParam(sceneListReqDTO);

            Map<String, SceneDO> sceneDoMap = scenes.stream().collect(Collectors.toMap(SceneDO::getId, sdo -> sdo));
            Map<String, List<String>> sceneResourceMap = new HashMap<>();
            String hospId = null;
            // The hospital id comes from the first loaded scene that carries one and is used to
            // filter every scene's resources, so the batch is assumed to belong to one hospital.
            for(SceneDO sdo: scenes) {
                if(StringUtil.isEmpty(hospId)) {
                    hospId = sdo.getHospitalId();
                }
                if(StringUtil.isEmpty(sdo.getWelResources())) {
                    continue;
                }
                // welResources is a comma-separated list of resource ids. Scenes with none are
                // left out of sceneResourceMap and therefore send nothing.
                sceneResourceMap.put(sdo.getId(), Arrays.stream(sdo.getWelResources().split(",")).toList());
            }
            List<MaterialsSimpleRespDTO> materials = getMaterialsInIdsAndHospId(sceneResourceMap.values().stream().flatMap(List::stream).distinct().toList(), hospId);
            Map<String, MaterialsSimpleRespDTO> articleMap = new HashMap<>();
            List<String> packetIds = new ArrayList<>();
            for (MaterialsSimpleRespDTO dto : materials) {
                if("COURSE_PACKET".equals(dto.getMaterialType())) {
                    packetIds.add(dto.getId());
                }
                if("ARTICLE".equals(dto.getMaterialType())) {
                    articleMap.put(dto.getId(), dto);
                }
            }
            // Course packets found among the resources are replaced by their articles. Only
            // ARTICLE and COURSE_PACKET items are kept, so questionnaire or pre-consultation
            // resources of a scene are not sent by this worker.
            Map<String, List<CoursePacketArticleRespDTO>> packetArticleMap = coursePacketArticleService.mapPacketIdByPacketIds(packetIds);
            // 场景对应的待推送素材
            Map<String, List<MaterialsSimpleRespDTO>> sceneResourceDTOMap = new HashMap<>();
            for (String sceneId : sceneResourceMap.keySet()) {
                List<MaterialsSimpleRespDTO> dtos = new ArrayList<>();
                for (String resourceId : sceneResourceMap.get(sceneId)) {
                    if(articleMap.containsKey(resourceId)) {
                        dtos.add(articleMap.get(resourceId));
                    }
                    if(packetArticleMap.containsKey(resourceId)) {
                        // Packet articles are carried with the packet-article id, the article name
                        // as title and the article id as materialId. Those two are the fields the
                        // send loop reads.
                        dtos.addAll(packetArticleMap.get(resourceId).stream().map(cpado -> {
                            MaterialsSimpleRespDTO msrdto = new MaterialsSimpleRespDTO();
                            msrdto.setId(cpado.getId());
                            msrdto.setTitle(cpado.getArticleName());
                            msrdto.setMaterialId(cpado.getArticleId());
                            return msrdto;
                        }).toList());
                    }
                    // The scene's list is stored on every pass of the inner loop. This has the
                    // same effect as storing it once, since the same list object is kept growing.
                    sceneResourceDTOMap.put(sceneId, dtos);
                }
            }
            if(sceneResourceDTOMap == null || sceneResourceDTOMap.size() == 0) {
                return;
            }
            List<PatientsWxMaterialRecordDO> pwRecords = new ArrayList<>();

            Map<String, Integer> sendCountInMaterialId = new HashMap<>();
            LocalDateTime nowDate = LocalDateTime.now();
            // 遍历患者，取最新的入院宣教场景,发送信息
            for(PatientsDO patient: patients) {
                // 二次入院数据
                if(!patientMessageMap.containsKey(patient.getId())) {
                    continue;
                }
                PatientMessageReqDTO twoMessage = patientMessageMap.get(patient.getId());
                // A patient is skipped unless the ward has a ref with a scene, that scene has
                // resources, and the scene is active.
                if(!sceneMap.containsKey(twoMessage.getWardCode()) ||
                        !sceneResourceDTOMap.containsKey(sceneMap.get(twoMessage.getWardCode())) ||
                !sceneDoMap.containsKey(sceneMap.get(twoMessage.getWardCode()))) {
                    continue;
                }

                // 已经推送列表
                List<String> hasSend = new ArrayList<>();
                if(materialRecordMap.containsKey(patient.getId())) {
                    // With an admission date, only titles sent today after that moment count as
                    // already sent, so material sent before this admission is sent again. Without
                    // a date, every title sent today counts. Records without a send date never
                    // count once a date is known.
                    LocalDateTime twoAdmitDate = twoMessage.getAdmitDate() != null?DateUtils.of(twoMessage.getAdmitDate()):null;
                    hasSend.addAll(materialRecordMap.get(patient.getId()).stream().filter(ac -> {
                        if(twoAdmitDate == null) {
                            return true;
                        }
                        if(ac.getSendDate() == null) {
                            return false;
                        }
                        return ac.getSendDate().isAfter(twoAdmitDate);
                    }).map(PatientsWxMaterialRecordDO::getMaterialTitle).distinct().toList());
                }



                // 推送场景场景，场景推送
                SceneDO sdo = sceneDoMap.get(sceneMap.get(twoMessage.getWardCode()));
                // The first comma-separated user id of the scene is the sender of every record.
                // The scene's userIds must be non-null.
                String materialSender = sdo.getUserIds().split(",")[0];
                // 黑名单检查
                List<String> filterMaterialIds = sceneResourceDTOMap.get(sceneMap.get(twoMessage.getWardCode())).stream().map(MaterialsSimpleRespDTO::getMaterialId).toList();
                // When the filter returns nothing for this patient and these material ids, the
                // patient gets no record at all.
                if(patientsBlacklistRecordService.queryPatientsFilter(List.of(patient.getId()), filterMaterialIds, null).isEmpty()) {
                    continue;
                }
                for(MaterialsSimpleRespDTO msdto: sceneResourceDTOMap.get(sceneMap.get(twoMessage.getWardCode()))) {
                    // Already-sent checks compare titles, not ids, so a renamed article counts as
                    // new and two materials with the same title count as one.
                    if(hasSend.contains(msdto.getTitle())) {
                        continue;
                    }
                    PatientsWxMaterialRecordDO pwmrdo = new PatientsWxMaterialRecordDO();
                    pwmrdo.setMaterialIdRef(msdto.getMaterialId());
                    pwmrdo.setMaterialTitle(msdto.getTitle());
                    pwmrdo.setPatientIdRef(patient.getId());
                    pwmrdo.setPatientWxUserIdRef(patient.getWxUserId());
                    pwmrdo.setSendDate(nowDate);
                    pwmrdo.setTeamId(sdo.getTeamId());
                    pwmrdo.setUserIdRef(materialSender);
                    pwmrdo.setSendType("SYSTEM");
                    pwmrdo.setEventId(null);
                    pwmrdo.setSource("系统推送");
                    pwRecords.add(pwmrdo);
                    // Counts sends per materialId across all patients, so two patients receiving
                    // article X give X a count of 2. The totals are added to the articles' send
                    // counters after the insert.
                    if(sendCountInMaterialId.containsKey(msdto.getMaterialId())) {
                        sendCountInMaterialId.put(msdto.getMaterialId(), sendCountInMaterialId.get(msdto.getMaterialId()) + 1);
                    }else{
                        sendCountInMaterialId.put(msdto.getMaterialId(), 1);
                    }
                }
            }
            // As in saveMaterialRecord, subscribe messages are sent before the batch insert, and
            // the send counters are updated after it.
            if(pwRecords.size() > 0) {
                if(subscribeMessagesSwitch){
                    // 微信消息推送
                    List<WxSubscribeMessageSendDTO> messageSendDTOList =pwRecords.stream().map(record -> {
                        WxSubscribeMessageSendDTO dto = new WxSubscribeMessageSendDTO();
                        dto.setTitle(record.getMaterialTitle());
                        dto.setPatientId(record.getPatientIdRef());
                        dto.setWxUserId(record.getPatientWxUserIdRef());
                        return dto;
                    }).distinct().collect(Collectors.toList());
                    wxMessageApi.sendSubscribeMessages(messageSendDTOList);
                }

                materialRecordMapper.insertBatch(pwRecords);
            }
            if(sendCountInMaterialId.size() > 0) {
                articleService.addMaterialSendNum(sendCountInMaterialId);
            }
            LocalDateTime endTime = LocalDateTime.now();
            log.info("系统推送完成，耗时：{}", Duration.between(startTime, endTime).getSeconds());
        }catch (Exception e) {
            log.error("系统自动插入二次入院-入院宣教异常", e);
        }
    }

    /**
     * 系统推送疾病宣教
     */
    private void syncHospDiagEducation(List<PatientMessageReqDTO> reqDTOList, Map<String, List<PatientsWxMaterialRecordDO>> materialRecordMap) {
        try {
            LocalDateTime startTime = LocalDateTime.now();
            log.info("开始同步二次入院-疾病宣教, 开始时间：{}, 入参：{}", startTime, reqDTOList);
            if(reqDTOList == null || reqDTOList.size() == 0) {
                return;
            }
            // Messages are not deduplicated per patient here. A patient with two diagnosis
            // messages is handled twice, and the second pass does not see the rows queued by the
            // first.
            List<String> patientIds = reqDTOList.stream().map(PatientMessageReqDTO::getPatientId).distinct().toList();
            Map<String, PatientsDO> patientMap = patientsService.mapInIdsAndHospId(patientIds, null);

            List<String> sceneKeys = reqDTOList.stream().map(PatientMessageReqDTO::getWardCode).distinct().toList();
            // 获取 病房&团队配置
            Map<String, List<EducationWardRefDO>> refMap =
                    educationWardRefService.listByParam(EducationWardRefVO.builder().wardCodes(sceneKeys).build()).stream()
                    .collect(Collectors.groupingBy(EducationWardRefDO::getWardCode));
            if(refMap == null || refMap.size() == 0) {
                return;
            }

            List<PatientsWxMaterialRecordDO> pwRecords = new ArrayList<>();
            Map<String, Integer> sendCount = new HashMap<>();
            for(PatientMessageReqDTO dto: reqDTOList) {
                if(!patientMap.containsKey(dto.getPatientId()) || !refMap.containsKey(dto.getWardCode())) {
                    continue;
                }
                List<EducationWardRefDO> patientRefs = refMap.get(dto.getWardCode());
                List<String> teamIds = new ArrayList<>();
                // "-1" is always in the team list next to the ward refs' teams, so groups and
                // plans stored under that value also match.
                teamIds.add("-1");
                List<String> sceneIds = new ArrayList<>();
                patientRefs.stream().forEach(ref->{
                    teamIds.add(ref.getTeamId());
                    if(StringUtil.isNotEmpty(ref.getSceneId())) {
                        sceneIds.add(ref.getSceneId());
                    }
                });

                // 获取患者所在的团队/分组匹配
                List<PatientsGroupDO> labelGroups = patientsGroupService.listGroupIdByTagName(dto.getAdmitDiagName(), teamIds);
                List<String> patientGroups = patientsGroupService.listGroupIdByPatientId(dto.getPatientId(), teamIds);
                // A group must both match the diagnosis tag and contain the patient. With tag
                // groups {G1, G2} and patient groups {G2, G3}, only G2 survives and is filed under
                // its team.
                if(labelGroups == null || labelGroups.size() == 0 || patientGroups == null || patientGroups.size() == 0) {
                    continue;
                }
                List<String> groupIds = new ArrayList<>();
                Map<String, List<String>> teamGroups = new HashMap<>();
                for(PatientsGroupDO pgdo: labelGroups) {
                    if(patientGroups.contains(pgdo.getId())) {
                        groupIds.add(pgdo.getId());
                        if(!teamGroups.containsKey(pgdo.getTeamId())) {
                            teamGroups.put(pgdo.getTeamId(), new ArrayList<>());
                        }
                        teamGroups.get(pgdo.getTeamId()).add(pgdo.getId());
                    }
                }
                if(teamGroups.size() == 0) {
                    continue;
                }
                // 查询计划
                List<PlanLibDO> planLibs = planLibMapper.listByParams(PlanParamsVO.builder().status("1").groupIdList(groupIds).teamIdList(teamIds).build());
                if(planLibs == null || planLibs.size() == 0) {
                    continue;
                }

                // 查询计划下的定时任务
                Map<String, String> planLibTeamMap = planLibs.stream().collect(Collectors.toMap(PlanLibDO::getId, PlanLibDO::getTeamId));
                // Only REGULAR tasks with start time 0 and time type 1 or 3 are taken. Their
                // attachments are comma-separated material ids, deduplicated within each task.
                List<PlanTaskDO> planTasks = planTaskService.listByParams(PlanTaskParamVO.builder().startTime(0)
                        .timeTypeList(List.of(1,3))
                        .taskType(SendTypeEnum.REGULAR.name())
                        .planIds(planLibs.stream().map(PlanLibDO::getId).distinct().toList())
                        .build());
                if(planTasks == null || planTasks.size() == 0) {
                    continue;
                }
                Map<String, List<String>> teamMaterialIdMap = new HashMap<>();
                List<String> allMaterialIds = new ArrayList<>();
                for(PlanTaskDO ptdo: planTasks) {
                    if(!planLibTeamMap.containsKey(ptdo.getPlanId())) {
                        continue;
                    }
                    // Attachments are grouped under the owning plan's team. A ref later sends only
                    // what its own team's plans attach.
                    String teamId = planLibTeamMap.get(ptdo.getPlanId());
                    if(!teamMaterialIdMap.containsKey(teamId)) {
                        teamMaterialIdMap.put(teamId, new ArrayList<>());
                    }
                    if(StringUtil.isNotEmpty(ptdo.getAttachments())) {
                        List<String> materials = Arrays.stream(ptdo.getAttachments().split(",")).distinct().toList();
                        allMaterialIds.addAll(materials);
                        teamMaterialIdMap.get(teamId).addAll(materials);
                    }
                }
                if(allMaterialIds.isEmpty()){
                    continue;
                }
                // 黑名单检查
                if(patientsBlacklistRecordService.queryPatientsFilter(List.of(dto.getPatientId()), allMaterialIds, null).isEmpty()) {
                    continue;
                }

                // No hospital filter is applied when resolving attachments here. As in the
                // admission worker, only ARTICLE and COURSE_PACKET items are sent.
                List<MaterialsSimpleRespDTO> materials = getMaterialsInIdsAndHospId(allMaterialIds, null);
                Map<String, MaterialsSimpleRespDTO> articles = new HashMap<>();
                List<String> packetIds = new ArrayList<>();
                for (MaterialsSimpleRespDTO dto2 : materials) {
                    if("COURSE_PACKET".equals(dto2.getMaterialType())) {
                        packetIds.add(dto2.getId());
                    }
                    if("ARTICLE".equals(dto2.getMaterialType())) {
                        articles.put(dto2.getId(), dto2);
                    }
                }
                Map<String, List<CoursePacketArticleRespDTO>> packetMap = coursePacketArticleService.mapPacketIdByPacketIds(packetIds);
                // 场景作为推送人
                SceneListReqDTO sceneListReqDTO = new SceneListReqDTO();
                sceneListReqDTO.setIdList(sceneIds);
                // Scenes are loaded without a status filter, unlike the admission worker. Only the
                // first user id of each scene is used, as the sender.
                Map<String, SceneDO> sceneDoMap = sceneService.listByParam(sceneListReqDTO).stream().collect(Collectors.toMap(SceneDO::getId, sdo -> sdo));

                List<String> hasSendList = new ArrayList<>();
                if(materialRecordMap.containsKey(dto.getPatientId())) {
                    // The already-sent rule is the same as in the admission worker: titles sent
                    // today after the admission date, or all of today's titles when the date is
                    // missing.
                    LocalDateTime twoAdmitDate = dto.getAdmitDate() != null?DateUtils.of(dto.getAdmitDate()):null;
                    hasSendList.addAll(materialRecordMap.get(dto.getPatientId()).stream().filter(ac -> {
                        if(twoAdmitDate == null) {
                            return true;
                        }
                        if(ac.getSendDate() == null) {
                            return false;
                        }
                        return ac.getSendDate().isAfter(twoAdmitDate);
                    }).map(PatientsWxMaterialRecordDO::getMaterialTitle).distinct().toList());
                }

                for(EducationWardRefDO ref: patientRefs) {
                    // A ref needs a team, a scene, attachments for that team and a loaded scene,
                    // or it sends nothing.
                    if(StringUtil.isEmpty(ref.getTeamId()) || StringUtil.isEmpty(ref.getSceneId()) ||  !teamMaterialIdMap.containsKey(ref.getTeamId()) || !sceneDoMap.containsKey(ref.getSceneId())) {
                        continue;
                    }
                     List<String> materialDtos = teamMaterialIdMap.get(ref.getTeamId());
                     String materialSender = sceneDoMap.get(ref.getSceneId()).getUserIds().split(",")[0];
                     // hasSend is reset for each ref, so deduplication by id holds only within one
                     // ref. A title already sent earlier today is still skipped through
                     // hasSendList.
                     List<String> hasSend = new ArrayList<>();
                     for(String materialId: materialDtos) {
                         // A direct article is sent once per ref and recorded in sendCount under
                         // its materialId. The continue keeps an id that is an article from also
                         // being tried as a packet.
                         if(articles.containsKey(materialId) && !hasSend.contains(materialId)) {
                             MaterialsSimpleRespDTO msrdto = articles.get(materialId);
                             if(hasSendList.contains(msrdto.getTitle())) {
                                 continue;
                             }
                             PatientsWxMaterialRecordDO pwmrdo = new PatientsWxMaterialRecordDO();
                             pwmrdo.setMaterialIdRef(msrdto.getMaterialId());
                             pwmrdo.setMaterialTitle(msrdto.getTitle());
                             pwmrdo.setPatientIdRef(dto.getPatientId());
                             pwmrdo.setPatientWxUserIdRef(patientMap.get(dto.getPatientId()).getWxUserId());
                             // All rows of this run share the worker's start time as send date.
                             pwmrdo.setSendDate(startTime);
                             pwmrdo.setTeamId(ref.getTeamId());
                             pwmrdo.setUserIdRef(materialSender);
                             pwmrdo.setSendType("SYSTEM");
                             pwmrdo.setEventId(null);
                             pwmrdo.setSource("系统推送");
                             pwRecords.add(pwmrdo);
                             if(sendCount.containsKey(msrdto.getMaterialId())) {
                                 sendCount.put(msrdto.getMaterialId(), sendCount.get(msrdto.getMaterialId()) + 1);
                             }else{
                                 sendCount.put(msrdto.getMaterialId(), 1);
                             }
                             hasSend.add(materialId);
                             continue;
                         }
                         if(packetMap.containsKey(materialId)) {
                             packetMap.get(materialId).stream().forEach(cpado -> {
                                 if(hasSend.contains(cpado.getId())) {
                                     return;
                                 }
                                 if(hasSendList.contains(cpado.getArticleName())) {
                                     return;
                                 }
                                 PatientsWxMaterialRecordDO pwmrdo = new PatientsWxMaterialRecordDO();
                                 pwmrdo.setMaterialIdRef(cpado.getArticleId());
                                 pwmrdo.setMaterialTitle(cpado.getArticleName());
                                 pwmrdo.setPatientIdRef(dto.getPatientId());
                                 pwmrdo.setPatientWxUserIdRef(patientMap.get(dto.getPatientId()).getWxUserId());
                                 pwmrdo.setSendDate(startTime);
                                 pwmrdo.setTeamId(ref.getTeamId());
                                 pwmrdo.setUserIdRef(materialSender);
                                 pwmrdo.setSendType("SYSTEM");
                                 pwmrdo.setEventId(null);
                                 pwmrdo.setSource("系统推送");
                                 pwRecords.add(pwmrdo);
                                 hasSend.add(cpado.getId());
                                 // Packet articles are counted under the packet-article id rather
                                 // than the article's materialId, so their send totals are keyed
                                 // differently from direct articles.
                                 if(sendCount.containsKey(cpado.getId())) {
                                     sendCount.put(cpado.getId(), sendCount.get(cpado.getId()) + 1);
                                 }else{
                                     sendCount.put(cpado.getId(), 1);
                                 }
                             });
                         }
                     }
                }
            }

            if(!pwRecords.isEmpty()) {

                // Subscribe messages are sent before the batch insert, as in the other send paths,
                // and the send counters are updated only after the insert.
                if(subscribeMessagesSwitch){
                    // 微信消息推送
                    List<WxSubscribeMessageSendDTO> messageSendDTOList =pwRecords.stream().map(record -> {
                        WxSubscribeMessageSendDTO dto = new WxSubscribeMessageSendDTO();
                        dto.setTitle(record.getMaterialTitle());
                        dto.setPatientId(record.getPatientIdRef());
                        dto.setWxUserId(record.getPatientWxUserIdRef());
                        return dto;
                    }).distinct().collect(Collectors.toList());
                    wxMessageApi.sendSubscribeMessages(messageSendDTOList);
                }
                materialRecordMapper.insertBatch(pwRecords);
            }
            if(!sendCount.isEmpty()) {
                articleService.addMaterialSendNum(sendCount);
            }
            LocalDateTime endTime = LocalDateTime.now();
            log.info("系统推送完成，耗时：{}", Duration.between(startTime, endTime).getSeconds());
        }catch (Exception e){
            log.error("系统自动插入二次入院-疾病宣教异常", e);
        }
    }
}
