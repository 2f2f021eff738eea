/*
 * Manages activity records on top of the MyBatis-Plus base service: it lists and pages them, saves
 * them with their extended info, assembles details and changes status. It also handles customer
 * sign-up and publishing. Listing first moves overdue activities to status "3" and cancels their
 * sent messages in a background thread. Publishing builds a message with its receivers, senders,
 * to-do records and registrations in one transaction. A background thread then sends one link
 * message per sending staff member through WxMessageApi. The login user read from
 * HospitalUserService supplies the hospital, creator and team scope for most operations.
 */
package np.module.base.service.activity.impl;

import cn.hutool.core.util.IdUtil;

import com.alibaba.cloud.commons.lang.StringUtils;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import jodd.util.StringUtil;

import np.framework.common.exception.util.ServiceExceptionUtil;
import np.framework.common.pojo.CommonResult;
import np.framework.common.pojo.PageResult;
import np.framework.common.util.date.DateUtils;
import np.framework.common.util.object.BeanUtils;
import np.module.base.api.activity.dto.req.ActivityListReqDTO;
import np.module.base.api.activity.dto.req.ActivitySaveRepDTO;
import np.module.base.api.activity.dto.resp.ActivityDetailRespDTO;
import np.module.base.api.activity.dto.resp.ActivityListRespDTO;
import np.module.base.api.activity.dto.resp.ActivityRegisterInfoRespDTO;
import np.module.base.api.activity.dto.resp.RegisterPatientRespDTO;
import np.module.base.api.hospital.dto.resp.UserLoginInfoRespDTO;
import np.module.base.api.material.dto.resp.MaterialsSimpleRespDTO;
import np.module.base.api.message.dto.req.MessageSendReqDTO;
import np.module.base.api.message.dto.req.MsgAttachmentReqDTO;
import np.module.base.api.patient.dto.req.PatientReqDTO;
import np.module.base.api.patient.dto.resp.PatientRespDTO;
import np.module.base.dal.dataobject.activity.ActivityExtendInfoDO;
import np.module.base.dal.dataobject.activity.ActivityLibDO;
import np.module.base.dal.dataobject.activity.ActivityRegistrationDO;
import np.module.base.dal.dataobject.event.PatientsWxTodoRecordDO;
import np.module.base.dal.dataobject.hospital.HospitalOrgDO;
import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.module.base.dal.dataobject.message.MessageDO;
import np.module.base.dal.dataobject.message.MessageReceiverDO;
import np.module.base.dal.dataobject.message.MessageSenderDO;
import np.module.base.dal.dataobject.patient.PatientsWxUsersDO;
import np.wx.dal.dataobject.scene.SceneDO;
import np.module.base.dal.dataobject.team.TeamDO;
import np.module.base.dal.mysql.activity.ActivityLibMapper;
import np.module.base.enums.event.SendTypeEnum;
import np.module.base.enums.message.MsgTypeEnum;
import np.module.base.enums.message.SendModeEnum;
import np.module.base.service.activity.ActivityExtendInfoService;
import np.module.base.service.activity.ActivityLibService;
import np.module.base.service.activity.ActivityRegistrationService;
import np.module.base.service.event.PatientsWxTodoRecordService;
import np.module.base.service.hospital.HospitalOrgService;
import np.module.base.service.hospital.HospitalUserService;
import np.module.base.service.hospital.HospitalUserWxUserService;
import np.module.base.service.message.MessageReceiverService;
import np.module.base.service.message.MessageSenderService;
import np.module.base.service.message.MessageService;
import np.module.base.service.patient.PatientsService;
import np.module.base.service.patient.PatientsWxUsersService;
import np.module.base.service.scene.SceneService;
import np.module.base.service.team.TeamService;
import np.module.system.api.message.WxMessageApi;
import np.module.system.controller.admin.activity.vo.ActivityParamVO;
import np.module.system.controller.admin.hospital.vo.UserWxUserParamsVO;
import np.module.system.controller.admin.message.vo.MessageUserReqVO;
import np.module.system.controller.admin.message.vo.MessageUserRespVO;
import np.module.system.controller.app.activity.vo.RegistrationParamVO;
import np.module.system.controller.app.patient.vo.PatientsWxUsersRespVO;
import np.module.system.dal.dataobject.systemResource.ResourceDO;
import np.module.system.enums.ErrorCodeConstants;
import np.module.system.service.systemResource.SystemResourceService;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 活动
 *
 */
@Service
public class ActivityLibServiceImpl extends ServiceImpl<ActivityLibMapper, ActivityLibDO>  implements ActivityLibService {

    /**
     * URL template for activity pages: saveOrUpdateActivity replaces its "DOMAIN" token with the
     * hospital org domain and appends the new activity id.
     */
    @Value("${material.activityUrl}")
    private String activityUrl;


    /**
     * Used for the custom selectPageByParam and selectListByParam queries; plain CRUD goes through
     * the inherited ServiceImpl methods.
     */
    @Resource
    private ActivityLibMapper activityMapper;

    @Resource
    private TeamService teamService;

    @Resource
    private HospitalUserService userService;

    @Resource
    private ActivityExtendInfoService extendInfoService;

    @Resource
    private HospitalOrgService orgService;

    @Resource
    private SystemResourceService resourceService;

    @Resource
    private ActivityRegistrationService registrationService;

    @Resource
    private PatientsService patientsService;

    @Resource
    private SceneService sceneService;

    @Resource
    private HospitalUserWxUserService userWxUserService;

    @Resource
    private MessageService messageService;

    @Resource
    private MessageSenderService messageSenderService;

    @Resource
    private MessageReceiverService messageReceiverService;

    @Resource
    private PatientsWxTodoRecordService todoRecordService;

    @Resource
    private PatientsWxUsersService wxUsersService;

    @Resource
    private WxMessageApi wxMessageApi;

    /**
     * Runs the overdue-status sweep before querying, so an activity past its finish time is
     * already shown with status "3" on this page.
     */
    @Override
    public PageResult<ActivityListRespDTO> queryPageList(ActivityListReqDTO reqDTO) {
        //自动修改到期活动状态
        autoActivityStatus();

        ActivityParamVO vo = BeanUtils.toBean(reqDTO, ActivityParamVO.class);
        vo.setName(reqDTO.getKeyword());
        // A missing teamId or the value "-1" clears the single-team filter and scopes the query to
        // the login user's team ids instead. For example, teamId "-1" becomes teamId null with
        // teamIdList set to the user's teamIds.
        if(StringUtil.isEmpty(reqDTO.getTeamId()) || "-1".equals(reqDTO.getTeamId())){
            vo.setTeamId(null);
            vo.setTeamIdList(userService.getLoginUserAuth().getTeamIds());
        }
        Page<ActivityLibDO> page = activityMapper.selectPageByParam(vo);
        // An empty page returns PageResult.empty() before any team or user lookups are made.
        if(page == null || page.getRecords() == null || page.getRecords().isEmpty()){
            return PageResult.empty();
        }
        // Distinct team ids and creator ids are gathered first so that team and user names are
        // fetched in one batch each for the whole page.
        Set<String> teamIds = new HashSet<>();
        Set<String> creators = new HashSet<>();
        page.getRecords().stream().forEach(aldo -> {
            if(StringUtil.isNotEmpty(aldo.getTeamId())){
                teamIds.add(aldo.getTeamId());
            }
            if(StringUtil.isNotEmpty(aldo.getCreator())){
                creators.add(aldo.getCreator());
            }
        });

        Map<String, TeamDO> teamMap = teamService.getMapInTeamIds(teamIds.stream().toList());
        // Creators are looked up only within the request's hospId. A creator not found there keeps
        // the raw creator id in the response.
        Map<String, HospitalUserDO> userMap = userService.mapInIDsAndHospId(creators.stream().toList(), reqDTO.getHospId());

        PageResult<ActivityListRespDTO> result = new PageResult<>();
        result.setTotal(page.getTotal());
        result.setList(page.getRecords().stream().map(aldo -> {
            ActivityListRespDTO dto = BeanUtils.toBean(aldo, ActivityListRespDTO.class);
            // containsKey also guards null team ids, because empty team ids were never added to
            // the lookup set.
            if(teamMap.containsKey(aldo.getTeamId())){
                dto.setTeamName(teamMap.get(aldo.getTeamId()).getName());
            }
            if(userMap.containsKey(aldo.getCreator())){
                dto.setCreator(userMap.get(aldo.getCreator()).getName());
            }
            return dto;
        }).toList());
        return result;
    }

    /**
     * Finds every activity whose finish time is set and not later than now, and whose status is
     * neither "0" nor "3". It sets each one to status "3". Only the ones that were at status "2"
     * get their messages cancelled and their to-dos closed.
     */
    private void autoActivityStatus() {
        LocalDateTime time = LocalDateTime.now();
        LambdaQueryWrapper<ActivityLibDO> wrapper = new LambdaQueryWrapper<ActivityLibDO>()
                .isNotNull(ActivityLibDO::getFinishTime)
                .le(ActivityLibDO::getFinishTime, time)
                .ne(ActivityLibDO::getStatus, "0")
                .ne(ActivityLibDO::getStatus, "3");
        List<ActivityLibDO> list = activityMapper.selectList(wrapper);
        if(list == null || list.isEmpty()){
            return;
        }
        List<MessageDO> mdoList = new ArrayList<>();
        list.stream().forEach(aldo -> {
            // Only status "2" activities are queued for cancellation; the others just change
            // status.
            if("2".equals(aldo.getStatus())){
                MessageDO mdo = new MessageDO();
                // Id and msgId both carry the activity id, so both cancelQwMessage and the to-do
                // lookup below are keyed by the activity id.
                mdo.setId(aldo.getId());
                mdo.setHospId(aldo.getHospId());
                mdo.setMsgId(aldo.getId());
                mdoList.add(mdo);
            }
            aldo.setStatus("3");
        });
        // The whole matched list is saved with status "3" in one batch before any cancellation
        // starts.
        updateBatchById(list);

        // Cancellation runs on a new thread, so queryPageList returns without waiting and gets no
        // feedback if a cancel fails.
        new Thread(() -> {
            mdoList.stream().forEach(mdo -> {
                messageService.cancelQwMessage(mdo);
                List<PatientsWxTodoRecordDO> todoRecordList = todoRecordService.listToDoByEventId(mdo.getId());
                todoRecordList.stream().forEach(pwtrdo -> {
                    // Each open to-do tied to the activity is set to status "2" and then saved in
                    // one batch per activity.
                    pwtrdo.setStatus("2");
                });
                todoRecordService.updateBatchById(todoRecordList);
            });
        }).start();
    }

    /**
     * Creates or updates an activity together with its extended info record, both built from the
     * same request DTO. Both writes run in one transaction that rolls back on any exception.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean saveOrUpdateActivity(ActivitySaveRepDTO repDTO) {
        ActivityLibDO aldo = BeanUtils.toBean(repDTO, ActivityLibDO.class);
        ActivityExtendInfoDO aeido = BeanUtils.toBean(repDTO, ActivityExtendInfoDO.class);

        // The finish time is parsed with the pattern yyyy-MM-dd HH:mm:ss. An empty string is
        // handled after the save, by clearing the column explicitly.
        aldo.setFinishTime(DateUtils.parseDate(repDTO.getFinishTimeStr(), "yyyy-MM-dd HH:mm:ss"));

        UserLoginInfoRespDTO loginUserAuth = userService.getLoginUserAuth();
        String creator = null;
        // Hospital and creator are filled only when a login user with an id exists; otherwise both
        // stay unset on the records.
        if(Objects.nonNull(loginUserAuth) && StringUtil.isNotEmpty(loginUserAuth.getId())){
            aldo.setHospId(loginUserAuth.getHospId());
            creator = loginUserAuth.getId();
        }
        // A non-empty activityId means update: the id is kept and only the updater is set.
        // Otherwise a new id, the creator and the page URL are assigned.
        if(StringUtil.isNotEmpty(repDTO.getActivityId())){
            aldo.setId(repDTO.getActivityId());
            aldo.setUpdater(creator);
        }else{
            aldo.setId(IdUtil.fastSimpleUUID());
            aldo.setCreator(creator);
            HospitalOrgDO hospitalOrg = orgService.getHospitalOrg(aldo.getHospId());
            if(Objects.nonNull(hospitalOrg) && StringUtil.isNotEmpty(hospitalOrg.getOrgDomain())){
                // The URL is built only when the hospital org has a domain. The "DOMAIN" token in
                // the template becomes that domain and the new activity id is appended, so an
                // insert without an org domain has no URL.
                aldo.setUrl(activityUrl.replace("DOMAIN", hospitalOrg.getOrgDomain()) + aldo.getId());
            }
        }
        // infoId picks the same insert-or-update choice for the extended info. On insert, the new
        // record is linked to the activity id resolved above.
        if(StringUtil.isNotEmpty(repDTO.getInfoId())){
            aeido.setUpdater(creator);
            aeido.setId(repDTO.getInfoId());
        }else{
            aeido.setCreator(creator);
            aeido.setId(IdUtil.fastSimpleUUID());
            aeido.setActivityId(aldo.getId());
        }

        extendInfoService.saveOrUpdate(aeido);
        saveOrUpdate(aldo);
        // saveOrUpdate skips null fields under MyBatis-Plus's default update strategy. An update
        // that clears the finish time therefore needs this explicit set-to-null statement.
        if(StringUtil.isEmpty(repDTO.getFinishTimeStr()) && StringUtil.isNotEmpty(repDTO.getActivityId())){
            update(new UpdateWrapper<ActivityLibDO>().lambda().set(ActivityLibDO::getFinishTime, null)
            .eq(ActivityLibDO::getId, aldo.getId()));
        }
        return true;
    }

    /**
     * Throws ACTIVITY_NOT_EXIST for an unknown id. Link fields, address, content and infoId are
     * filled only when an extended info record exists.
     */
    @Override
    public ActivityDetailRespDTO getActivityDetail(String id) {
        ActivityLibDO byId = getById(id);
        if(Objects.isNull(byId)){
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.ACTIVITY_NOT_EXIST);
        }
        ActivityDetailRespDTO dto = BeanUtils.toBean(byId, ActivityDetailRespDTO.class);
        dto.setActivityId(byId.getId());
        ActivityExtendInfoDO byActivityId = extendInfoService.getByActivityId(byId.getId());
        if(Objects.nonNull(byActivityId)){
            dto.setAddress(byActivityId.getAddress());
            dto.setContent(byActivityId.getContent());
            dto.setLinkCoverId(byActivityId.getLinkCoverId());
            // The cover id is resolved to the stored resource's file path; a missing resource
            // leaves linkCoverUrl unset.
            if(StringUtil.isNotEmpty(byActivityId.getLinkCoverId())){
                ResourceDO resource = resourceService.getResource(byActivityId.getLinkCoverId());
                if(Objects.nonNull(resource)){
                    dto.setLinkCoverUrl(resource.getFilePath());
                }
            }
            dto.setLinkTitle(byActivityId.getLinkTitle());
            dto.setLinkDesc(byActivityId.getLinkDesc());
            dto.setLinkContent(byActivityId.getLinkContent());
            dto.setInfoId(byActivityId.getId());
        }

        return dto;
    }

    /**
     * Stores any given status string with the login user as updater. Only "0" also cancels the
     * activity's sent messages and closes its to-dos before the record is updated.
     */
    @Override
    public Boolean changeStatus(String status, String activityId) {
        ActivityLibDO byId = getById(activityId);
        if(Objects.isNull(byId)){
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.ACTIVITY_NOT_EXIST);
        }
        byId.setStatus(status);
        UserLoginInfoRespDTO loginUserAuth = userService.getLoginUserAuth();
        if(Objects.nonNull(loginUserAuth) && StringUtil.isNotEmpty(loginUserAuth.getId())){
            byId.setUpdater(loginUserAuth.getId());
        }
        // The cancel request is keyed by the activity id, matching the keys used in
        // autoActivityStatus.
        if("0".equals(status)){
            MessageDO mdo = new MessageDO();
            mdo.setId(activityId);
            mdo.setMsgId(activityId);
            mdo.setHospId(byId.getHospId());
            messageService.cancelQwMessage(mdo);
            //移除待办
            List<PatientsWxTodoRecordDO> todoRecordList = todoRecordService.listToDoByEventId(mdo.getId());
            todoRecordList.stream().forEach(pwtrdo -> {
                pwtrdo.setStatus("2");
            });
            todoRecordService.updateBatchById(todoRecordList);
        }
        return updateById(byId);
    }

    /**
     * Decides the customer's sign-up step for a scene. If the customer has not added any of the
     * scene's staff users, the scene QR code and team/hospital branding are returned. Otherwise
     * the customer's patients in the scene's team are returned, with their registration flags.
     */
    @Override
    public ActivityRegisterInfoRespDTO queryActivityRegisterStep(String activityId, String wxUserId, String sceneId) {
        ActivityRegisterInfoRespDTO dto = new ActivityRegisterInfoRespDTO();
        SceneDO byId = sceneService.getById(sceneId);
        // A missing scene, or one without staff user ids, yields an empty DTO with isFriend left
        // unset.
        if(Objects.isNull(byId) || StringUtil.isEmpty(byId.getUserIds())){
            return dto;
        }

        List<?> userWxUserList = new ArrayList<>();
        if(StringUtil.isNotEmpty(wxUserId)){
            PatientsWxUsersRespVO wxUser = wxUsersService.getUserById(wxUserId);
            if(Objects.nonNull(wxUser) && StringUtil.isNotEmpty(wxUser.getId())){
                // The scene's userIds hold a comma-separated list of staff ids. For example,
                // "u1,u2" checks friendship with staff u1 and u2 for this wx user.
                List<String> userIds = Arrays.asList(byId.getUserIds().split(","));
                userWxUserList = userWxUserService.listByParams(UserWxUserParamsVO.builder().userIds(userIds)
                        .patientUserId(wxUser.getId()).build());
            }
        }
        //查询客户是否已加员工好友
        if(Objects.isNull(userWxUserList) || userWxUserList.isEmpty()){
            // This branch is also taken when wxUserId is empty or the wx user is not found,
            // because the relation list then stays empty.
            dto.setIsFriend(false);
            //否返回场景二维码
            dto.setSceneId(byId.getId());
            dto.setSceneUrl(byId.getMpQrCode());

            // Team name and hospital branding are filled only if the scene's team exists; the
            // hospital is looked up from the team's hospId.
            TeamDO team = teamService.getById(byId.getTeamId());
            if(Objects.nonNull(team)){
                dto.setTeamName(team.getName());
                HospitalOrgDO hospitalOrg = orgService.getHospitalOrg(team.getHospId());
                if(Objects.nonNull(hospitalOrg)){
                    dto.setHospName(hospitalOrg.getOrgFullName());
                    dto.setHospLogo(hospitalOrg.getSimplifyLogo());
                }
            }
        }else{
            // The patient list excludes patients whose archiveType is "NO_ARCHIVED"; an empty
            // archiveType is kept.
            dto.setIsFriend(true);
            //是，返回团队下客户列表
            List<PatientRespDTO> patientList = patientsService.getPatientRespDTOList(PatientReqDTO.builder()
                            .wxUserId(wxUserId).teamId(byId.getTeamId())
                            .isNotQueryTag(true).build())
                    .stream().filter(patient -> StringUtil.isEmpty(patient.getArchiveType()) ||
                            !patient.getArchiveType().equals("NO_ARCHIVED")).toList();
            //返回已报名客户
            List<String> patientIds = registrationService.listByParams(
                    RegistrationParamVO.builder().activityId(activityId).wxUserId(wxUserId)
                            .status("1").build()).stream()
                    .map(ActivityRegistrationDO::getPatientId).distinct().toList();
            // A patient is flagged registered when it has a registration at status "1" for this
            // activity and wx user. Unmatched patients keep isRegistered unset rather than false.
            dto.setPatientRespDTOList(patientList.stream().map(patient -> {
                RegisterPatientRespDTO registerPatient = BeanUtils.toBean(patient, RegisterPatientRespDTO.class);
                if(patientIds.contains(patient.getId())){
                    registerPatient.setIsRegistered(true);
                }
                return registerPatient;
            }).toList());
        }

        return dto;
    }

    /**
     * Registration is delegated to ActivityRegistrationService. joinNum is incremented and saved
     * only when that call reports success, and both writes share one transaction.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean registrationActivity(String activityId, String wxUserId, String patientId) {
        ActivityLibDO byId = getById(activityId);
        if(Objects.isNull(byId)){
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.ACTIVITY_NOT_EXIST);
        }
        boolean res = registrationService.registrationActivity(byId, wxUserId, patientId);
        if(res){
            // The increment is a read-modify-write on the entity loaded above, not a database-side
            // increment.
            byId.setJoinNum(byId.getJoinNum() + 1);
            return updateById(byId);
        }
        return false;
    }

    /**
     * Publishes an activity that is at status "1". It creates the message, receivers, senders,
     * to-dos and registration rows, then sends link messages per sender on a background thread. It
     * sets status "2" and returns true.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean releaseActivity(String activityId) {
        ActivityLibDO byId = getById(activityId);
        if(Objects.isNull(byId)){
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.ACTIVITY_NOT_EXIST);
        }
        //活动状态不为未发布，不可重复发布
        if(!"1".equals(byId.getStatus())){
            // Any status other than "1" returns false without changes.
            return false;
        }
        UserLoginInfoRespDTO loginUserAuth = userService.getLoginUserAuth();
        //如果当前时间已经超过结束时间，
        if(byId.getFinishTime() != null && byId.getFinishTime().isBefore(LocalDateTime.now())){
            // An activity already past its finish time is moved straight to status "3", and
            // nothing is sent.
            byId.setStatus("3");
            return updateById(byId);
        }
        // One timestamp serves as the reminder time, the registration send time and the WeChat
        // send time.
        LocalDateTime time = LocalDateTime.now();
        MessageDO mdo = new MessageDO();
        // The message gets its own fresh id, distinct from the activity id; receivers and senders
        // are built against this id.
        mdo.setId(IdUtil.fastSimpleUUID());
        mdo.setMsgType(MsgTypeEnum.SINGLE);
        mdo.setSendMode(SendModeEnum.NOTICE);
        mdo.setSendTarget(byId.getGroupId());
        mdo.setHospId(byId.getHospId());
        mdo.setStatus("2");
        mdo.setMessageClass("ACTIVITY");
        mdo.setAllowSelect(byId.getAllowSelect());
        mdo.setReminderTime(time);
        mdo.setReminderType(SendTypeEnum.IMMEDIATELY);
        mdo.setFinishTime(byId.getFinishTime());
        mdo.setCreator(Objects.nonNull(loginUserAuth) ? loginUserAuth.getId() : null);
        mdo.setContent(byId.getName());
        //获取活动客户
        MessageUserRespVO messageUser = messageService.getMessageUser(
                MessageUserReqVO.builder().sendMode(SendModeEnum.NOTICE).teamId(byId.getTeamId())
                        .hospId(byId.getHospId()).sendTarget(byId.getGroupId())
                        .msgId(mdo.getId()).creator(Objects.nonNull(loginUserAuth) ? loginUserAuth.getId() : null)
                        .reminderTime(time).build());
        // Publishing needs at least one receiver and one sender. Otherwise MSG_PATIENT_EMPTY is
        // thrown and the transaction rolls back.
        if(messageUser.getReceiverDOList() == null || messageUser.getReceiverDOList().size() == 0
                || messageUser.getSenderDOList() == null || messageUser.getSenderDOList().size() == 0){
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.MSG_PATIENT_EMPTY);
        }
        //保存接收人
        messageReceiverService.saveBatch(messageUser.getReceiverDOList());
        //保存发件人，api发送群发消息
        messageSenderService.saveBatch(messageUser.getSenderDOList());
        mdo.setPersonNum(messageUser.getReceiverDOList().size());
        mdo.setTodoNum(messageUser.getReceiverDOList().size());
        messageService.save(mdo);

        if(messageUser.getTodoDOList() != null && messageUser.getTodoDOList().size() > 0){
            //保存待办
            todoRecordService.saveBatch(messageUser.getTodoDOList());
        }

        //保存活动报名信息
        List<ActivityRegistrationDO> registrationDOList = new ArrayList<>();
        // One registration row is created per receiver entry with send type "MASS", so a patient
        // listed twice gets two rows.
        messageUser.getReceiverDOList().forEach(mrdo -> {
            ActivityRegistrationDO ardo = new ActivityRegistrationDO();
            ardo.setId(IdUtil.fastSimpleUUID());
            ardo.setActivityId(byId.getId());
            ardo.setPatientId(mrdo.getPatientId());
            ardo.setWxUserId(mrdo.getUserId());
            ardo.setSender(mrdo.getOrgUserId());
            ardo.setSendTime(time);
            ardo.setTeamId(byId.getTeamId());
            ardo.setSendType("MASS");
            ardo.setSource("群发客户");
            registrationDOList.add(ardo);
        });
        if(registrationDOList.size() > 0){
            registrationService.saveBatch(registrationDOList);
        }

        // Groups the receivers' wx user ids by their sending staff member. For example, receivers
        // (staff A, user w1), (A, w2) and (A, w1) produce A -> [wx(w1), wx(w2)], because a wx id
        // is added only once per staff member.
        Map<HospitalUserDO, List<String>> sendMap = new HashMap<>();
        Set<String> userIds = messageUser.getReceiverDOList().stream()
                .map(MessageReceiverDO::getUserId).collect(Collectors.toSet());
        Map<String, HospitalUserDO> sendUserMap = userService.mapInIDsAndHospId(
                messageUser.getSenderDOList().stream()
                .map(MessageSenderDO::getUserId).toList(), byId.getHospId());
        Map<String, PatientsWxUsersDO> usersDOMap = wxUsersService.mapInIdsAndHospId(userIds.stream().toList(), byId.getHospId());
        messageUser.getReceiverDOList().stream().forEach(mrdo -> {
            // Receivers whose staff member or wx user is not found in the lookup maps are left out
            // of sending.
            HospitalUserDO hudo = sendUserMap.get(mrdo.getOrgUserId());
            if(hudo != null && !sendMap.containsKey(hudo)){
                sendMap.put(hudo, new ArrayList<>());
            }
            if(hudo != null && usersDOMap.containsKey(mrdo.getUserId())
                    && !sendMap.get(hudo).contains(usersDOMap.get(mrdo.getUserId()).getWxUserId())){
                sendMap.get(hudo).add(usersDOMap.get(mrdo.getUserId()).getWxUserId());
            }
        });

        // The thread runs outside the method's transaction, so its sends happen independently of
        // the status update that follows.
        new Thread(() -> {
            ActivityExtendInfoDO byActivityId = extendInfoService.getByActivityId(activityId);
            List<MsgAttachmentReqDTO> attachmentList = new ArrayList<>();
            // Without an extended info record nothing is sent, but the activity still becomes
            // status "2".
            if(Objects.isNull(byActivityId)){
                return;
            }
            MsgAttachmentReqDTO reqDTO = new MsgAttachmentReqDTO();
            reqDTO.setType("LINK");
            reqDTO.setUrl(byId.getUrl());
            reqDTO.setTitle(byActivityId.getLinkTitle());
            reqDTO.setDesc(byActivityId.getLinkDesc());
            if(StringUtil.isNotEmpty(byActivityId.getLinkCoverId())){
                ResourceDO resource = resourceService.getResource(byActivityId.getLinkCoverId());
                if(Objects.nonNull(resource)){
                    // The cover image URL is formed as https, the hospital org domain, then the
                    // minioTransServer path followed by the resource file path.
                    String domain = orgService.getHospitalOrg(byId.getHospId()).getOrgDomain();
                    reqDTO.setImgUrl("https://" + domain + "/api/minioTransServer/" + resource.getFilePath());
                }
            }
            attachmentList.add(reqDTO);

            MessageSendReqDTO dto = new MessageSendReqDTO();
            dto.setAllowSelect(byId.getAllowSelect());
            dto.setContent(byActivityId.getContent());
            dto.setHospId(byId.getHospId());
            dto.setMsgType(MsgTypeEnum.SINGLE.name());
            dto.setSendTime(time);
            // The WeChat message id is the activity id, while sender records are updated below
            // using the message's own id.
            dto.setMessageId(byId.getId());
            dto.setAttachmentList(attachmentList);
            // The same request DTO is reused for each sender, with only senderId and receiverIds
            // changed each time; senders with no receivers are skipped.
            sendMap.keySet().stream().forEach(hudo -> {
                dto.setSenderId(hudo.getWechatId());
                if(sendMap.get(hudo) == null || sendMap.get(hudo).isEmpty()){
                    return;
                }
                dto.setReceiverIds(sendMap.get(hudo).stream().collect(Collectors.toSet()).stream().toList());
                CommonResult<String> result = wxMessageApi.sendQwMessage(dto);
                // A non-empty message id returned by the API is stored on this sender's record for
                // this message.
                if(result.isSuccess() && result.getData() != null && !result.getData().isEmpty()){
                    //更新发件人消息id
                    messageSenderService.updateByMsgIdAndUserId(List.of(mdo.getId()), hudo.getId(), result.getData());
                }
            });

        }).start();

        // The status is set after the thread has started, and the update result is not checked
        // before returning true.
        byId.setStatus("2");
        updateById(byId);
        return true;
    }

    /**
     * Pages status "2" activities of the login user's hospital for material selection. It throws
     * AUTH_NOT_LOGIN when no login user id is present.
     */
    @Override
    public PageResult<MaterialsSimpleRespDTO> getSimpleActivityPage(ActivityListReqDTO reqDTO) {
        UserLoginInfoRespDTO loginUserInfo = userService.getLoginUserInfo();
        if(Objects.isNull(loginUserInfo) || StringUtils.isEmpty(loginUserInfo.getId())){
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.AUTH_NOT_LOGIN);
        }

        ActivityParamVO vo = ActivityParamVO.builder().name(reqDTO.getKeyword())
                .status("2").hospId(loginUserInfo.getHospId()).build();

        vo.setPageNo(reqDTO.getPageNo());
        vo.setPageSize(reqDTO.getPageSize());

        // In exclude mode, a given teamId excludes that team and "-1". Without a teamId, the login
        // user's teams plus "-1" are excluded, and a user with no teams gets an empty page.
        if(reqDTO.getExcludeTeamFlag() != null && reqDTO.getExcludeTeamFlag()){
            if(StringUtil.isNotEmpty(reqDTO.getTeamId())){
                vo.setNeTeamIdList(List.of(reqDTO.getTeamId(), "-1"));
            }else{
                if(loginUserInfo.getTeamIds() == null || loginUserInfo.getTeamIds().size() <= 0){
                    //暂无权限
                    return PageResult.empty();
                }
                vo.setNeTeamIdList(new ArrayList<>());
                vo.getNeTeamIdList().addAll(loginUserInfo.getTeamIds());
                vo.getNeTeamIdList().add("-1");
            }
        }else{
            // In include mode, the same team lists become inclusion filters. A user with no teams
            // and no teamId gets no team filter at all.
            if(StringUtils.isNotEmpty(reqDTO.getTeamId())){
                vo.setTeamIdList(List.of(reqDTO.getTeamId(), "-1"));
            }else{
                if(loginUserInfo.getTeamIds() != null && loginUserInfo.getTeamIds().size() > 0){
                    vo.setTeamIdList(new ArrayList<>());
                    vo.getTeamIdList().addAll(loginUserInfo.getTeamIds());
                    vo.getTeamIdList().add("-1");
                }
            }
        }

        Page<ActivityLibDO> page = activityMapper.selectPageByParam(vo);
        if(page == null || page.getRecords() == null || page.getRecords().isEmpty()){
            return PageResult.empty();
        }

        // Each record maps to a material entry whose id and materialId both equal the activity id,
        // with type "ACTIVITY".
        return new PageResult<>(page.getRecords().stream().map(aldo -> {
            MaterialsSimpleRespDTO dto = new MaterialsSimpleRespDTO();
            dto.setUrl(aldo.getUrl());
            dto.setId(aldo.getId());
            dto.setMaterialId(aldo.getId());
            dto.setMaterialType("ACTIVITY");
            dto.setTitle(aldo.getName());
            return dto;
        }).toList(), page.getTotal());
    }

    /**
     * Returns activities of the given hospital keyed by id, each with its cover image path. Null
     * or empty ids, or no matching rows, return an immutable empty map.
     */
    @Override
    public Map<String, MaterialsSimpleRespDTO> mapInIdsAndHospId(List<String> ids, String hospId) {
        if(ids == null || ids.isEmpty()){
            return Map.of();
        }
        //根据id查询活动数据
        List<ActivityLibDO> aldoList = activityMapper.selectListByParam(
                ActivityParamVO.builder().idList(ids).hospId(hospId).build());
        if(aldoList == null || aldoList.isEmpty()){
            return Map.of();
        }
        // Extended info is fetched in one batch for the found activities; cover resource ids are
        // deduplicated before one batch resource lookup.
        Map<String, ActivityExtendInfoDO> aeidoMap = extendInfoService.mapInActivityIds(
                aldoList.stream().map(ActivityLibDO::getId).toList());

        //查询附件
        List<String> resourceIdList = aeidoMap.values().stream().map(ActivityExtendInfoDO::getLinkCoverId)
                .filter(s -> StringUtil.isNotEmpty(s)).distinct().toList();
        Map<String, ResourceDO> resourceDOMap = resourceService.mapByIds(resourceIdList);

        //返回数据
        return aldoList.stream().map(aldo -> {
            MaterialsSimpleRespDTO dto = new MaterialsSimpleRespDTO();
            dto.setId(aldo.getId());
            dto.setMaterialId(aldo.getId());
            dto.setMaterialType("ACTIVITY");
            dto.setUrl(aldo.getUrl());
            dto.setTitle(aldo.getName());
            // The cover path is used only when extended info exists, has a cover id, and that
            // resource was found.
            if(aeidoMap.containsKey(aldo.getId()) && StringUtil.isNotEmpty(aeidoMap.get(aldo.getId()).getLinkCoverId())
                    && resourceDOMap.containsKey(aeidoMap.get(aldo.getId()).getLinkCoverId())){
                dto.setCoverUrl(resourceDOMap.get(aeidoMap.get(aldo.getId()).getLinkCoverId()).getFilePath());
            }else{
                // Any other case falls back to a fixed default share image.
                dto.setCoverUrl("/pom-resources/assets/img/pic-share-01.png");
            }
            // Collectors.toMap throws IllegalStateException if two rows share an id.
            return dto;
        }).collect(Collectors.toMap(MaterialsSimpleRespDTO::getId, dto -> dto));
    }

}
