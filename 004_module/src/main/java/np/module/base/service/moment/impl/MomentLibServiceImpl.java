/*
 * Manages moment records: paged listing, detail lookup, creation, forwarding and cancelling, plus
 * two polling steps that move moments through their statuses. Creating a moment resolves a
 * recipient list, stores the moment with one publish record per recipient, and submits it through
 * WxMessageApi, which returns a job id. getMomentCreateResult later turns that job id into a
 * wxMomentId and flags invalid recipients. updateMomentTaskResult then pulls per-user publish
 * status, following result pages, until the moment is marked complete. Listing and detail resolve
 * creator, team and attachment ids to names and objects with one batch lookup per kind.
 */
package np.module.base.service.moment.impl;

import cn.hutool.core.util.IdUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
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

import np.framework.common.pojo.CommonResult;
import np.framework.common.pojo.PageResult;
import np.framework.common.util.object.BeanUtils;
import np.module.base.api.hospital.dto.req.HospitalUserReqDTO;
import np.module.base.api.hospital.dto.resp.UserLoginInfoRespDTO;
import np.module.base.api.material.dto.resp.MaterialsSimpleRespDTO;
import np.module.base.api.moment.dto.req.MomentListReqDTO;
import np.module.base.api.moment.dto.resp.MomentDetailRespDTO;
import np.module.base.api.moment.dto.resp.MomentListRespDTO;
import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.module.base.dal.dataobject.moment.MomentLibDO;
import np.module.base.dal.dataobject.moment.MomentPublishRecordDO;
import np.module.base.dal.dataobject.team.TeamDO;
import np.module.base.dal.dataobject.team.TeamMembersDO;
import np.module.base.dal.mysql.moment.MomentLibMapper;
import np.module.base.enums.message.SendModeEnum;
import np.module.base.enums.role.RoleTypeEnum;
import np.module.base.service.activity.ActivityLibService;
import np.module.base.service.hospital.HospitalUserService;
import np.module.base.service.material.MaterialService;
import np.module.base.service.moment.MomentInteractionService;
import np.module.base.service.moment.MomentLibService;
import np.module.base.service.moment.MomentPublishRecordService;
import np.module.base.service.team.TeamMembersService;
import np.module.base.service.team.TeamService;
import np.module.system.api.message.WxMessageApi;
import np.module.system.controller.admin.moment.vo.MomentNumParamVO;
import np.module.system.controller.admin.moment.vo.MomentParamVO;
import np.module.system.controller.admin.moment.vo.MomentPublishRecordParamVO;
import np.wx.api.dto.message.MomentSendReqDTO;
import np.wx.api.dto.message.MomentTaskListRespDTO;
import np.wx.api.dto.message.MomentTaskResultDTO;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import static np.framework.common.exception.util.ServiceExceptionUtil.exception;
import static np.module.system.enums.ErrorCodeConstants.AUTH_NOT_LOGIN;
import static np.module.system.enums.ErrorCodeConstants.MSG_SENDER_EMPTY;
import static np.module.system.enums.ErrorCodeConstants.USER_NOT_EXISTS;

/**
 * Spring service bean; the inherited MyBatis-Plus ServiceImpl supplies save, getById, list,
 * updateById and updateBatchById on the MomentLibDO table.
 */
@Service
public class MomentLibServiceImpl extends ServiceImpl<MomentLibMapper, MomentLibDO> implements MomentLibService {

    /**
     * Used directly only for the custom paged query getPageByParam; the other reads and writes of
     * moments go through the inherited ServiceImpl methods.
     */
    @Resource
    private MomentLibMapper momentLibMapper;
    @Resource
    private HospitalUserService userService;
    @Resource
    private TeamService teamService;
    @Resource
    private MaterialService materialService;
    @Resource
    private TeamMembersService teamMembersService;
    /**
     * Holds one row per recipient per moment; both polling methods read these rows back by moment
     * id and update their status.
     */
    @Resource
    private MomentPublishRecordService publishRecordService;
    /**
     * Each call returns a CommonResult; createMoment's data is kept as wxJobId and
     * getCreateMomentResult's data supplies the wxMomentId.
     */
    @Resource
    private WxMessageApi wxMessageApi;
    @Resource
    private MomentInteractionService momentInteractionService;
    @Resource
    private ActivityLibService activityLibService;

    /**
     * Requires a logged-in user, pages moments through the mapper, then fills each row with
     * interaction counts, creator name, team name and, on request, attachment objects.
     */
    @Override
    public PageResult<MomentListRespDTO> getMomentPage(MomentListReqDTO reqDTO) {
        // 获取当前登录用户的信息
        UserLoginInfoRespDTO loginUserAuth = userService.getLoginUserAuth();
        if (Objects.isNull(loginUserAuth) || StringUtils.isEmpty(loginUserAuth.getId())) {
            throw exception(AUTH_NOT_LOGIN);
        }
        // 构建查询数据库的 SQL 参数
        MomentParamVO param = MomentParamVO.builder().keyword(reqDTO.getKeyword())
                .status(reqDTO.getStatus())
                .isForward(reqDTO.getIsForward())
                .queryType(reqDTO.getQueryType()).build();
        param.setPageNo(reqDTO.getPageNo());
        param.setPageSize(reqDTO.getPageSize());

        // An explicit team id limits the page to that one team; otherwise the page is limited to
        // every team listed in the login info.
        if (StringUtils.isNotEmpty(reqDTO.getTeamId())) {
            param.setTeamId(reqDTO.getTeamId());
        } else {
            param.setTeamIdList(loginUserAuth.getTeamIds());
        }

        // 分页查询
        Page<MomentLibDO> pageByParam = momentLibMapper.getPageByParam(param);
        // Returning early here also skips all the batch lookups below, which would otherwise run
        // with empty id lists.
        if (pageByParam == null || pageByParam.getRecords() == null || pageByParam.getRecords().size() == 0) {
            return PageResult.empty();
        }

        // Sets gather distinct ids across the page so each lookup below runs once per page rather
        // than once per row.
        Set<String> creatorSet = new HashSet<>();
        Set<String> teamIdSet = new HashSet<>();
        Set<String> attachmentIdSet = new HashSet<>();
        // 查询互动数（点赞数和评论数）
        Map<String, MomentNumParamVO> numMap = momentInteractionService.mapNumInMomentIdList(pageByParam.getRecords().stream().map(MomentLibDO::getId).toList());
        List<MomentListRespDTO> momentList = new ArrayList<>();
        // 转换返回的数据
        pageByParam.getRecords().stream().forEach(mldo -> {
            MomentListRespDTO momentDTO = BeanUtils.toBean(mldo, MomentListRespDTO.class);
            momentDTO.setSendMode(((MomentLibDO) mldo).getSendMode().getDesc());
            // teamName holds the team id for now; the enrichment loop below swaps it for the
            // team's name when the team is found.
            momentDTO.setTeamName(mldo.getTeamId());
            if (StringUtils.isNotEmpty(mldo.getCreator())) {
                creatorSet.add(mldo.getCreator());
            }
            // Rows whose team id is "-1" are not looked up, so their teamName stays "-1".
            if (StringUtils.isNotEmpty(mldo.getTeamId()) && !"-1".equals(mldo.getTeamId())) {
                teamIdSet.add(mldo.getTeamId());
            }

            // Attachments are parsed only when isAttachDetail is true; the stored comma-joined
            // string "a,b" becomes ["a","b"], which is kept on the DTO and added to the lookup
            // set.
            if (reqDTO.getIsAttachDetail() != null && reqDTO.getIsAttachDetail() && StringUtils.isNotEmpty(mldo.getAttachments())) {
                List<String> attachmentIdList = Arrays.asList(mldo.getAttachments().split(","));
                attachmentIdSet.addAll(attachmentIdList);
                momentDTO.setAttachmentIds(attachmentIdList);
            }

            // 添加 点赞数和评论数
            if (numMap.containsKey(mldo.getId())) {
                MomentNumParamVO numVO = numMap.get(mldo.getId());
                // The fresh counts are also written onto the entity so the background update below
                // saves them.
                mldo.setLikeNum(numVO.getLikeNum());
                mldo.setCommentNum(numVO.getCommentNum());

                momentDTO.setLikeNum(numVO.getLikeNum());
                momentDTO.setCommentNum(numVO.getCommentNum());
            }

            // 添加到返回数据中
            momentList.add(momentDTO);
        });

        // 异步更新朋友圈的点赞数和评论数
        new Thread(() -> {
            // Runs on its own thread so the response does not wait for the write; each entity
            // carries only the id and the two counts.
            List<MomentLibDO> numList = pageByParam.getRecords().stream().map(r -> {
                MomentLibDO numDO = new MomentLibDO();
                numDO.setId(r.getId());
                numDO.setLikeNum(r.getLikeNum());
                numDO.setCommentNum(r.getCommentNum());
                return numDO;
            }).toList();
            this.updateBatchById(numList);
        }).start();

        // 查询对应用户信息
        Map<String, HospitalUserDO> creatorMap = userService.mapInIDsAndHospId(creatorSet.stream().toList(), reqDTO.getHospId());
        // 查询部门信息
        Map<String, TeamDO> mapInTeamIds = teamService.getMapInTeamIds(teamIdSet.stream().toList());
        // 查询素材信息
        Map<String, MaterialsSimpleRespDTO> materialMap = materialService.mapInIds(attachmentIdSet.stream().toList(), reqDTO.getHospId());
        // 查询活动信息
        Map<String, MaterialsSimpleRespDTO> activityMap = activityLibService.mapInIdsAndHospId(attachmentIdSet.stream().toList(), reqDTO.getHospId());
        // 数据补全
        for (MomentListRespDTO dto : momentList) {
            // When no team or creator is found, the raw id is left in place.
            if (mapInTeamIds.containsKey(dto.getTeamName())) {
                dto.setTeamName(mapInTeamIds.get(dto.getTeamName()).getName());
            }
            if (creatorMap.containsKey(dto.getCreator())) {
                dto.setCreator(creatorMap.get(dto.getCreator()).getName());
            }
            // Attachments follow the order of attachmentIds; ids in neither map are dropped, and
            // an id found in both maps adds two entries.
            if (dto.getAttachmentIds() != null && dto.getAttachmentIds().size() > 0) {
                ArrayList<MaterialsSimpleRespDTO> attachmentList = new ArrayList<>();
                dto.getAttachmentIds().stream().forEach(s -> {
                    if (materialMap.containsKey(s)) {
                        attachmentList.add(materialMap.get(s));
                    }
                    if (activityMap.containsKey(s)) {
                        attachmentList.add(activityMap.get(s));
                    }
                });
                dto.setAttachmentList(attachmentList);
            }
        }
        //返回查询的信息
        return new PageResult<>(momentList, pageByParam.getTotal());
    }

    /**
     * Returns null when no row has this id; attachment ids are resolved against both materials and
     * activities and merged into one map.
     */
    @Override
    public MomentDetailRespDTO getMomentDetailById(String id) {
        MomentLibDO byId = getById(id);
        if (Objects.isNull(byId) || StringUtils.isEmpty(byId.getId())) {
            return null;
        }
        MomentDetailRespDTO dto = new MomentDetailRespDTO();
        dto.setId(byId.getId());
        dto.setContent(byId.getContent());
        dto.setAttachmentType(byId.getAttachmentType());
        dto.setHospId(byId.getHospId());
        dto.setTeamId(byId.getTeamId());
        dto.setSendMode(byId.getSendMode().getDesc());
        dto.setStatus(byId.getStatus());
        List<String> list = new ArrayList<>();
        // With no stored attachments the list stays empty, both lookups are skipped, and the DTO
        // gets an empty attachment list.
        if (StringUtils.isNotEmpty(byId.getAttachments())) {
            list = Arrays.asList(byId.getAttachments().split(","));
        }
        Map<String, MaterialsSimpleRespDTO> map = new HashMap<>();
        if (list != null && list.size() > 0) {
            map.putAll(materialService.mapInIds(list, byId.getHospId()));
            // putAll into a HashMap means an id found in both sources keeps the activity entry,
            // and the result order does not follow the stored id order.
            map.putAll(activityLibService.mapInIdsAndHospId(list, byId.getHospId()));
        }
        dto.setAttachments(map.values().stream().toList());
        return dto;
    }

    /**
     * Rolls back on any Exception, so a failed createMoment call below also undoes the moment and
     * publish-record inserts made in this method.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void saveMoment(MomentDetailRespDTO reqDTO) {
        UserLoginInfoRespDTO loginUserAuth = userService.getLoginUserAuth();
        if (loginUserAuth == null || StringUtils.isEmpty(loginUserAuth.getId())) {
            throw exception(AUTH_NOT_LOGIN);
        }
        MomentLibDO mldo = BeanUtils.toBean(reqDTO, MomentLibDO.class);
        // The id, creator and create time are always set here, whatever the request carried.
        mldo.setId(IdUtil.fastSimpleUUID());
        mldo.setCreator(loginUserAuth.getId());
        mldo.setCreateTime(LocalDateTime.now());
        mldo.setAttachmentType(reqDTO.getAttachmentType());

        // Joined with commas, for example ["a","b"] becomes "a,b", the same format that the read
        // paths split on ",".
        if (reqDTO.getAttachmentIds() != null && reqDTO.getAttachmentIds().size() > 0) {
            mldo.setAttachments(reqDTO.getAttachmentIds().stream().collect(Collectors.joining(",")));
        }

        //  根据传送模式 查询对应的 hospitalUser 获取个人的wx_user_id
        List<HospitalUserDO> list = new ArrayList<>();
        // Recipient choice: PERSONAL sends only to the logged-in user; a team id other than "-1"
        // sends to that team's members in the user's hospital; otherwise a sys_admin sends to
        // every user of the hospital and other roles send to members of their own teams.
        if (SendModeEnum.PERSONAL == mldo.getSendMode()) {
            // 个人发布，此时查询个人
            HospitalUserDO byId = (HospitalUserDO) userService.getById(loginUserAuth.getId());
            // If the user row is missing the list stays empty and the check below rejects the
            // request.
            if (Objects.nonNull(byId) && StringUtils.isNotEmpty(byId.getId())) {
                list.add(byId);
            }
        } else {
            // 部门发布， 指定人发布，都是查询对应的
            if (StringUtils.isNotEmpty(reqDTO.getTeamId()) && !"-1".equals(reqDTO.getTeamId())) {
                // 指定部门查询部门下面的用户
                List<String> userIdList = teamMembersService.getMembersByTeamId(reqDTO.getTeamId()).stream().map(TeamMembersDO::getUserId).toList();
                if (userIdList != null && userIdList.size() > 0) {
                    list = (List<HospitalUserDO>) userService.getUserInIDsAndHospId(userIdList, loginUserAuth.getHospId());
                }
            } else {
                // 指定人发布，查询对应人的信息
                if (RoleTypeEnum.sys_admin.name().equals(loginUserAuth.getRole())) {
                    list = userService.getHospitalUserList(HospitalUserReqDTO.builder().hospId(loginUserAuth.getHospId()).build());
                } else {
                    List<String> userIdList = teamMembersService.getMembersInTeamId(loginUserAuth.getTeamIds()).stream().map(TeamMembersDO::getUserId).toList();
                    if (userIdList != null && userIdList.size() > 0) {
                        list = (List<HospitalUserDO>) userService.getUserInIDsAndHospId(userIdList, loginUserAuth.getHospId());
                    }
                }
            }
        }
        // An empty recipient list stops the save before anything is written.
        if (list == null || list.size() == 0) {
            throw exception(MSG_SENDER_EMPTY);
        }
        // sendTotalNum is the recipient count; updateMomentTaskResult later derives successes as
        // total minus failures.
        mldo.setSendTotalNum(list.size());
        List<MomentPublishRecordDO> publishRecordList = new ArrayList<>();
        // One record per recipient, carrying the recipient's wechat id, which the polling methods
        // use to match external results.
        for (HospitalUserDO hudo : list) {
            MomentPublishRecordDO mprdo = new MomentPublishRecordDO();
            mprdo.setId(IdUtil.fastSimpleUUID());
            mprdo.setMomentId(mldo.getId());
            mprdo.setUserId(hudo.getId());
            mprdo.setWxUserId(hudo.getWechatId());
            mprdo.setIsForward(mldo.getIsForward());
            mprdo.setForwardMomentId(mldo.getForwardMomentId());
            publishRecordList.add(mprdo);
        }
        // 调用微信接口发布朋友圈
        this.save(mldo);
        publishRecordService.saveBatch(publishRecordList);

        MomentSendReqDTO dto = new MomentSendReqDTO();
        dto.setHospId(loginUserAuth.getHospId());
        dto.setMessageId(mldo.getId());
        dto.setSendTime(mldo.getCreateTime());
        // Recipients are identified to the external API by wechat id, in the same order as the
        // resolved list.
        dto.setPublishUserListId(list.stream().map(HospitalUserDO::getWechatId).toList());
        dto.setContent(mldo.getContent());
        dto.setAttachmentIds(reqDTO.getAttachmentIds());

        CommonResult result = wxMessageApi.createMoment(dto);
        // On success the returned job id is saved, which makes the moment visible to
        // getMomentCreateResult.
        if (result.isSuccess()) {
            // 调用成功
            mldo.setWxJobId((String) result.getData());
            this.updateById(mldo);
        } else {
            // 调用失败
            throw exception(result.getCode(), result.getMsg());
        }
    }


    /**
     * Polls moments with status "1" that have a job id but no wxMomentId; a job status of "3"
     * moves the moment to status "2", where updateMomentTaskResult picks it up.
     */
    @Override
    @Transactional
    public void getMomentCreateResult() {
        // 状态为创建中的朋友圈
        List<MomentLibDO> list = this.list(new QueryWrapper<MomentLibDO>().lambda()
                .eq(MomentLibDO::getStatus, "1")
                .isNotNull(MomentLibDO::getWxJobId)
                .isNull(MomentLibDO::getWxMomentId)
        );
        if (list == null || list.size() == 0) {
            return;
        }
        for (MomentLibDO mldo : list) {
            // failNum is reset for each moment and counts only that moment's invalid recipients.
            Integer failNum = 0;
            // Re-checks the query's own filter on each row before calling the API.
            if (StringUtils.isEmpty(mldo.getWxJobId()) || StringUtils.isNotEmpty(mldo.getWxMomentId())) {
                continue;
            }
            try {
                CommonResult createMomentResult = wxMessageApi.getCreateMomentResult(mldo.getWxJobId());
                // An error result leaves the moment untouched, so the next run queries it again.
                if (createMomentResult.isError()) {
                    continue;
                }

                MomentTaskResultDTO checkedData = (MomentTaskResultDTO) createMomentResult.getCheckedData();
                mldo.setWxStatus(checkedData.getStatus());
                if (StringUtils.isNotEmpty(checkedData.getMomentId())) {
                    mldo.setWxMomentId(checkedData.getMomentId());
                }

                if ("3".equals(checkedData.getStatus())) {
                    // 任务结束
                    mldo.setStatus("2");
                }
                MomentPublishRecordParamVO vo = new MomentPublishRecordParamVO();
                vo.setMomentId(mldo.getId());
                List<MomentPublishRecordDO> recordList = publishRecordService.listByParam(vo);

                // With no publish records the moment is skipped, and the status and wxStatus set
                // above are not saved.
                if (recordList == null || recordList.size() == 0) {
                    continue;
                }

                List<String> invalidSendUsers = checkedData.getInvalidSendUsers();

                for (MomentPublishRecordDO mprdo : recordList) {
                    mprdo.setWxMomentId(checkedData.getMomentId());
                    // For example, with 5 records and 2 of their wechat ids in invalidSendUsers,
                    // those 2 get status "2" and sendFailNum becomes 2.
                    if (invalidSendUsers != null && invalidSendUsers.contains(mprdo.getWxUserId())) {
                        // 非法用户，不需要进行发布朋友圈任务
                        mprdo.setStatus("2");
                        mprdo.setRemark("发表成员在企业微信中为不合法的执行者导致朋友圈发表失败");
                        failNum++;
                    }
                }
                // Every record is saved with the wxMomentId, including those of valid recipients.
                publishRecordService.updateBatchById(recordList);
                mldo.setSendFailNum(failNum);
                this.updateById(mldo);
            } catch (Exception e) {
                log.error("获取朋友圈创建结果异常", e);
            } finally {
                continue;
            }
        }
    }

    /**
     * For status "2" moments with a wxMomentId, checks records still at status "0"; with none left
     * the moment completes, otherwise the external per-user publish status is pulled and applied.
     */
    @Override
    public void updateMomentTaskResult() {
        // 状态为朋友圈创建完毕
        List<MomentLibDO> list = this.list(new QueryWrapper<MomentLibDO>().lambda()
                .eq(MomentLibDO::getStatus, "2")
                .isNotNull(MomentLibDO::getWxMomentId)
        );
        if (list == null || list.size() == 0) {
            return;
        }
        for (MomentLibDO mldo : list) {
            MomentPublishRecordParamVO vo = new MomentPublishRecordParamVO();
            vo.setMomentId(mldo.getId());
            vo.setStatus("0");
            List<MomentPublishRecordDO> recordList = publishRecordService.listByParam(vo);
            // No pending records means completion: for example, total 5 and 2 failed gives
            // sendSuccessNum 3.
            if (recordList == null || recordList.size() == 0) {
                // 完成
                mldo.setStatus("3");
                mldo.setCompleteTime(LocalDateTime.now());
                // 成功数量
                mldo.setSendSuccessNum(mldo.getSendTotalNum() - mldo.getSendFailNum());
                this.updateById(mldo);
                continue;
            }

            // 对于其他没有完成的朋友圈发送任务，进行状态查询，
            try {
                // A null cursor asks for the first result page; getTaskResultMap follows any
                // further pages.
                CommonResult momentListResult = wxMessageApi.getMomentListResult(mldo.getWxMomentId(), null);
                if (momentListResult == null || momentListResult.isError()) {
                    continue;
                }

                // 将wx_user_id 与 发表状态相对应
                Boolean allSuccess = true;
                Map<String, String> taskResultMap = getTaskResultMap((MomentTaskListRespDTO) momentListResult.getCheckedData(), mldo.getWxMomentId());
                for (MomentPublishRecordDO mprdo : recordList) {
                    // Records whose wechat id is absent from the results keep their current
                    // status.
                    if (!taskResultMap.containsKey(mprdo.getWxUserId())) {
                        continue;
                    }
                    mprdo.setStatus(taskResultMap.get(mprdo.getWxUserId()));
                    if ("1".equals(mprdo.getStatus())) {
                        mprdo.setCompleteTime(LocalDateTime.now());
                    } else if ("0".equals(mprdo.getStatus())) {
                        allSuccess = false;
                    }
                }

                publishRecordService.updateBatchById(recordList);

                if (allSuccess) {
                    // 已完成所有任务
                    mldo.setStatus("3");
                    mldo.setCompleteTime(LocalDateTime.now());
                    // On completion the success count is the number of users in the result map;
                    // otherwise only "1" entries count, for example {u1:"1", u2:"1", u3:"0"} gives
                    // 2.
                    mldo.setSendSuccessNum(taskResultMap.size());
                } else {
                    mldo.setSendSuccessNum(taskResultMap.values().stream().filter(s -> "1".equals(s)).toArray().length);
                }
                this.updateById(mldo);
            } catch (Exception e) {
                log.error("获取朋友圈发表结果失败：{}", e);
            } finally {
                continue;
            }
        }
    }

    /**
     * Creates a new moment that is already complete (status "3", total and successes 1) with one
     * publish record for the current user at status "1"; nothing is sent to the external API.
     */
    @Override
    public void forwardMoment(MomentDetailRespDTO reqDTO) {
        // 转发朋友圈就是生成一条新的朋友圈，以及发送对象只有被转发人的 ID
        UserLoginInfoRespDTO loginUserAuth = userService.getLoginUserAuth();
        // 新增朋友圈，就根据传入的信息进行相关的新增安插入，需要将被转发的信息进行关联
        if (loginUserAuth == null || StringUtils.isEmpty(loginUserAuth.getId())) {
            throw exception(AUTH_NOT_LOGIN);
        }
        MomentLibDO mldo = BeanUtils.toBean(reqDTO, MomentLibDO.class);
        mldo.setId(IdUtil.fastSimpleUUID());
        mldo.setCreator(loginUserAuth.getId());
        mldo.setCreateTime(LocalDateTime.now());
        mldo.setAttachmentType(reqDTO.getAttachmentType());
        mldo.setForwardMomentId(reqDTO.getForwardMomentId());
        // Send mode and the forward flag are fixed here, overriding whatever the request held.
        mldo.setSendMode(SendModeEnum.PERSONAL);
        mldo.setIsForward("1");

        mldo.setStatus("3");
        mldo.setSendTotalNum(1);
        mldo.setSendSuccessNum(1);

        if (reqDTO.getAttachmentIds() != null && reqDTO.getAttachmentIds().size() > 0) {
            mldo.setAttachments(reqDTO.getAttachmentIds().stream().collect(Collectors.joining(",")));
        }
        //  查询当前用户对应的 hospitalUser 获取个人的wx_user_id
        HospitalUserDO byId = (HospitalUserDO) userService.getById(loginUserAuth.getId());

        // A missing user row stops the forward before any write.
        if (byId == null) {
            throw exception(USER_NOT_EXISTS);
        }

        // 保存数据库
        MomentPublishRecordDO mprdo = new MomentPublishRecordDO();
        mprdo.setId(IdUtil.fastSimpleUUID());
        mprdo.setMomentId(mldo.getId());
        mprdo.setUserId(byId.getId());
        mprdo.setWxUserId(byId.getWechatId());
        mprdo.setIsForward(mldo.getIsForward());
        mprdo.setForwardMomentId(mldo.getForwardMomentId());
        mprdo.setStatus("1");

        this.save(mldo);
        publishRecordService.save(mprdo);

        // 添加被转发人的转发数量
        MomentLibDO byId1 = this.getById(mldo.getForwardMomentId());
        if (byId1 != null) {
            byId1.setSquareForwardNum(byId1.getSquareForwardNum() + 1);
            this.updateById(byId1);
        }
    }

    /**
     * Cancels only moments that have a wxMomentId; an unknown id, or a moment without a
     * wxMomentId, returns with no change and no error.
     */
    @Override
    public void cancelMoment(String momentId) {
        // 进行撤销
        MomentLibDO byId = this.getById(momentId);
        if (byId == null || StringUtils.isEmpty(byId.getId())) {
            return;
        }
        // 调用微信服务，撤销指定的朋友圈
        try {
            if (StringUtils.isNotEmpty(byId.getWxMomentId())) {
                CommonResult result = wxMessageApi.cancelMoment(byId.getWxMomentId());
                // Status "0" is saved only after the external cancel succeeds.
                if (result.isSuccess()) {
                    byId.setStatus("0");
                    this.updateById(byId);
                } else {
                    throw exception(result.getCode(), result.getMsg());
                }
            }
        } catch (Exception e) {
            // Wraps every failure, including the API error thrown just above, in an exception with
            // code -1.
            throw exception(-1, e);
        }
    }

    /**
     * 获取客户朋友圈发表结果
     */
    private Map<String, String> getTaskResultMap(MomentTaskListRespDTO respDTO, String momentId) {
        // Maps wechat user id to publish status across all result pages: it reads the current
        // page, then fetches the next page with nextCursor until the cursor is empty.
        Map<String, String> map = new HashMap<>();
        String nextCursor = respDTO.getNextCursor();
        while (true) {
            // A page with no task list adds nothing, but its cursor is still followed.
            if (respDTO.getTaskList() != null && respDTO.getTaskList().size() > 0) {
                for (MomentTaskListRespDTO.TaskDTO dto : respDTO.getTaskList()) {
                    String userId = dto.getUserId();
                    String publishStatus = dto.getPublishStatus();
                    // Entries with a blank user id are skipped; if an id repeats, the entry from
                    // the later page wins.
                    if (StringUtils.isEmpty(userId)) {
                        continue;
                    }
                    map.put(userId, publishStatus);
                }
            }
            if (StringUtils.isEmpty(nextCursor)) {
                break;
            }
            CommonResult momentListResult = wxMessageApi.getMomentListResult(momentId, nextCursor);
            // A failed page fetch throws, and updateMomentTaskResult catches and logs the error
            // for that moment.
            if (momentListResult == null || !momentListResult.isSuccess()) {
                throw exception(momentListResult.getCode(), momentListResult.getMsg());
            }
            respDTO = (MomentTaskListRespDTO) momentListResult.getCheckedData();
            nextCursor = respDTO != null ? respDTO.getNextCursor() : null;
        }
        return map;
    }


}
