/*
 * Serves patient WeChat-user rows through MyBatis-Plus and joins them with patients, care teams,
 * team members, tag records, education-material read records, questionnaires, pre-consultation
 * results and messages. Most flows start from getPatientListByWxUserId, which gathers a WeChat
 * user's patients from both the direct wxUserId link and the association table. Other methods then
 * batch-load teams, members, users and tag records by id lists and stitch them into view objects
 * in memory rather than per row. Apart from injected collaborators and two configuration values,
 * no instance field is written, so each call stands alone. Write paths mark material records read,
 * add patients to teams, or push a contact remark to the WeChat customer API.
 */
package np.module.base.service.patient;

import cn.hutool.core.util.IdUtil;

import com.alibaba.cloud.commons.lang.StringUtils;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import jodd.util.StringUtil;

import np.framework.common.exception.util.ServiceExceptionUtil;
import np.framework.common.pojo.PageResult;
import np.framework.common.util.collection.CollectionUtils;
import np.framework.common.util.date.DateUtils;
import np.framework.common.util.object.BeanUtils;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.api.event.dto.req.EventListReqDTO;
import np.module.base.api.event.dto.resp.ToDoListRespDTO;
import np.module.base.api.hospital.dto.resp.UserLoginInfoRespDTO;
import np.module.base.api.material.dto.resp.ArticleListRespDTO;
import np.module.base.api.material.dto.resp.MaterialsSimpleRespDTO;
import np.module.base.api.message.dto.req.MessageListReqDTO;
import np.module.base.api.patient.dto.req.PatientReqDTO;
import np.module.base.api.patient.dto.req.PatientToDoListReq;
import np.module.base.api.patient.dto.req.PatientWxUsersReqDTO;
import np.module.base.api.patient.dto.resp.PatientAssociationRespDTO;
import np.module.base.api.tag.dto.req.TagOperateStatsRecordReqDTO;
import np.module.base.dal.dataobject.event.PatientsWxTodoRecordDO;
import np.module.base.dal.dataobject.hospital.HospitalOrgDO;
import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.module.base.dal.dataobject.hospital.HospitalUserWxUserDO;
import np.module.base.dal.dataobject.material.MaterialDO;
import np.module.base.dal.dataobject.message.MessageDO;
import np.module.base.dal.dataobject.patient.PatientsDO;
import np.module.base.dal.dataobject.patient.PatientsTeamDO;
import np.module.base.dal.dataobject.patient.PatientsWxMaterialRecordDO;
import np.module.base.dal.dataobject.patient.PatientsWxUsersAssociationDO;
import np.module.base.dal.dataobject.patient.PatientsWxUsersDO;
import np.wx.dal.dataobject.scene.SceneDO;
import np.module.base.dal.dataobject.tag.TagLibDO;
import np.module.base.dal.dataobject.tag.TagOperateStatsRecordDO;
import np.module.base.dal.dataobject.team.TeamDO;
import np.module.base.dal.dataobject.team.TeamMembersDO;
import np.module.base.dal.mysql.event.PatientsWxTodoRecordMapper;
import np.module.base.dal.mysql.patient.PatientsMapper;
import np.module.base.dal.mysql.patient.PatientsTeamMapper;
import np.module.base.dal.mysql.patient.PatientsWxMaterialRecordMapper;
import np.module.base.dal.mysql.patient.PatientsWxUsersMapper;
import np.module.base.dal.mysql.scene.SceneMapper;
import np.module.base.dal.mysql.tag.TagLibMapper;
import np.module.base.dal.mysql.tag.TagOperateStatsRecordMapper;
import np.module.base.enums.event.EventTypeEnum;
import np.module.base.enums.material.MaterialTypeEnum;
import np.module.base.enums.role.RoleTypeEnum;
import np.module.base.enums.tag.TagAttrEnum;
import np.module.base.enums.tag.TagClassEnum;
import np.module.base.service.event.PatientsWxTodoRecordService;
import np.module.base.service.hospital.HospitalOrgService;
import np.module.base.service.hospital.HospitalUserService;
import np.module.base.service.hospital.HospitalUserWxUserService;
import np.module.base.service.material.MaterialArticleService;
import np.module.base.service.material.MaterialService;
import np.module.base.service.message.MessageReceiverService;
import np.module.base.service.message.MessageService;
import np.module.base.service.preConsultation.PreConsultationResultInfoService;
import np.module.base.service.questionnaire.QuestionnaireLibService;
import np.module.base.service.questionnaire.QuestionnairePatientService;
import np.module.base.service.tag.TagLibService;
import np.module.base.service.tag.TagOperateStatsRecordService;
import np.module.base.service.team.TeamMembersService;
import np.module.base.service.team.TeamService;
import np.module.system.api.wx.WxCustomerApi;
import np.module.system.api.wx.dto.CustomerRemarkReqDTO;
import np.module.system.controller.admin.hospital.vo.UserWxUserParamsVO;
import np.module.system.controller.admin.patient.vo.PatientArchiveVO;
import np.module.system.controller.admin.patient.vo.PatientAssociationVO;
import np.module.system.controller.admin.patient.vo.PatientMaterialRecordParamVO;
import np.module.system.controller.admin.patient.vo.PatientWxUsersParamVO;
import np.module.system.controller.admin.preConsultation.vo.PreResultInfoParamVO;
import np.module.system.controller.admin.tag.vo.TagOptionVO;
import np.module.system.controller.app.patient.vo.AddPatientToDoctorTeamVO;
import np.module.system.controller.app.patient.vo.PatientsWxUsersRespVO;
import np.module.system.controller.app.patient.vo.TemporaryPatientsVO;
import np.module.system.controller.app.patient.vo.req.ArchiveReqVO;
import np.module.system.controller.app.patient.vo.resp.MessageRecordRespVO;
import np.module.system.controller.app.patient.vo.resp.MessageRespVO;
import np.module.system.controller.app.patient.vo.resp.PatientArchiveTeamRespVO;
import np.module.system.controller.app.patient.vo.resp.PatientsTeamRespVO;
import np.module.system.controller.app.patient.vo.resp.TeamRespVO;
import np.module.system.controller.app.questionnaire.vo.QuesMessageRecordParamsVO;
import np.module.system.enums.ErrorCodeConstants;
import np.module.system.util.AgeEncoded;
import np.module.system.util.PageUtils;
import np.module.system.util.VerificationUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class PatientsWxUsersServiceImpl extends ServiceImpl<PatientsWxUsersMapper, PatientsWxUsersDO> implements PatientsWxUsersService {
    private static final Logger log = LoggerFactory.getLogger(PatientsWxUsersServiceImpl.class);

    /**
     * Compared with "0" in getDetailById to decide whether an unarchived user arriving through a
     * scene triggers patientsService.createArchiveByHIS; when the property is absent the default
     * leaves that step off.
     */
    @Value("${wx.auth-type:}")
    private String wxAuthType;

    /**
     * Passed to VerificationUtil.isPhone when archive tag values are checked for masking; it is
     * true when the property is not set.
     */
    @Value("${app.switch.verification-phone-status:true}")
    private boolean verificationPhoneStatus;

    @Resource
    private PatientsWxUsersMapper patientsWxUsersMapper;

    @Resource
    private PatientsTeamMapper patientsTeamMapper;

    @Resource
    private HospitalUserService hospitalUserService;

    @Resource
    private HospitalOrgService hospitalOrgService;

    @Resource
    private PatientsWxTodoRecordMapper patientsWxTodoRecordMapper;

    @Resource
    private PatientsWxMaterialRecordMapper patientsWxMaterialRecordMapper;

    @Resource
    private SceneMapper sceneMapper;

    @Resource
    private PatientsMapper patientsMapper;

    @Resource
    private PatientsService patientsService;

    @Resource
    private TeamService teamService;

    @Resource
    private HospitalUserWxUserService hospitalUserWxUserService;

    @Resource
    private MessageReceiverService receiverService;

    @Resource
    private MessageService messageService;

    @Resource
    private MaterialService materialService;

    @Resource
    private MaterialArticleService materialArticleService;

    /**
     * Holds the same service type as hospitalUserService; methods use either field for login-user
     * lookups and id-to-user maps.
     */
    @Resource
    private HospitalUserService userService;

    @Resource
    private TagLibService tagLibService;

    @Resource
    private PatientsWxTodoRecordService wxTodoRecordService;

    @Resource
    private TeamMembersService teamMembersService;

    @Resource
    private TagOperateStatsRecordService tagOperateRecordService;

    @Resource
    private QuestionnairePatientService quesPatientService;

    @Resource
    private QuestionnaireLibService quesLibService;

    @Resource
    private TagLibMapper tagLibMapper;

    @Resource
    private TagOperateStatsRecordMapper tagOperateStatsRecordMapper;

    @Resource
    private PreConsultationResultInfoService consultationResultInfoService;

    @Resource
    private PatientInHospRecordService patientInHospRecordService;

    @Resource
    private PatientsWxUsersAssociationService wxUsersAssociationService;

    @Resource
    private WxCustomerApi wxCustomerApi;

    @Resource
    private PatientsTeamService patientsTeamService;

    /**
     * Fixed tag-library ids compared with TagOperateStatsRecordDO.getTagLibId or TagLibDO.getCode
     * to single out particular tag records: ageCode and idCardCode feed age and gender,
     * patientInHospNo and inHospDate feed the in-hospital fields, and phoneCode and wxRelationCode
     * drive the per-WeChat-user filter in archives.
     */
    private final String idCardCode = "7d350a98ff514997ad6c4c5f2f125af8";
    private final String patientInHospNo = "a32c99dbe35c4380857e4873e4fcf1e5";
    private final String inHospDate = "5b3276c015134508a2b706a74a78b2b9";
    private final String phoneCode = "277a6c57741346728b9d1b9cbc3b9494";
    private final String wxRelationCode = "ff7c7cac503e4e089ee60190ceba8fa1";
    private final String ageCode = "b61d58b57e654629a78041637b2763e7";

    /**
     * 根据医院id查询患者微信用户
     */
    @Override
    public Map<String, PatientsWxUsersDO> mapInIdsAndHospId(List<String> userIds, String hospId) {
        // Null or empty input returns a new map without a query. A null hospId drops the hospital
        // filter so ids from any hospital match, and rows without a wxUserId are excluded in the
        // query, which matters because groupingBy rejects null keys.
        if (userIds == null || userIds.isEmpty()) return new HashMap<>();
        List<PatientsWxUsersDO> wxUsersDOList = this.list(new QueryWrapper<PatientsWxUsersDO>().lambda()
                .eq(hospId != null, PatientsWxUsersDO::getHospId, hospId)
                .in(PatientsWxUsersDO::getId, userIds)
                .isNotNull(PatientsWxUsersDO::getWxUserId));
        // Keeps one row per wxUserId, the first in list order, and keys the result by row id; for
        // example ids [a, b] that share wxUserId w yield only {a: row a}.
        Map<String, List<PatientsWxUsersDO>> wxUsersNullMap = wxUsersDOList.stream()
                .collect(Collectors.groupingBy(PatientsWxUsersDO::getWxUserId));
        return wxUsersNullMap.values().stream()
                .map(l -> l.get(0))
                .collect(Collectors.toMap(PatientsWxUsersDO::getId, pwudo -> pwudo));
    }

    /**
     * 根据医院ID查询
     * @param hospId
     * @return
     */
    @Override
    public List<PatientsWxUsersDO> listByHospId(String hospId) {
        return this.list(new QueryWrapper<PatientsWxUsersDO>().lambda()
                .eq(PatientsWxUsersDO::getHospId, hospId));
    }

    @Override
    public List<PatientsTeamRespVO> getPatients(String wxUserId) {
        // Only archived patients are listed. Team rows, team records and tag records are each
        // loaded once for the whole patient list and then looked up per patient.
        List<PatientsDO> patientList = this.getPatientListByWxUserId(wxUserId, true);
        List<String> patientIdList = patientList.stream().map(PatientsDO::getId).collect(Collectors.toList());
        Map<String, List<PatientsTeamDO>> patientsTeamMap = patientsTeamMapper.getPatientsTeamMap(AddPatientToDoctorTeamVO.builder()
                .patientIdList(patientIdList).build());

        // Team ids are gathered from every patient's rows, so one getMapInTeamIds call covers all
        // teams shown.
        List<String> teamIdList = patientsTeamMap.values().stream().flatMap(Collection::stream).map(PatientsTeamDO::getTeamId).collect(Collectors.toList());
        Map<String, TeamDO> teamDOMap = teamService.getMapInTeamIds(teamIdList);

        // Loads status-1 tag records of the ageCode and idCardCode tags for all listed patients,
        // with isCloseTeamSelected set.
        List<TagOperateStatsRecordDO> recordDOS = tagOperateStatsRecordMapper.queryTagOperateStatsRecordList(TagOperateStatsRecordReqDTO.builder()
                .isCloseTeamSelected(true)
                .tagLibIdList(List.of(ageCode, idCardCode))
                .patientIdList(patientIdList)
                .status(1)
                .build());
        // Grouped by patient id so each patient's age and id-card records can be scanned together.
        Map<String, List<TagOperateStatsRecordDO>> recordMap = recordDOS.stream().collect(Collectors.groupingBy(TagOperateStatsRecordDO::getPatientId));

        List<PatientsTeamRespVO> patientsTeamVOList = new ArrayList<>();
        for (PatientsDO pdo : patientList) {
            PatientsTeamRespVO patientsTeamRespVO = new PatientsTeamRespVO();
            patientsTeamRespVO.setId(pdo.getId());
            patientsTeamRespVO.setName(pdo.getName());
            patientsTeamRespVO.setRelation(pdo.getRelation());

            // Patients without such tag records keep age and gender unset.
            if(recordMap.containsKey(pdo.getId())) {
                List<TagOperateStatsRecordDO> pdoList = recordMap.get(pdo.getId());
                TagOperateStatsRecordDO age = null;
                TagOperateStatsRecordDO gender = null;
                // For each of the two tags the record with the latest updateTime wins; on equal
                // times the earlier record in the list stays, since isBefore is false for ties.
                for (TagOperateStatsRecordDO poleDO : pdoList) {
                    if(ageCode.equals(poleDO.getTagLibId())) {
                        if(Objects.isNull(age)) {
                            age = poleDO;
                        } else {
                            if(age.getUpdateTime().isBefore(poleDO.getUpdateTime())) {
                                age = poleDO;
                            }
                        }
                    }
                    if(idCardCode.equals(poleDO.getTagLibId())) {
                        if(Objects.isNull(gender)) {
                            gender = poleDO;
                        } else {
                            if(gender.getUpdateTime().isBefore(poleDO.getUpdateTime())) {
                                gender = poleDO;
                            }
                        }
                    }
                }

                // A non-numeric age value is dropped silently, which leaves age empty so the
                // id-card branch below can supply it.
                if(Objects.nonNull(age) && StringUtil.isNotEmpty(age.getTagLibRecordValue())) {
                    try {
                        patientsTeamRespVO.setAge(AgeEncoded.formatAge(Double.parseDouble(age.getTagLibRecordValue())));
                    } catch (NumberFormatException e) {

                    }
                }
                // The idCardCode value gives gender, and also age, in the "short" form of
                // VerificationUtil.paseAgeCodeByIdCard, but only when the ageCode tag produced
                // none.
                if(Objects.nonNull(gender) && StringUtil.isNotEmpty(gender.getTagLibRecordValue())) {
                    patientsTeamRespVO.setGender(VerificationUtil.getGenderByIdCard(gender.getTagLibRecordValue()));
                    if(StringUtil.isEmpty(patientsTeamRespVO.getAge()))
                        patientsTeamRespVO.setAge(VerificationUtil.paseAgeCodeByIdCard(gender.getTagLibRecordValue(), "short"));
                }
            }

            // Patients with no team rows get an empty team list instead of null.
            List<PatientsTeamDO> ptList = patientsTeamMap.get(pdo.getId());
            if(Objects.nonNull(ptList)) {
                // Team rows are mapped through teamDOMap in the patient's row order, then copied
                // to TeamRespVO.
                List<TeamDO> teamDOList = ptList.stream().map(team -> teamDOMap.get(team.getTeamId())).collect(Collectors.toList());
                patientsTeamRespVO.setTeamListVO(BeanUtils.toBean(teamDOList, TeamRespVO.class));
            } else {
                patientsTeamRespVO.setTeamListVO(new ArrayList<>());
            }
            patientsTeamVOList.add(patientsTeamRespVO);
        }
        return patientsTeamVOList;
    }

    /**
     * 团队移除添加患者
     *
     * @param reqVO 参数
     * @return
     */
    @Override
    public Boolean addPatientToDoctorTeam(AddPatientToDoctorTeamVO reqVO) {
        // A scene id replaces any teamId in the request with the scene's team, and all later steps
        // work on that team.
        if(StringUtil.isNotEmpty(reqVO.getSceneId())) {
            reqVO.setTeamId(sceneMapper.selectById(reqVO.getSceneId()).getTeamId());
        }

        // Loads the team's patient-team map and inserts only when this patient is not yet a key,
        // so a patient already in the team gets no second membership row.
        Map<String, List<PatientsTeamDO>> patientsTeamMap = patientsTeamMapper.getPatientsTeamMap(AddPatientToDoctorTeamVO.builder()
                .teamId(reqVO.getTeamId())
                .build());
        //添加患者到团队
        if(!patientsTeamMap.containsKey(reqVO.getPatientId())) {
            patientsTeamMapper.savePatientToDoctorTeam(reqVO);
        }

        // Scene tags are created whether or not the patient was already in the team.
        if(StringUtils.isNotEmpty(reqVO.getSceneId())) {
            //处理创建打标签
            tagOperateRecordService.createPatientTagBySceneId(reqVO.getPatientId(), reqVO.getSceneId());
        }
        //移除患者
        if(StringUtils.isNotEmpty(reqVO.getPatientWxUserId())) {
            // Removes this WeChat user's temporary-patient rows for the team; the returned user id
            // is the key for moving that user's material records onto the real patient.
            String userId = patientsService.updateAndRemoveTemporaryPatients(TemporaryPatientsVO.builder()
                            .teamId(reqVO.getTeamId())
                            .patientWxUserId(reqVO.getPatientWxUserId())
                            .isAllDelete(true)
                    .build());
            // The material reassignment runs on a new thread, so the method returns before it
            // finishes and any error there does not reach the caller. It needs both a returned
            // user id and an existing patient.
            new Thread(()->{
                //微信用户关联患者ID
				PatientsDO patientsDO = patientsMapper.selectById(reqVO.getPatientId());
                //根据微信用户ID查询相关宣教信息, 修改记录患者ID
                if(StringUtil.isNotEmpty(userId) && patientsDO != null) {
                    materialService.updateRecordByPatientId(userId,
                            reqVO.getPatientId(),
							patientsDO.getName());
                }
            }).start();

        }
        // Every path that completes returns true.
        return true;
    }


    /**
     * 查询微信用户相关消息
     * @param messageReqDTO
     * @return
     */
    @Override
    public List<MessageRespVO> getMessageList(MessageListReqDTO messageReqDTO) {
        //查询当前微信用户所有任务相关MsgId
        List<String> messageIdList = receiverService.getMsgIdByWxUserId(messageReqDTO.getWxUserId());
        // Message ids come from the receiver table for this WeChat user; the helper narrows them
        // to hospId and fills attachments and sender details.
        List<MessageRespVO> messageVOS = getMessageListByMessageIds(messageIdList, messageReqDTO.getHospId());
        return messageVOS;
    }

    /**
     * 查询患者档案中患者信息
     * @param patientId
     * @param idType
     * @return
     */
    @Override
    public List<PatientArchiveVO> getPatientArchivesByWxUserId(String patientId, String idType, String doctorUserId, String wxUserId) {
        // Every branch below fills patientsList and wxUsersDO, and the helper needs both to build
        // archives.
        List<PatientsDO> patientsList = new ArrayList<>();
        PatientsWxUsersDO wxUsersDO = null;
        HospitalUserDO userById = hospitalUserService.getUserById(doctorUserId);
        // For idType "patient", patientId is a patient row id; for any other idType it is matched
        // against the external WeChat id stored in the wx-user wxUserId column.
        if("patient".equals(idType)) {
            PatientsDO pdo = patientsMapper.selectById(patientId);
            // An explicit wxUserId, an internal wx-user row id, takes precedence over the one
            // stored on the patient, so the archive reflects that user's links.
            if(StringUtils.isNotEmpty(wxUserId)) {
                wxUsersDO = patientsWxUsersMapper.selectById(wxUserId);
            } else {
                wxUsersDO = patientsWxUsersMapper.selectById(pdo.getWxUserId());
            }

            // A missing patient avatar falls back to the WeChat user's avatar; the patient object
            // is changed in place and not saved.
            if(pdo.getAvatar() == null || "".equals(pdo.getAvatar())) {
                pdo.setAvatar(wxUsersDO.getAvatar());
            }
            patientsList.add(pdo);
        }else {
            wxUsersDO = patientsWxUsersMapper.selectOne(new QueryWrapper<PatientsWxUsersDO>().lambda()
                    .eq(PatientsWxUsersDO::getWxUserId, patientId));
            PatientsWxUsersDO finalWxUsersDO = wxUsersDO;
            // Lists only archived patients of the matched WeChat user, each with the same avatar
            // fallback.
            patientsList =  this.getPatientListByWxUserId(wxUsersDO.getId(), true).stream().map(pdo -> {
                if(pdo.getAvatar() == null || "".equals(pdo.getAvatar())) {
                    pdo.setAvatar(finalWxUsersDO.getAvatar());
                }
                return pdo;
            }).toList();
        }

        // userById may be null when doctorUserId matches nobody; the helper then falls back to the
        // logged-in user.
        return getPatientArchivesInPatients(patientsList, userById, wxUsersDO, idType);
    }

    /**
     * Builds archive views: resolves the viewing doctor, picks the team scope by idType, hides
     * patients outside that scope unless the viewer is sys_admin, then attaches teams with join
     * days and responsible member, the binding status and ordered basic-tag values with masking.
     */
    private List<PatientArchiveVO> getPatientArchivesInPatients(List<PatientsDO> patientsList, HospitalUserDO userDO, PatientsWxUsersDO wxUsersDO, String idType) {
        UserLoginInfoRespDTO respDTO = null;
        // An empty input short-circuits before any user or team lookup.
        if(patientsList == null || patientsList.size() == 0) return new ArrayList<>();
        // Duplicate patient ids are removed so team and tag queries get each id once.
        List<String> patientIdList = patientsList.stream().map(PatientsDO::getId).distinct().toList();
        //取登录用户所在团队
        if(Objects.isNull(userDO)) {
            // Without a passed doctor, the logged-in user supplies both the role and the hospital;
            // with no login either, userDO stays null.
            respDTO = userService.getLoginUserInfo();
            if(Objects.nonNull(respDTO)) {
                userDO = hospitalUserService.getUserById(respDTO.getId());
            }
        } else {
            respDTO = userService.getLoginInfoById(userDO.getId());
        }

        Map<String, List<PatientsTeamDO>> patientsTeamMap;
        AddPatientToDoctorTeamVO vo = AddPatientToDoctorTeamVO.builder().patientIdList(patientIdList).build();
        List<String> teamIds = new ArrayList<>();
        // For "patient" every team of these patients counts; otherwise only the doctor's own
        // teams, so the map holds just memberships inside those teams.
        if("patient".equals(idType)) {
            patientsTeamMap = patientsTeamMapper.getPatientsTeamMap(vo);
            teamIds.addAll(patientsTeamMap.values().stream().flatMap(Collection::stream).map(PatientsTeamDO::getTeamId).toList());
        } else {
            teamIds.addAll(teamMembersService.listByMemberId(userDO.getId()).stream().map(TeamMembersDO::getTeamId).toList());
            vo.setTeamIdList(teamIds);
            patientsTeamMap = patientsTeamMapper.getPatientsTeamMap(vo);
        }

        //不是超级管理员需要过滤归属不在当前登陆用户患者
        if(Objects.isNull(respDTO) || !RoleTypeEnum.sys_admin.name().equals(respDTO.getRole())) {
            // Non-admins, and viewers whose login info is unknown, see only patients that have a
            // row in patientsTeamMap; patientIdList is narrowed to the same ids so tag records are
            // loaded only for them.
            List<String> patientIds = patientsTeamMap.keySet().stream().toList();
            patientsList = patientsList.stream().filter(vo1 -> patientIds.contains(vo1.getId())).toList();
            patientIdList = patientIds;
        }

        // Filtering can leave no patient, in which case nothing further is loaded.
        if(patientsList == null || patientsList.size() == 0) return new ArrayList<>();

        // Team names and logos are looked up from this map per patient-team row.
        Map<String, TeamDO> mapTeam = teamService.getMapInTeamIds(teamIds);
        //获取串管成员ID
        List<TeamMembersDO> memberList = teamMembersService.getMembersInTeamId(teamIds);
        // Members are grouped by team so each team row can find its members without another query.
        Map<String, List<TeamMembersDO>> membersMap = memberList.stream().collect(Collectors.groupingBy(TeamMembersDO::getTeamId));
        // Member users are loaded for the doctor's hospital; members outside it are missing from
        // map and cannot be named as the responsible member.
        Map<String, HospitalUserDO> map = hospitalUserService.mapInIDsAndHospId(memberList.stream().map(TeamMembersDO::getUserId).toList(), userDO.getHospId());
        // Loads bindings between any team member and this WeChat user; their addTime decides which
        // member is shown for teams with several members.
        List<HospitalUserWxUserDO> wxUserDOList = hospitalUserWxUserService.listByParams(UserWxUserParamsVO.builder().userIds(memberList.stream().map(TeamMembersDO::getUserId).toList())
                .patientUserId(wxUsersDO.getId())
                .build());

        //关联状态
        List<HospitalUserWxUserDO> hospitalUserWxUserDOS = hospitalUserWxUserService.listByParams(UserWxUserParamsVO.builder()
                .userId(userDO.getId())
                .patientUserId(wxUsersDO.getId())
                .status("1")
                .build());
        // Status is "1" when the viewing doctor has at least one status-1 binding to this WeChat
        // user, otherwise "0"; the same value goes on every archive returned.
        String wxUser = "0";
        if(hospitalUserWxUserDOS != null && hospitalUserWxUserDOS.size() != 0) wxUser = "1";


        //拿到打标数据
        TagOptionVO optionVO = new TagOptionVO();
        // Only enabled (status "1") tags of class JCBQ can become archive columns.
        optionVO.setClassCode(TagClassEnum.JCBQ.name());
        optionVO.setStatus("1");
        List<TagLibDO> tagLibList = tagLibMapper.getListByParams(optionVO);

        List<String> teamTagIdList;
        if(Objects.nonNull(teamIds) && teamIds.size() > 0) {
            // Collects the tag ids used by JCBQ tag records in the scoped teams; with no teams the
            // list is empty, so no TEAM-attribute tag can be shown.
            teamTagIdList = tagOperateStatsRecordMapper.queryTagOperateStatsRecordList(TagOperateStatsRecordReqDTO.builder()
                    .teamIdList(teamIds)
                    .tagLibClassCode(TagClassEnum.JCBQ.name())
                    .build()).stream().map(TagOperateStatsRecordDO::getTagLibId).toList();
        } else {
            teamTagIdList = new ArrayList<>();
        }


        //根据tag排序
        Comparator<TagLibDO> comparator = Comparator
                .comparing(TagLibDO::getAttr, Comparator.comparingInt(tae ->
                        TagAttrEnum.SYSTEM == tae ? 1 : TagAttrEnum.HOSPITAL == tae ? 2 : 3))
                .thenComparing(TagLibDO::getCreateTime, Comparator.naturalOrder());

        // TEAM tags are kept only when their code appears among the team tag ids. The comparator
        // puts SYSTEM tags first, HOSPITAL second and all others third, then orders by createTime
        // ascending; for example a TEAM tag created earlier still sorts after every HOSPITAL tag.
        List<TagLibDO> tagList = tagLibList.stream().filter(vo1->vo1.getAttr() != TagAttrEnum.TEAM || teamTagIdList.contains(vo1.getCode())).sorted(comparator).toList();

        //整理标签code

        List<String> tagCodeList = tagList.stream().map(TagLibDO::getCode).collect(Collectors.toList());
        // Maps each code to its position in the sorted list, e.g. codes [A, B, C] give A→0, B→1,
        // C→2; because every tag in tagList has an entry, every archive column below gets a sort
        // key.
        Map<String, Integer> tagSortMap = tagCodeList.stream().collect(Collectors.toMap(code -> code, code -> tagCodeList.indexOf(code)));

        // Tag records for the kept patients and the shown tags, grouped by patient id.
        Map<String, List<TagOperateStatsRecordDO>> recordMap = tagOperateRecordService.mapPatientIdByParams(TagOperateStatsRecordReqDTO.builder()
                .tagLibIdList(tagCodeList)
                .patientIdList(patientIdList)
                .isCloseTeamSelected(true)
                .build());
        // Copied to an effectively final variable so the lambda below can read it.
        String finalWxUser = wxUser;
        List<PatientArchiveVO> patientArchiveVOS = patientsList.stream().map(pdo -> {
            PatientArchiveVO vo1 = new PatientArchiveVO();
            vo1.setId(pdo.getId());
            vo1.setName(pdo.getName());
            // 只有当 getRelation 不为 null 且其返回值不为 null 时才调用 name()
            if(pdo.getRelation() != null && pdo.getRelation().name() != null) {
                vo1.setRelation(pdo.getRelation().name());
            }

            // wechatId carries the external WeChat id and wxUserId the internal row id of the same
            // wx user.
            vo1.setWechatId(wxUsersDO.getWxUserId());
            vo1.setWxUserId(wxUsersDO.getId());
            vo1.setAvatar(pdo.getAvatar());
            vo1.setStatus(finalWxUser);
            //默认门诊档案
            vo1.setPatientType("outpatient");

            // patientType starts as outpatient and changes only when an inHospDate tag record is
            // found below. The patient view also lists all WeChat users linked to the patient,
            // with their relation and phone.
            if("patient".equals(idType)) {
                vo1.setWxUsers(this.listAssociationByPatientId(pdo.getId()));
            }

            // Archives are shown without a team list when the patient has no membership row in
            // scope.
            if(patientsTeamMap.containsKey(pdo.getId()) && patientsTeamMap.get(pdo.getId()).size() > 0) {
                List<PatientArchiveVO.PatientTeamVo> teamVoList = new ArrayList<>();
                for (PatientsTeamDO patientsTeamDO : patientsTeamMap.get(pdo.getId())) {
                    int days;
                    Date startDate;
                    if(patientsTeamDO.getCreateTime() != null) {
                        // Join days count from the patient-team row's createTime, or from the
                        // patient's createTime when the row has none; joinTime uses the same
                        // source.
                        days = DateUtils.differentDaysByMillisecond(new Date(), DateUtils.of(patientsTeamDO.getCreateTime()));
                        startDate = DateUtils.of(patientsTeamDO.getCreateTime());
                    } else {
                        days = DateUtils.differentDaysByMillisecond(new Date(), DateUtils.of(pdo.getCreateTime()));
                        startDate = DateUtils.of(pdo.getCreateTime());
                    }
                    PatientArchiveVO.PatientTeamVo patientTeamVo = new PatientArchiveVO.PatientTeamVo();
                    //添加团队
                    patientTeamVo.setTeamId(patientsTeamDO.getTeamId());
                    // A team id not found in mapTeam leaves name and logo unset but still lists
                    // the team.
                    if(mapTeam.containsKey(patientsTeamDO.getTeamId())) {
                        patientTeamVo.setTeamName(mapTeam.get(patientsTeamDO.getTeamId()).getName());
                        patientTeamVo.setTeamLogoUrl(mapTeam.get(patientsTeamDO.getTeamId()).getLogoUrl());
                    }

                    patientTeamVo.setJoinDays(days);
                    patientTeamVo.setJoinTime(startDate);
                    // Teams with no loaded members get no responsible member name.
                    if(membersMap.containsKey(patientsTeamDO.getTeamId())) {
                        List<TeamMembersDO> tmdoList = membersMap.get(patientsTeamDO.getTeamId());
                        // A team with one member names that member when found in map. Otherwise,
                        // including a single member missing from map, the name comes from the
                        // active member whose binding to this WeChat user has the latest addTime,
                        // or is empty when none matches.
                        if(tmdoList.size() == 1 && map.containsKey(tmdoList.get(0).getUserId())) {
                            patientTeamVo.setUserName(map.get(tmdoList.get(0).getUserId()).getName());
                        } else {
                            // 找到这些有效 userId 中最后添加的那个微信好友 -- 医生视角
                            Set<String> activeMemberUserIds = tmdoList.stream()
                                    .filter(tmdo -> map.containsKey(tmdo.getUserId()))
                                    .map(TeamMembersDO::getUserId)
                                    .collect(Collectors.toSet());

                            patientTeamVo.setUserName(wxUserDOList.stream()
                                    .filter(huwudo -> activeMemberUserIds.contains(huwudo.getUserId()))
                                    .max(Comparator.comparing(HospitalUserWxUserDO::getAddTime))
                                    .map(huwudo -> map.getOrDefault(huwudo.getUserId(), new HospitalUserDO()).getName())
                                    .orElse(""));
                        }
                    }

                    teamVoList.add(patientTeamVo);
                }
                vo1.setPatientTeams(teamVoList);
            }


            // Patients with no tag records get no archive list at all, not a list of empty
            // entries.
            if(recordMap.containsKey(pdo.getId())) {
                List<TagOperateStatsRecordDO> tagRecords = recordMap.get(pdo.getId());

                // When several WeChat users share the patient, the relation shown comes from the
                // current user's association row, and phone and relation tag records are reduced
                // to those matching that row.
                if("patient".equals(idType) && vo1.getWxUsers() != null && vo1.getWxUsers().size() > 1) {
                    Optional<PatientAssociationRespDTO> associationRespDTO = vo1.getWxUsers().stream().filter(dto -> dto.getId().equals(wxUsersDO.getId()) && dto.getPatientId().equals(pdo.getId())).findFirst();
                    if(associationRespDTO.isPresent()) {
                        PatientAssociationRespDTO dto = associationRespDTO.get();
                        if(dto.getRelation() != null)
                            vo1.setRelation(dto.getRelation().name());
                        // A record stays if its tag is neither phoneCode nor wxRelationCode, if it
                        // is the relation tag whose value equals the association relation's
                        // annotation, or if it is the phone tag whose value equals the association
                        // phone.
                        tagRecords = tagRecords.stream().filter(entity ->
                                !(entity.getTagLibId().equals(phoneCode) || entity.getTagLibId().equals(wxRelationCode)) || (entity.getTagLibId().equals(wxRelationCode) && dto.getRelation() != null && entity.getTagLibRecordValue().equals(dto.getRelation().getAnnotation()))
                                        || (entity.getTagLibId().equals(phoneCode) && entity.getTagLibRecordValue().equals(dto.getPhone()))).toList();
                    }
                }

                // Records grouped by tag id so each shown tag can find its value.
                Map<String, List<TagOperateStatsRecordDO>> tagOperateStatsRecordDOMap = tagRecords.stream().collect(Collectors.groupingBy(TagOperateStatsRecordDO::getTagLibId));
                List<PatientArchiveVO.ArchiveTagDO> tagDOS = tagList.stream().map(tag -> {
                    PatientArchiveVO.ArchiveTagDO tagDO = new PatientArchiveVO.ArchiveTagDO();
                    if(tagOperateStatsRecordDOMap.containsKey(tag.getCode())) {
                        // Only the first record per tag is shown. Each tag in tagList yields one
                        // entry, left without a value when the patient has no record for it.
                        TagOperateStatsRecordDO tagDo = tagOperateStatsRecordDOMap.get(tag.getCode()).get(0);
                        tagDO.setId(tagDo.getTagLibRecordId());
                        tagDO.setValue(tagDo.getTagLibRecordValue());
                        tagDO.setParentCode(tagDo.getTagLibId());
                        tagDO.setClassCode(tagDo.getTagLibClassCode());

                        // Phone or id-card values longer than seven characters keep the first
                        // three and last four characters, so "12345678901" becomes "123****8901".
                        if((VerificationUtil.isPhone(tagDO.getValue(), verificationPhoneStatus)
                                || VerificationUtil.isIdCard(tagDO.getValue())
                        ) && tagDO.getValue().length() > 7) {
                            tagDO.setValue(tagDO.getValue().substring(0, 3) + "****" + tagDO.getValue().substring(tagDO.getValue().length()-4));
                        }

                        // Age tag values are read as numbers and formatted through AgeEncoded;
                        // unparseable values are left as stored.
                        if(ageCode.equals(tag.getCode()) && StringUtil.isNotEmpty(tagDO.getValue())) {
                            try {
                                tagDO.setValue(AgeEncoded.formatAge(Double.parseDouble(tagDO.getValue())));
                            } catch (Exception e) {

                            }
                        }

                        // The in-hospital number is read after masking, so a value that passes the
                        // phone or id-card check appears masked here too.
                        if(patientInHospNo.equals(tag.getCode())) {
                            vo1.setInHospNo(tagDO.getValue());
                        }

                        // Any record of the inHospDate tag switches the archive to hospital type.
                        if(inHospDate.equals(tag.getCode())) {
                            vo1.setPatientType("hospital");
                            vo1.setInHospDate(tagDO.getValue());
                        }
                    }
                    // parentCode is set to the tag's code in both branches, so empty entries share
                    // the same key into tagSortMap as filled ones.
                    tagDO.setParentCode(tag.getCode());
                    tagDO.setParentName(tag.getName());
                    if(tagSortMap.containsKey(tagDO.getParentCode())){
                        tagDO.setSorted(tagSortMap.get(tagDO.getParentCode()));
                    }
                    return tagDO;
                }).sorted(Comparator.comparing(PatientArchiveVO.ArchiveTagDO::getSorted)).collect(Collectors.toList());
                vo1.setArchiveList(tagDOS);
            }

            return vo1;
        }).collect(Collectors.toList());
        return patientArchiveVOS;
    }

    @Override
    public Map<String, PatientsWxUsersDO> mapWxIdInIdsAndHospId(List<String> ids, String hospId) {
        // Same filter as mapInIdsAndHospId except the hospital filter is always applied and the
        // result is keyed by external wxUserId instead of row id.
        if(ids == null || ids.size() == 0) return new HashMap<>();
        LambdaQueryWrapper<PatientsWxUsersDO> wrapper = new QueryWrapper<PatientsWxUsersDO>().lambda()
                .eq(PatientsWxUsersDO::getHospId, hospId)
                .in(PatientsWxUsersDO::getId, ids)
                .isNotNull(PatientsWxUsersDO::getWxUserId);

        // tmpMap only drives the duplicate log; the returned map comes from a second query with
        // the same wrapper.
        Map<String, PatientsWxUsersDO> tmpMap = new HashMap<>();
        this.list(wrapper).stream().forEach(pwudo->{
            if(tmpMap.containsKey(pwudo.getWxUserId())) {
                log.info("重复的微信用户wxUserId:{}", pwudo);
            } else {
                tmpMap.put(pwudo.getWxUserId(), pwudo);
            }
        });

        // One row per wxUserId, the first in list order.
        Map<String, List<PatientsWxUsersDO>> wxUsersNullMap = this.list(wrapper).stream().collect(Collectors.groupingBy(PatientsWxUsersDO::getWxUserId));

        return wxUsersNullMap.values().stream()
                .map(list -> list.get(0))
                .collect(Collectors.toMap(PatientsWxUsersDO::getWxUserId, pwudo -> pwudo));
    }

    @Override
    public Boolean saveMaterialStatus(String recordId, String eventId, String sendDate, String materialId, String wxUserId) {
        // Every path returns true, including when nothing was found.
        MaterialDO mdo = null;
        List<PatientsWxMaterialRecordDO> recordDOList = new ArrayList<>();
        // With a recordId only that record is used; an unknown id returns true without changes.
        if(StringUtil.isNotEmpty(recordId)) {
            //如果存在记录, 则计数加1
            PatientsWxMaterialRecordDO recordDO = patientsWxMaterialRecordMapper.selectById(recordId);
            if(recordDO == null) return true;
            recordDOList.add(recordDO);
            mdo = materialService.getByMaterialId(recordDO.getMaterialIdRef());
        } else if(StringUtil.isNotEmpty(materialId)) {
            // Without a recordId, the unread records of this material and event for any of the
            // WeChat user's patients, archived or not, are collected; no match returns true.
            mdo = materialService.getByMaterialId(materialId);
            //查询微信用户相关患者
            List<String> patIds = this.getPatientListByWxUserId(wxUserId, false)
                    .stream().map(PatientsDO::getId).distinct().toList();

            // Skips the record query when the user has no patients.
            if(Objects.nonNull(patIds) && patIds.size() > 0)
                recordDOList.addAll(patientsWxMaterialRecordMapper.getUnReadRecord(materialId, eventId, null, null, patIds));

            if(recordDOList.size() == 0) return true;
        }

        // With neither recordId nor materialId, mdo is null and the list is empty, so nothing is
        // counted or saved. Article views are counted before records are marked read, so isRead
        // carries the first record's earlier state; with no record it stays "1".
        if(Objects.nonNull(mdo) && mdo.getMaterialType() == MaterialTypeEnum.ARTICLE) {
            String isRead = "1";
            if(!recordDOList.isEmpty() && Objects.nonNull(recordDOList.get(0))) {
                isRead = String.valueOf(recordDOList.get(0).getIsRead());
            }
            materialService.addMaterialViewNum(mdo.getMaterialId(), isRead);
        }

        // All collected records get isRead 1 and one current time each, then a single batch
        // update.
        if(recordDOList != null && recordDOList.size() > 0) {
            recordDOList.stream().forEach(pwmrdo -> {
                pwmrdo.setIsRead(1);
                pwmrdo.setReadTime(LocalDateTime.now());
            });
            patientsWxMaterialRecordMapper.updateBatch(recordDOList);
            return true;
        }

        return true;
    }

    @Override
    public Boolean getReadStatus(String materialId, String eventId, String sendDate, String patId) {
        // Looks up the material to translate materialId into its internal row id.
        MaterialDO byMaterialId = materialService.getByMaterialId(materialId);
        // If the material is unknown or has no id, the given materialId is passed to the
        // read-status query as is.
        String id = materialId;
        if(Objects.nonNull(byMaterialId) && StringUtils.isNotEmpty(byMaterialId.getId()))
            id = byMaterialId.getId();
        return patientsWxMaterialRecordMapper.getReadStatus(id, eventId, sendDate, patId);
    }

    @Override
    public PatientArchiveTeamRespVO isPatientArchiveByUserId(String userId, String wxUserId, String idType) {
        // For idType "patient", wxUserId holds a patient id; otherwise it names a WeChat user
        // whose patients are checked.
        PatientArchiveTeamRespVO respVO = new PatientArchiveTeamRespVO();
        List<String> patientIds = new ArrayList<>();
        List<String> archiveNoPatientIds;
        // The doctor's teams limit every membership check below.
        List<String> teamIdList = teamMembersService.listByMemberId(userId).stream().map(TeamMembersDO::getTeamId).toList();
        // The patient branch depends only on that patient's archiveType; when it is NO_ARCHIVED,
        // the first doctor team holding the patient is returned as teamId.
        if("patient".equals(idType)) {
            PatientsDO patientsDO = patientsService.getById(wxUserId);
            if("NO_ARCHIVED".equals(patientsDO.getArchiveType())) {
                respVO.setIsArchive(false);
                if(teamIdList != null && teamIdList.size() > 0) {
                    PatientsTeamDO patientsTeamDO = patientsTeamMapper.selectOne(new LambdaQueryWrapperX<PatientsTeamDO>().in(PatientsTeamDO::getTeamId, teamIdList)
                            .eq(PatientsTeamDO::getPatientId, patientsDO.getId())
                            .last("limit 1"));
                    if(patientsTeamDO != null) respVO.setTeamId(patientsTeamDO.getTeamId());
                }
            } else {
                respVO.setIsArchive(true);
            }
            return respVO;
        } else {
            // The WeChat user branch resolves the user first, then its patients.
            PatientsWxUsersRespVO userById = this.getUserById(wxUserId);
            List<PatientsWxUsersAssociationDO> patientsWxUsersAssociationDOS = wxUsersAssociationService.listByParam(PatientAssociationVO.builder()
                    .wxUserId(userById.getId())
                    .build());

            // Association rows take precedence; patients linked directly by wxUserId are used only
            // when there are no association rows.
            patientIds = patientsWxUsersAssociationDOS.stream().map(PatientsWxUsersAssociationDO::getPatientId).distinct().toList();
            List<PatientsDO> patList = null;

            if(patientIds != null && patientIds.size() > 0) {
                patList = patientsService.getPatientsByParam(PatientReqDTO.builder().idList(patientIds).build());
            } else {
                patList = patientsService.getPatientsByParam(PatientReqDTO.builder().wxUserId(userById.getId()).build());
            }
            patientIds = patList.stream().map(PatientsDO::getId).toList();

            // Unarchived patients are tracked apart so the loop below can tell archive status from
            // team placement.
            archiveNoPatientIds = patList.stream().filter(pdo->"NO_ARCHIVED".equals(pdo.getArchiveType())).map(PatientsDO::getId).toList();
        }
        log.info("医生所在团队: {}", teamIdList);
        log.info("查询医生未建档患者团队，医生ID：{}, 未建档患者：{}", userId, archiveNoPatientIds);
        log.info("微信号关联的所有患者ID: {}", patientIds);
        // No doctor teams or no patients means not archived.
        if(teamIdList == null || teamIdList.size() == 0 || patientIds == null || patientIds.size() == 0) {
            respVO.setIsArchive(false);
        }

        if(teamIdList != null && teamIdList.size() > 0 && patientIds != null && patientIds.size() > 0) {
            List<PatientsTeamDO> patientsTeamList = patientsTeamMapper.selectList(new LambdaQueryWrapperX<PatientsTeamDO>()
                    .in(PatientsTeamDO::getTeamId, teamIdList)
                    .in(PatientsTeamDO::getPatientId, patientIds));
            log.info("查询患者是否在该团队, 患者ID：{}", patientsTeamList);
            if(patientsTeamList != null && patientsTeamList.size() > 0) {
                respVO.setIsArchive(false);
                // A row of an archived patient sets isArchive true; rows of unarchived patients
                // set teamId, the last such row winning. For example teams [T1] with rows (T1, P1
                // unarchived) and (T1, P2 archived) give isArchive true and teamId T1.
                patientsTeamList.stream().forEach(patientsTeamDO -> {
                    log.info("查询患者团队: {}", patientsTeamDO);
                    if(archiveNoPatientIds.contains(patientsTeamDO.getPatientId())) {
                        respVO.setTeamId(patientsTeamDO.getTeamId());
                    }
                    log.info("查询患者是否在该团队", !archiveNoPatientIds.contains(patientsTeamDO.getPatientId()));
                    if(!archiveNoPatientIds.contains(patientsTeamDO.getPatientId())) {
                        respVO.setIsArchive(true);
                    }
                });
            } else {
                respVO.setIsArchive(false);
            }
        }

        return respVO;
    }

    @Override
    public List<PatientsWxUsersDO> notInIdByHospId(List<String> userIds, String hospId) {
        // The notIn filter is added only for a non-empty list, so null or empty userIds returns
        // every wx user of the hospital.
        return patientsWxUsersMapper.selectList(new LambdaQueryWrapperX<PatientsWxUsersDO>()
                .notIn(userIds != null && userIds.size()>0, PatientsWxUsersDO::getId, userIds)
                .eq(PatientsWxUsersDO::getHospId, hospId));
    }

    /**
     * 根据wxUserId, 档案页详情
     *
     * @param wxUserId
     * @param sceneId
     * @return
     */
    @Override
    public PatientsWxUsersRespVO getDetailById(String wxUserId, String sceneId, Boolean resultAllowNull) {
        // resultAllowNull is passed through to getUserById; a null result or one without an id is
        // returned unchanged.
        PatientsWxUsersRespVO respVO = this.getUserById(wxUserId, resultAllowNull);
        if(Objects.isNull(respVO) || StringUtil.isEmpty(respVO.getId())) return respVO;
        respVO.setIsArchive(true);
        SceneDO sceneDO = null;
        if(StringUtil.isNotEmpty(sceneId)) {
            sceneDO = sceneMapper.selectById(sceneId);
        }
        // A user counts as archived when it has an archived patient and, if the scene names a
        // team, at least one of those patients is in that team.
        List<PatientsDO> patientList = getPatientListByWxUserId(respVO.getId(), true);
        if(patientList == null || patientList.size() == 0){
            respVO.setIsArchive(false);
        } else {
            if(Objects.nonNull(sceneDO) && StringUtil.isNotEmpty(sceneDO.getTeamId())) {
                List<String> pIdList = patientList.stream().map(PatientsDO::getId).toList();
                List<PatientsTeamDO> patientsTeamDOS = patientsTeamService.listInPatientIdsAndTeamId(pIdList, sceneDO.getTeamId());

                if(patientsTeamDOS == null || patientsTeamDOS.size() == 0) {
                    respVO.setIsArchive(false);
                }
            }
        }

        // An unarchived user arriving through a scene with a team gets an archive built from HIS
        // only when wx.auth-type is "0"; this response still reports isArchive false.
        if(!respVO.getIsArchive() && Objects.nonNull(sceneDO) && StringUtil.isNotEmpty(sceneDO.getTeamId()) && wxAuthType.equals("0")) {
            ArchiveReqVO reqVO = new ArchiveReqVO();
            reqVO.setSceneId(sceneId);
            reqVO.setWxUserId(wxUserId);
            reqVO.setHospId(sceneDO.getHospitalId());

            patientsService.createArchiveByHIS(reqVO);
        }
        return respVO;
    }

    /**
     * 根据微信用户ID查询患者列表信息
     *
     * @param wxUserId
     * @param isArchive 是否过滤未建档
     * @return
     */
    @Override
    public List<PatientsDO> getPatientListByWxUserId(String wxUserId, Boolean isArchive) {
        List<PatientsDO> patientsDOS = null;
        // getUserById resolves wxUserId to the wx-user row whose internal id drives both patient
        // lookups.
        PatientsWxUsersRespVO respVO = this.getUserById(wxUserId);

        patientsDOS = patientsService.getPatientsByParam(PatientReqDTO.builder()
                .wxUserId(respVO.getId())
                .build());

        List<PatientsWxUsersAssociationDO> patientsWxUsersAssociationList = wxUsersAssociationService.listByParam(PatientAssociationVO.builder()
                .wxUserId(respVO.getId())
                .build());

        List<String> patientIds = patientsWxUsersAssociationList.stream().map(PatientsWxUsersAssociationDO::getPatientId).distinct().toList();

        // Association patients are merged without duplicates: direct [P1, P2] and associations
        // [P2, P3] fetch only P3.
        if(patientIds != null && patientIds.size() > 0) {
            if(patientsDOS == null || patientsDOS.isEmpty()) {
                patientsDOS = patientsService.getPatientsByParam(PatientReqDTO.builder().idList(patientIds).build());
            } else {
                List<String> newPatients = new ArrayList<>(patientIds);
                patientsDOS.stream().forEach(pdo -> {
                    if(newPatients.contains(pdo.getId())) {
                        newPatients.remove(pdo.getId());
                    }
                });
                if(newPatients.size()>0)
                    patientsDOS.addAll(patientsService.getPatientsByParam(PatientReqDTO.builder().idList(newPatients).build()));
            }

        }


        // A null patient list from the service becomes an empty list.
        if(patientsDOS == null) {
            return new ArrayList<>();
        }
        // A true isArchive drops NO_ARCHIVED patients, and a null or blank archiveType counts as
        // archived; null or false keeps all patients.
        if(isArchive!=null && isArchive) {
            patientsDOS = patientsDOS.stream()
                    .filter(pdo -> StringUtils.isEmpty(pdo.getArchiveType()) || !"NO_ARCHIVED".equals(pdo.getArchiveType()))
                    .toList();
        }

        // Newest createTime first; nullsFirst followed by reversed puts patients without a
        // createTime last.
        return patientsDOS.stream().sorted(Comparator.comparing(PatientsDO::getCreateTime,
                Comparator.nullsFirst(Comparator.naturalOrder())).reversed()).toList();
    }

    @Override
    public List<PatientAssociationRespDTO> listAssociationByPatientId(String patientId) {
        // A set holds the patient's own wxUserId plus every associated one, so each WeChat user
        // appears once.
        Set<String> wxUserIdSet = new HashSet<>();
        PatientsDO patientsDO = patientsService.getById(patientId);
        if(StringUtils.isNotEmpty(patientsDO.getWxUserId())) {
            wxUserIdSet.add(patientsDO.getWxUserId());
        }
        List<PatientsWxUsersAssociationDO> patientsWxUsersAssociationDOS = wxUsersAssociationService.listByParam(PatientAssociationVO.builder()
                .patientId(patientId)
                .build());
        Map<String, PatientsWxUsersAssociationDO> userRelationMap = new HashMap<>();
        if(patientsWxUsersAssociationDOS != null && patientsWxUsersAssociationDOS.size() > 0) {
            patientsWxUsersAssociationDOS.stream().forEach(vo1->{
                // When a WeChat user has several association rows, the first one supplies relation
                // and phone.
                if(!userRelationMap.containsKey(vo1.getWxUserId())) userRelationMap.put(vo1.getWxUserId(), vo1);
                wxUserIdSet.add(vo1.getWxUserId());
            });
        }

        if(wxUserIdSet.size() > 0) {
            List<PatientsWxUsersDO> wxUsersDOList = this.listByIds(wxUserIdSet);
            // The patient's own WeChat user gets relation and phone only if it also has an
            // association row; otherwise those stay empty on the copied DTO.
            return wxUsersDOList.stream().map(pwudo -> {
                PatientAssociationRespDTO dto = BeanUtils.toBean(pwudo, PatientAssociationRespDTO.class);
                dto.setPatientId(patientId);;
                if(userRelationMap.containsKey(pwudo.getId())) {
                    dto.setRelation(userRelationMap.get(pwudo.getId()).getRelation());
                    dto.setPhone(userRelationMap.get(pwudo.getId()).getPhone());
                    if(userRelationMap.get(pwudo.getId()).getRelation() != null)
                        dto.setRelationName(userRelationMap.get(pwudo.getId()).getRelation().getAnnotation());
                }
                return dto;
            }).toList();
        }
        return List.of();
    }

    /**
     * 根据微信用户ID查询所关联的团队，绑定店长添加上管理端接口
     * 入组后
     * @param wxUserId
     */
    @Override
    public void updatePatientWxUserRemark(String wxUserId, String remark, String teamId, String sceneId) {
        // Both the id and the remark are required; the team falls back to the scene's team, and
        // without a team the method stops.
        if(StringUtils.isEmpty(wxUserId) || StringUtils.isEmpty(remark)) return;
        if(StringUtils.isEmpty(teamId)) {
            SceneDO sceneDO = sceneMapper.selectById(sceneId);
            if(Objects.nonNull(sceneDO) && StringUtils.isNotEmpty(sceneDO.getTeamId())) {
                teamId = sceneDO.getTeamId();
            }

        } if(StringUtils.isEmpty(teamId)) return;
        // wxUserId may be an internal row id or an external WeChat id; the most recently updated
        // match is used, and a row without an external id stops here because the remark call needs
        // it.
        PatientsWxUsersDO patientsWxUsersDO = this.getOne(new LambdaQueryWrapper<PatientsWxUsersDO>()
            .eq(PatientsWxUsersDO::getId, wxUserId)
            .or()
            .eq(PatientsWxUsersDO::getWxUserId, wxUserId)
            .orderByDesc(PatientsWxUsersDO::getUpdateTime)
            .last("limit 1"));

        if(Objects.isNull(patientsWxUsersDO) || StringUtils.isEmpty(patientsWxUsersDO.getWxUserId())) return;

        // Only bindings between the team's members and this WeChat user decide whose contact gets
        // the remark.
        List<String> memberId= teamMembersService.getMembersByTeamId(teamId).stream().map(TeamMembersDO::getUserId).toList();
        List<HospitalUserWxUserDO> huwuList = hospitalUserWxUserService.listByParams(UserWxUserParamsVO.builder()
                        .userIds(memberId)
                        .patientUserId(patientsWxUsersDO.getId())
                .build());

        // No binding means no remark update.
        if(Objects.isNull(huwuList) || huwuList.size() == 0) return;
        Map<String, HospitalUserDO> hosUserMap = userService.mapInIDsAndHospId(huwuList.stream()
                .map(HospitalUserWxUserDO::getUserId).distinct().toList(), "");
        for (HospitalUserWxUserDO huwudo : huwuList) {
            // The loop returns at the first binding whose member is missing from hosUserMap, so
            // later bindings get no remark update.
            if(!hosUserMap.containsKey(huwudo.getUserId())) return;
            HospitalUserDO huDO = hosUserMap.get(huwudo.getUserId());

            //更新备注信息
            CustomerRemarkReqDTO dto = new CustomerRemarkReqDTO();
            // Each call sets the remark that the member with this wechatId sees for the external
            // contact.
            dto.setRemark(remark);
            dto.setUserid(huDO.getWechatId());
            dto.setExternal_userid(patientsWxUsersDO.getWxUserId());

            wxCustomerApi.editCustomerRemark(dto);
        }
    }

    /**
     * 根据患者ID查询待办信息
     *
     * @param reqDTO
     * @return
     */
    @Override
    public PageResult<ToDoListRespDTO> getPatientMaterialList(PatientToDoListReq reqDTO) {
        // A missing patient id yields an empty page.
        if(StringUtil.isEmpty(reqDTO.getPatientId())) return PageResult.empty();

        UserLoginInfoRespDTO respDTO = userService.getLoginUserInfo();

        //档案页查询宣教始终展示最大时间
        LocalDateTime startTime = null;
        // Both bounds must match DateUtils.YYYY_MM_DD_HH_MM_SS; missing bounds stay null.
        if(StringUtil.isNotEmpty(reqDTO.getStartTime()))
            startTime = DateUtils.parseDate(reqDTO.getStartTime(), DateUtils.YYYY_MM_DD_HH_MM_SS);
        LocalDateTime endTime = null;
        if(StringUtil.isNotEmpty(reqDTO.getEndTime()))
            endTime = DateUtils.parseDate(reqDTO.getEndTime(), DateUtils.YYYY_MM_DD_HH_MM_SS);

        List<ToDoListRespDTO> toDoListRespDTOS = new ArrayList<>();
        Long totalSize = 0L;

        // The material type picks one of three sources; any other type falls through to an empty
        // list with total 0.
        if("ARTICLE".equals(reqDTO.getMaterialType())) {
            PatientMaterialRecordParamVO recordParamVO = PatientMaterialRecordParamVO.builder()
                    .patientId(reqDTO.getPatientId())
                    .pageNo(reqDTO.getPageNo())
                    .pageSize(reqDTO.getPageSize())
                    .sendStartTime(startTime)
                    .sendEndTime(endTime)
                    .build();
            // Paging is done by the mapper, and an empty page returns an empty result.
            Page<PatientsWxMaterialRecordDO> recordDOPage = patientsWxMaterialRecordMapper.selectPageByParamGroupMaterialId(new Page<>(reqDTO.getPageNo().intValue(), reqDTO.getPageSize().intValue()), recordParamVO);
            if(recordDOPage == null || recordDOPage.getRecords() == null || recordDOPage.getRecords().size() == 0) return PageResult.empty();

            List<PatientsWxMaterialRecordDO> records = recordDOPage.getRecords();
            List<String> materialIds = new ArrayList<>();
            List<String> userIds = new ArrayList<>();
            // Material and sender ids are collected in first-seen order without duplicates.
            for (PatientsWxMaterialRecordDO record : records) {
                records.stream().map(PatientsWxMaterialRecordDO::getMaterialIdRef).distinct().toList();
                if(StringUtil.isNotEmpty(record.getMaterialIdRef()) && !materialIds.contains(record.getMaterialIdRef())) {
                    materialIds.add(record.getMaterialIdRef());
                }
                if(StringUtil.isNotEmpty(record.getUserIdRef()) && !userIds.contains(record.getUserIdRef())) {
                    userIds.add(record.getUserIdRef());
                }
            }
            // Records with no material reference cannot be shown, so a page without any returns
            // empty.
            if(materialIds.isEmpty()) return PageResult.empty();
            Map<String, HospitalUserDO> userDOMap = new HashMap<>();
            if(!userIds.isEmpty()) userDOMap = userService.mapInIDsAndHospId(userIds, "");

            List<MaterialDO> mdoList = materialService.listInMaterialIdsAndHospId(materialIds, null);
            Map<String, MaterialDO> materialIdMap = new HashMap<>();
            // Only ARTICLE materials enter the map, the first one per materialId. Records whose
            // material is missing or of another type are skipped, so a page can hold fewer items
            // than pageSize while the total still counts them.
            mdoList.stream()
                    .filter(vo-> MaterialTypeEnum.ARTICLE.equals(vo.getMaterialType()))
                    .forEach(vo-> {
                        if(!materialIdMap.containsKey(vo.getMaterialId())) {
                            materialIdMap.put(vo.getMaterialId(), vo);
                        }
                    });

            for (PatientsWxMaterialRecordDO record : records) {
                if(!materialIdMap.containsKey(record.getMaterialIdRef())) continue;

                MaterialDO materialDO = materialIdMap.get(record.getMaterialIdRef());

                ToDoListRespDTO toDoListRespDTO = new ToDoListRespDTO();
                // Both id and eventId carry the material's row id, and recordId carries the record
                // id that saveMaterialStatus accepts.
                toDoListRespDTO.setId(materialDO.getId());
                toDoListRespDTO.setEventId(materialDO.getId());
                toDoListRespDTO.setType(EventTypeEnum.ARTICLE.name());
                toDoListRespDTO.setTime(record.getSendDate());
                toDoListRespDTO.setEventUrl(materialDO.getMaterialUrl());
                toDoListRespDTO.setEventContent(materialDO.getMaterialTitle());
                toDoListRespDTO.setStatus(String.valueOf(record.getIsRead()));
                toDoListRespDTO.setMaterialType("ARTICLE");
                toDoListRespDTO.setRecordId(String.valueOf(record.getId()));
                toDoListRespDTO.setUserId(record.getUserIdRef());
                if(userDOMap.containsKey(record.getUserIdRef())) toDoListRespDTO.setUserName(userDOMap.get(record.getUserIdRef()).getName());
                toDoListRespDTOS.add(toDoListRespDTO);
            }

            // The total comes from the mapper page, not from the filtered list.
            totalSize = recordDOPage.getTotal();
        } else if("QUESTIONNAIRE".equals(reqDTO.getMaterialType())) {
            // Questionnaire records are not paged: all of them are returned and the total equals
            // their count.
            Map<String, List<ToDoListRespDTO>> ques = quesLibService.mapRecordInPatientIds(List.of(reqDTO.getPatientId()), null);

            if(ques != null && ques.containsKey(reqDTO.getPatientId())) {
                toDoListRespDTOS.addAll(ques.get(reqDTO.getPatientId()));
                totalSize = Long.valueOf(ques.get(reqDTO.getPatientId()).size());
            }
        } else if("PRE_CONSULTATION".equals(reqDTO.getMaterialType())) {
            // Pre-consultation records follow the same rule: all returned, total equals count.
            Map<String, List<ToDoListRespDTO>> consultation = consultationResultInfoService.mapRecordInPatientIds(List.of(reqDTO.getPatientId()), null);
            if(consultation != null && consultation.containsKey(reqDTO.getPatientId())) {
                toDoListRespDTOS.addAll(consultation.get(reqDTO.getPatientId()));
                totalSize = Long.valueOf(consultation.get(reqDTO.getPatientId()).size());
            }
        }
        // Items are sorted newest time first, with null times last.
        return new PageResult(
                toDoListRespDTOS.stream()
                    .sorted(Comparator.comparing(ToDoListRespDTO::getTime,
                    Comparator.nullsFirst(Comparator.naturalOrder())).reversed()).toList(),
                totalSize);
    }

    @Override
    public List<ToDoListRespDTO> getPatientToDoList(PatientToDoListReq reqDTO) {
        // A missing patient id yields an empty list.
        if(StringUtil.isEmpty(reqDTO.getPatientId())) return List.of();

        UserLoginInfoRespDTO respDTO = userService.getLoginUserInfo();

        // Events are limited to the patient, the logged-in user's id and the requested status.
        EventListReqDTO reqDTO1 = new EventListReqDTO();
        reqDTO1.setPatientId(reqDTO.getPatientId());
        reqDTO1.setUserId(respDTO.getId());
        reqDTO1.setStatus(reqDTO.getStatus());

        return wxTodoRecordService.getEventList(reqDTO1);
    }

    /**
     * 根据参数查询微信用户
     *
     * @param paramVO
     * @return
     */
    @Override
    public List<PatientsWxUsersDO> listByParam(PatientWxUsersParamVO paramVO) {
        return patientsWxUsersMapper.listByParam(paramVO);
    }

    @Override
    public PageResult<PatientsWxUsersRespVO> getPageByParam(PatientWxUsersReqDTO reqDTO) {
        UserLoginInfoRespDTO respDTO = userService.getLoginUserAuth();
        // Requires a logged-in user, else the AUTH_NOT_LOGIN service exception is thrown.
        if(Objects.isNull(respDTO) || StringUtil.isEmpty(respDTO.getId())) throw ServiceExceptionUtil.exception(ErrorCodeConstants.AUTH_NOT_LOGIN);

        List<HospitalUserWxUserDO> userWxUserList = hospitalUserWxUserService.listByUserId(respDTO.getId());
        // A doctor with no bindings gets an empty page without a query.
        if(userWxUserList == null || userWxUserList.isEmpty()) return PageResult.empty();

        List<String> idList = new ArrayList<>();
        Map<String, HospitalUserWxUserDO> idAndMap = new HashMap<>();
        // Builds the distinct non-empty wx-user ids bound to this doctor, and keeps the first
        // binding per id for its remark.
        for (HospitalUserWxUserDO huwudo : userWxUserList) {
            if(!idList.contains(huwudo.getPatientsUserId()) && StringUtil.isNotEmpty(huwudo.getPatientsUserId()))
                idList.add(huwudo.getPatientsUserId());
            if(!idAndMap.containsKey(huwudo.getPatientsUserId()))
                idAndMap.put(huwudo.getPatientsUserId(), huwudo);
        }

        PatientWxUsersParamVO paramVO = PatientWxUsersParamVO.builder()
                .idList(idList)
                .keywords(reqDTO.getKeywords())
                .pageNo(reqDTO.getPageNo())
                .pageSize(reqDTO.getPageSize())
                .build();

        // The mapper pages the wx users by id list and keywords.
        Page<PatientsWxUsersDO> pageList = patientsWxUsersMapper.pageByParam(paramVO);
        if(pageList == null || pageList.getRecords() == null || pageList.getRecords().size() == 0) return PageResult.empty();

        return new PageResult(
                pageList.getRecords().stream().map(vo->{
                    PatientsWxUsersRespVO respVO = PatientsWxUsersRespVO.builder()
                            .id(vo.getId())
                            .name(vo.getName())
                            .realName(vo.getRealName())
                            .avatar(vo.getAvatar())
                            .userId(vo.getId())
                            .type("user")
                            .build();
                    // Type "1" is shown as wechat and "2" as wechatwork; other types leave
                    // userType unset.
                    if("1".equals(vo.getType())) {
                        respVO.setUserType("wechat");
                    } else if ("2".equals(vo.getType())){
                        respVO.setUserType("wechatwork");
                    }
                    // A non-empty remark from the doctor's binding replaces the displayed name.
                    if(idAndMap.containsKey(vo.getId()) && StringUtil.isNotEmpty(idAndMap.get(vo.getId()).getRemark()))
                        respVO.setName(idAndMap.get(vo.getId()).getRemark());

                    return respVO;
                }).toList(),
                pageList.getTotal());
    }

    @Override
    public PatientsWxUsersRespVO createPatientWxUser(PatientsWxUsersRespVO reqVO) {
        PatientsWxUsersDO wxUsersDO = BeanUtils.toBean(reqVO, PatientsWxUsersDO.class);
        // unionId is copied by hand because the request calls it wxUnionId.
        wxUsersDO.setUnionId(reqVO.getWxUnionId());
        // The id is a fresh hutool simple UUID, with no hyphens, set before save.
        wxUsersDO.setId(IdUtil.fastSimpleUUID());
        this.save(wxUsersDO);

        // The saved row is reloaded through getDetailById without a scene, allowing a null result.
        return this.getDetailById(wxUsersDO.getId(), null, true);
    }

    /**
     * 通过身份证查询患者
     *
     * @param idCard
     * @return
     */
    @Override
    public PatientsWxUsersRespVO getUserByPatientIdCard(String idCard) {
        // Returns null for a blank card number or an unknown patient; otherwise the detail of the
        // patient's own WeChat user.
        if(StringUtil.isEmpty(idCard)) return null;
        PatientsDO pdo = patientsService.getPatientByIdCard(idCard);
        if(Objects.isNull(pdo) || StringUtil.isEmpty(pdo.getId())) return null;
        return this.getDetailById(pdo.getWxUserId(), null, true);
    }

    /**
     * 根据用户ID, 基本化与微信用户相关的所有宣教记录
     *
     * @param wxUserId
     * @return
     */
    @Override
    public Boolean saveMaterialStatusByWxUserId(String wxUserId) {
        if(StringUtil.isEmpty(wxUserId)) return false;
        // Includes unarchived patients; when the user has none, records are matched by WeChat user
        // id instead.
        List<String> patientIds = this.getPatientListByWxUserId(wxUserId, null).stream().map(PatientsDO::getId).toList();

        List<String> wxUserIds = new ArrayList<>();
        if(patientIds == null || patientIds.isEmpty()) {
            wxUserIds.add(wxUserId);
        }

        // Only unread ("0") records are loaded; all of them are marked read with one timestamp in
        // a single batch.
        List<PatientsWxMaterialRecordDO> recordDOList = patientsWxMaterialRecordMapper.selectByParam(PatientMaterialRecordParamVO.builder()
                        .patientIdList(patientIds)
                        .patientWxUserIdList(wxUserIds)
                        .readStatus("0")
                .build());

        if(recordDOList == null || recordDOList.isEmpty()) return true;
        recordDOList.forEach(vo->{
            vo.setIsRead(1);
            vo.setReadTime(LocalDateTime.now());
        });
        patientsWxMaterialRecordMapper.updateBatch(recordDOList);

        return true;
    }

    /**
     * 查询微信用户宣教所有消息
     *
     * @param messageReqDTO
     * @return
     */
    @Override
    public PageResult<MessageRecordRespVO> getMessagePage(MessageListReqDTO messageReqDTO) {
        // Collects the WeChat user's message records from questionnaires, articles and
        // pre-consultations, fills sender and patient names, sorts newest first and pages.
        List<MessageRecordRespVO> respVOList = new ArrayList<>();
        //根据类型查询记录
        List<PatientsDO> patientList = getPatientListByWxUserId(messageReqDTO.getWxUserId(), null);
        // toMap needs distinct patient ids; getPatientListByWxUserId adds association patients
        // only when they are not already present.
        Map<String, PatientsDO> patientMap = patientList.stream().collect(Collectors.toMap(PatientsDO::getId, vo->vo));
        List<String> patientIds = patientMap.keySet().stream().toList();;
        List<String> wxUserIds = new ArrayList<>();
        // A user with no patients is matched by WeChat user id for article records.
        if(patientIds == null || patientIds.size() == 0) {
            wxUserIds.add(messageReqDTO.getWxUserId());
        }

        Long size = null;
        // With no type, all three sources are merged and paged in memory below; with a type, one
        // source pages itself and reports its total.
        if(StringUtil.isEmpty(messageReqDTO.getType())) {
            //查询微信用户最后一次状态变更时间
            LocalDateTime startTime = null;
            if(patientIds != null && patientIds.size() > 0) {
                List<TagOperateStatsRecordDO> statsRecordDOS = tagOperateRecordService.getTagOperateStatsRecordList(TagOperateStatsRecordReqDTO.builder()
                        .tagLibIdList(List.of(inHospDate))
                        .patientIdNotNull(true)
                        .isCloseTeamSelected(true)
                        .patientIdList(patientIds)
                        .build());

                if(statsRecordDOS != null && statsRecordDOS.size() > 0) {
                    // Keeps the latest inHospDate value among the patients' tag records, skipping
                    // empty values; in the merged view only articles sent from that time on are
                    // listed.
                    for (TagOperateStatsRecordDO record : statsRecordDOS) {
                        if(StringUtil.isEmpty(record.getTagLibRecordValue())) continue;
                        // Values must follow the yyyy-MM-dd HH:mm:ss pattern.
                        LocalDateTime updateTime = DateUtils.parseDate(record.getTagLibRecordValue(), "yyyy-MM-dd HH:mm:ss");
                        if(Objects.nonNull(startTime) && !updateTime.isAfter(startTime)) continue;
                        startTime = updateTime;
                    }
                }

            }

            //问卷填写状态的获取要按照当前微信号-患者ID关系去获取
            List<MessageRecordRespVO> quesRecords = quesPatientService.getMessageRecordByParams(QuesMessageRecordParamsVO.builder()
                    .patientIds(patientIds)
                    .hospId(messageReqDTO.getHospId())
                    .type(messageReqDTO.getType())
                    .status(messageReqDTO.getStatus())
                    .build());
            // Questionnaire records are matched by patient id, hospital and status.
            respVOList.addAll(quesRecords);
            // Article records are grouped by material id and limited by read status and the start
            // time found above.
            List<MessageRecordRespVO> recordParamVO = materialService.getMessageRecordByParam(PatientMaterialRecordParamVO.builder()
                            .patientWxUserIdList(wxUserIds)
                            .readStatus(messageReqDTO.getStatus())
                            .patientIdList(patientIds)
                            .sendStartTime(startTime)
                            .groupMaterialIdFlag(true)
                    .build());
            respVOList.addAll(recordParamVO);
            List<MessageRecordRespVO> resultInfoRecords = consultationResultInfoService.getMessageRecordByParams(PreResultInfoParamVO.builder()
                            .patientIdList(patientIds)
                            .status(messageReqDTO.getStatus())
                            .hospId(messageReqDTO.getHospId())
                            .isNotSelectPage(true)
                    .build());
            respVOList.addAll(resultInfoRecords);
        } else {
            if("ARTICLE".equals(messageReqDTO.getType())) {
                PatientMaterialRecordParamVO recordParamVO = PatientMaterialRecordParamVO.builder()
                        .patientWxUserIdList(wxUserIds)
                        .readStatus(messageReqDTO.getStatus())
                        .patientIdList(patientIds)
                        .pageNo(messageReqDTO.getPageNum())
                        .pageSize(messageReqDTO.getPageSize())
                        .build();
                List<MessageRecordRespVO> recordParamVO1 = materialService.getMessageRecordByParam(recordParamVO);
                respVOList.addAll(recordParamVO1);
                // The total is read back from the parameter object after the service call.
                size = recordParamVO.getTotalNum();
            } else if("PRE_CONSULTATION".equals(messageReqDTO.getType())) {
                PreResultInfoParamVO paramVO = PreResultInfoParamVO.builder()
                        .patientIdList(patientIds)
                        .status(messageReqDTO.getStatus())
                        .hospId(messageReqDTO.getHospId())
                        .build();
                paramVO.setPageNo(messageReqDTO.getPageNum());
                paramVO.setPageSize(messageReqDTO.getPageSize());
                respVOList.addAll(consultationResultInfoService.getMessageRecordByParams(paramVO));
                // Same pattern: the pre-consultation service pages and its total is read from the
                // parameter object.
                size = paramVO.getTotalNum();
            } else {
                // Any other type goes to the questionnaire service with the type passed on.
                QuesMessageRecordParamsVO paramVO = QuesMessageRecordParamsVO.builder()
                        .patientIds(patientIds)
                        .hospId(messageReqDTO.getHospId())
                        .type(messageReqDTO.getType())
                        .status(messageReqDTO.getStatus())
                        .pageNo(messageReqDTO.getPageNum())
                        .pageSize(messageReqDTO.getPageSize())
                        .build();
                respVOList.addAll(quesPatientService.getMessageRecordByParams(paramVO));
                size = paramVO.getTotalNum();
            }
        }
        // No records from any source gives an empty page before any name lookups.
        if(respVOList.size() == 0)  return PageResult.empty();
        List<String> qwUserIdList = new ArrayList<>();
        List<String> patientIdList = new ArrayList<>();

        for (MessageRecordRespVO vo : respVOList) {
            if(StringUtil.isNotEmpty(vo.getQwUserId())) {
                qwUserIdList.add(vo.getQwUserId());
            }
            // Patients named in records but missing from the user's own list are loaded for this
            // hospital so their names can be filled.
            if(StringUtil.isNotEmpty(vo.getPatientId()) &&
                    !patientMap.containsKey(vo.getPatientId()) &&
                    !patientIdList.contains(vo.getPatientId())) {
                patientIdList.add(vo.getPatientId());
            }
        }

        // Sender user ids are resolved to names for this hospital.
        Map<String, HospitalUserDO> qwUserDOMap = userService.mapInIDsAndHospId(qwUserIdList, messageReqDTO.getHospId());

        patientMap.putAll(patientsService.mapInIdsAndHospId(patientIdList, messageReqDTO.getHospId()));

        respVOList.forEach(vo->{
            if(qwUserDOMap.containsKey(vo.getQwUserId())) vo.setQwUserName(qwUserDOMap.get(vo.getQwUserId()).getName());
            if(StringUtil.isNotEmpty(vo.getPatientId()) && patientMap.containsKey(vo.getPatientId())) vo.setPatientName(patientMap.get(vo.getPatientId()).getName());
        });
        // Without a known total, PageUtils.startPage slices the merged sorted list by page number
        // and size; otherwise the source-paged list is sorted and returned with the source's
        // total.
        if(size == null){
            return PageUtils.startPage(respVOList.stream().sorted(Comparator.comparing(MessageRecordRespVO::getExecutionTime,
                    Comparator.nullsFirst(LocalDateTime::compareTo)).reversed()).toList(), messageReqDTO.getPageNum(), messageReqDTO.getPageSize());
        }

        return new PageResult(respVOList.stream().sorted(Comparator.comparing(MessageRecordRespVO::getExecutionTime,
                Comparator.nullsFirst(LocalDateTime::compareTo)).reversed()).toList(), size);
    }

    /**
     * 医生档案下详情, 在读/已读数据表获取
     * @param materialIdList
     * @return
     */
    @Override
    public Map<String, PatientsWxMaterialRecordDO> getMaterialRecordReadList(List<String> materialIdList) {
        // Read records for these materials, restricted to the logged-in user's id.
        UserLoginInfoRespDTO respDTO = userService.getLoginUserInfo();

        return patientsWxMaterialRecordMapper.selectMaterialRecordReadList(materialIdList, respDTO.getId());
    }

    /**
     * 根据uid列表查询微信用户
     * @param uidList
     * @return
     */
    @Override
    public Map<String, List<PatientsWxUsersDO>> getPatientsWxUserByUid(List<String> uidList) {
        return patientsWxUsersMapper.getMapByUidIn(uidList);
    }

    private List<MessageRespVO> getMessageListByMessageIds(List<String> messageIdList, String hospId) {
        //根据消息ID查询企微用户
        List<PatientsWxTodoRecordDO> patientsWxTodoList = patientsWxTodoRecordMapper.getUser(messageIdList);
        //企微Id
        List<String> userId = new ArrayList<>();
        if(!patientsWxTodoList.isEmpty()) {
            // distinct runs on whole records before mapping, so the user id list may still hold
            // repeats.
            userId = patientsWxTodoList.stream().distinct().map(PatientsWxTodoRecordDO::getUserId).collect(Collectors.toList());
        }

        //查询医生
        Map<String, HospitalUserDO> userDOMap = hospitalUserService.mapInIDsAndHospId(userId, hospId);

        //查询医院ID
        Map<String, HospitalOrgDO> hospitalOrgMap = hospitalOrgService.getHospitalOrgMap();

        List<MessageDO> messageDOList = new ArrayList<>();
        //获取消息列表
        Set<String> materialIdSet = new HashSet<>();
        // Without message ids no messages are loaded and the result is empty.
        if(messageIdList != null && !messageIdList.isEmpty()) {
            messageDOList = messageService.listByHospIdAndIds(messageIdList, hospId);
        }

        //获取所有宣教
        messageDOList.forEach(vo -> {
            // Attachments hold comma-separated material ids; the set removes repeats across
            // messages.
            if(vo.getAttachments() != null && !vo.getAttachments().isEmpty()){
                materialIdSet.addAll(List.of(vo.getAttachments().split(",")));
            }
         });

        Map<String, MaterialsSimpleRespDTO> materialListVo;
        if(!materialIdSet.isEmpty()) {
            materialListVo = materialService.mapInIds(materialIdSet.stream().toList(), hospId);
        } else {
            materialListVo = new HashMap<>();
        }

        // Article details are keyed by id and looked up with each material's materialId.
        List<String> aids = materialListVo.values().stream().map(MaterialsSimpleRespDTO::getMaterialId).collect(Collectors.toList());
        //获取宣教文章
        Map<String, ArticleListRespDTO> articleMap = CollectionUtils.convertMap(materialArticleService.listInIdsAndHospId(aids, hospId), ArticleListRespDTO::getId);

        //查询所有已读
        Map<String, PatientsWxMaterialRecordDO> patientsWxMaterialRecordDOMap = patientsWxMaterialRecordMapper.selectMaterialRecordReadList(materialIdSet.stream().toList(), null);
        // Read records for all attachment materials are loaded with no user filter.
        List<MessageRespVO> messageVOS = new ArrayList<>();
        messageDOList.forEach(vo -> {
            MessageRespVO messageRespVO = new MessageRespVO();
            messageRespVO.setId(vo.getId());
            messageRespVO.setContent(vo.getContent());

            if(vo.getAttachments() != null && !vo.getAttachments().isEmpty()){
                messageRespVO.setAttachments(
                        Stream.of(vo.getAttachments().split(","))
                                .map(
                                        vo2 -> {
                                            // Attachment ids with no material in materialListVo
                                            // become null elements in the list.
                                            if(materialListVo.containsKey(vo2)) {
                                                MaterialsSimpleRespDTO vo1 = materialListVo.get(vo2);
                                                // Article type and source are filled only when the
                                                // map key equals the material's id and its type is
                                                // ARTICLE.
                                                if(vo2.equals(vo1.getId()) && MaterialTypeEnum.ARTICLE.name().equals(vo1.getMaterialType())) {
                                                    vo1.setMaterialArticleType(articleMap.get(vo1.getMaterialId()).getType().getAlias());
                                                    vo1.setMaterialArticleSource(articleMap.get(vo1.getMaterialId()).getContentSource());
                                                }

                                                // isStatus is "1" when a read record exists for the
                                                // material id, else "0".
                                                if(Objects.nonNull(patientsWxMaterialRecordDOMap.get(vo1.getId()))) {
                                                    vo1.setIsStatus("1");
                                                } else {
                                                    vo1.setIsStatus("0");
                                                }


                                                return vo1;
                                            }
                                            return null;
                                        })
                                .collect(Collectors.toList()));
            }

            PatientsWxTodoRecordDO recordDO = patientsWxTodoList.stream().filter(vo3 -> vo.getId().equals(vo3.getEventId())).findFirst().orElse(null);
            if(recordDO != null && userDOMap.containsKey(recordDO.getUserId())) {
                HospitalUserDO user = userDOMap.get(recordDO.getUserId());
                HospitalOrgDO org = hospitalOrgMap.get(user.getHospId());
                messageRespVO.setQwUserName(user.getName());
                messageRespVO.setQwUserId(user.getId());
                messageRespVO.setQwHospitalName(org.getOrgName());
                messageRespVO.setQwUserAvatar(user.getAvatar());
            }
            // executionTime carries the message's reminder time.
            messageRespVO.setExecutionTime(vo.getReminderTime());

            messageVOS.add(messageRespVO);
        });

        return messageVOS;
    }

}
