/*
 * Pages the users attached to a moment's notice or forward records and syncs WeChat likes and
 * comments into stored interaction rows. The paging path queries publish records, then looks up
 * hospital users and their departments for the request's hospital and fills each row from them;
 * any other page type is handed whole to the interaction service. The sync reads records with
 * status "1" and a WeChat moment id and fetches each one's comment and like lists from the WeChat
 * message API. It resolves the WeChat ids in those lists to local hospital users or patient WeChat
 * users. It then inserts new interaction rows, updates matched ones and deletes stored rows that
 * no fetched interaction claimed.
 */
package np.module.base.service.moment.impl;

import cn.hutool.core.util.IdUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import np.framework.common.pojo.CommonResult;
import np.framework.common.pojo.PageResult;
import np.module.base.api.hospital.dto.req.HospitalUserReqDTO;
import np.module.base.api.moment.dto.req.MomentUserReqDTO;
import np.module.base.api.moment.dto.resp.MomentUserRespDTO;
import np.module.base.dal.dataobject.hospital.HospitalDeptDO;
import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.module.base.dal.dataobject.moment.MomentInteractionDO;
import np.module.base.dal.dataobject.moment.MomentPublishRecordDO;
import np.module.base.dal.dataobject.patient.PatientsWxUsersDO;
import np.module.base.dal.mysql.moment.MomentPublishRecordMapper;
import np.module.base.enums.moment.InteractionTypeEnum;
import np.module.base.enums.user.UserTypeEnum;
import np.module.base.service.hospital.HospitalDeptService;
import np.module.base.service.hospital.HospitalUserService;
import np.module.base.service.moment.MomentInteractionService;
import np.module.base.service.moment.MomentPublishRecordService;
import np.module.base.service.patient.PatientsWxUsersService;
import np.module.system.api.message.WxMessageApi;
import np.module.system.controller.admin.moment.vo.MomentInteractionParamVO;
import np.module.system.controller.admin.moment.vo.MomentPublishRecordParamVO;
import np.module.system.controller.admin.patient.vo.PatientWxUsersParamVO;
import np.wx.api.dto.message.MomentInteractionRespDTO;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Generic MyBatis-Plus service over publish records; the injected mapper below is used directly
 * for the custom paged and list queries.
 */
@Service
public class MomentPublishRecordServiceImpl extends ServiceImpl<MomentPublishRecordMapper, MomentPublishRecordDO> implements MomentPublishRecordService {

    private static final Logger log = LoggerFactory.getLogger(MomentPublishRecordServiceImpl.class);
    @Resource
    private MomentPublishRecordMapper publishRecordMapper;

    @Resource
    private MomentInteractionService interactionService;

    @Resource
    private HospitalUserService userService;
    @Resource
    private HospitalDeptService departmentService;
    @Resource
    private WxMessageApi wxMessageApi;
    @Resource
    private PatientsWxUsersService wxUsersService;

    /**
     * Builds one page of moment users from publish records, enriched with name, avatar and
     * department from the caller's hospital.
     */
    @Override
    public PageResult<MomentUserRespDTO> getMomentUsersPage(MomentUserReqDTO reqVO) {
        MomentPublishRecordParamVO paramVO = new MomentPublishRecordParamVO();
        paramVO.setPageNo(reqVO.getPageNo());
        paramVO.setPageSize(reqVO.getPageSize());
        // A "notice" type filters by moment id and "forward" by forward moment id; any other
        // value, null included, returns the interaction service's page unchanged.
        if ("notice".equals(reqVO.getType())) {
            paramVO.setMomentId(reqVO.getMomentId());
        } else if ("forward".equals(reqVO.getType())) {
            paramVO.setForwardMomentId(reqVO.getMomentId());
        } else {
            return interactionService.getInteractionUsersPage(reqVO);
        }

        Page<MomentPublishRecordDO> page = publishRecordMapper.getPageByParam(paramVO);
        // A null page, null records or no records all give an empty page result.
        if (page == null || page.getRecords() == null || page.getRecords().isEmpty()) {
            return PageResult.empty();
        }

        // Duplicate users are collapsed before lookup, so records for users A, A, B query only [A,
        // B].
        List<String> userIds = page.getRecords().stream().map(MomentPublishRecordDO::getUserId).distinct().toList();
        Map<String, HospitalUserDO> userMap = userService.mapInIDsAndHospId(userIds.stream().toList(), reqVO.getHospId());

        // Departments come from the users actually found, in one call scoped to the same hospital.
        Map<String, HospitalDeptDO> deptMap = departmentService
                .getMapInIdsAndHospId(userMap.values().stream().map(HospitalUserDO::getDepartment).toList(), reqVO.getHospId());
        List<MomentUserRespDTO> list = page.getRecords().stream().map((mprdo -> {
            MomentUserRespDTO muvo = new MomentUserRespDTO();
            muvo.setMomentId(mprdo.getMomentId());
            muvo.setUserId(mprdo.getUserId());
            muvo.setCompleteTime(mprdo.getCompleteTime());
            muvo.setRemark(mprdo.getRemark());
            muvo.setStatus(mprdo.getStatus());
            // A record whose user is not found in that hospital still appears, just without name,
            // avatar or department.
            if (userMap.containsKey(mprdo.getUserId())) {
                HospitalUserDO hospitalUserDO = userMap.get(mprdo.getUserId());
                muvo.setName(hospitalUserDO.getName());
                muvo.setAvatar(hospitalUserDO.getAvatar());
                if (deptMap.containsKey(hospitalUserDO.getDepartment())) {
                    HospitalDeptDO hospitalDeptDO = deptMap.get(hospitalUserDO.getDepartment());
                    muvo.setDept(hospitalDeptDO.getName());
                }
            }
            return muvo;
        })).toList();
        // The total is the record query's count, independent of whether user details were found.
        return new PageResult<>(list, page.getTotal());
    }

    @Override
    public List<MomentPublishRecordDO> listByParam(MomentPublishRecordParamVO paramVO) {
        return publishRecordMapper.listByParam(paramVO);
    }

    /**
     * Syncs likes and comments for each qualifying publish record; each record is handled on its
     * own, so one failing record does not stop the rest.
     */
    @Override
    public void updateMomentInteractionData() {
        MomentPublishRecordParamVO publishRecordParamVO = new MomentPublishRecordParamVO();
        publishRecordParamVO.setStatus("1");
        publishRecordParamVO.setWxMomentIdIsNotNull(true);
        List<MomentPublishRecordDO> recordDOS = publishRecordMapper.listByParam(publishRecordParamVO);
        if (recordDOS == null || recordDOS.size() == 0) {
            return;
        }
        for (MomentPublishRecordDO mprdo : recordDOS) {
            // The API call needs both WeChat ids; StringUtils.isEmpty skips empty strings as well
            // as nulls.
            if (StringUtils.isEmpty(mprdo.getWxMomentId()) || StringUtils.isEmpty(mprdo.getWxUserId())) {
                continue;
            }
            try {
                CommonResult<MomentInteractionRespDTO> commonResult = wxMessageApi.getMomentInteractionData(mprdo.getWxMomentId(), mprdo.getWxUserId());
                // A null or error response skips the record and leaves its stored interactions
                // untouched.
                if (commonResult == null || commonResult.isError()) {
                    continue;
                }
                // WeChat ids are gathered per user type so each group is resolved in a single
                // query further down.
                Set<String> userIds = new HashSet<>();
                Set<String> externalUserIds = new HashSet<>();
                MomentInteractionRespDTO interactionRespDTO = commonResult.getCheckedData();
                List<MomentInteractionDO> data = new ArrayList<>();
                if (interactionRespDTO.getCommentList() != null && interactionRespDTO.getCommentList().size() > 0) {
                    data.addAll(interactionRespDTO.getCommentList().stream().map(commentDTO -> {
                        MomentInteractionDO interaction = new MomentInteractionDO();
                        interaction.setType(InteractionTypeEnum.COMMENT);
                        interaction.setPublishRecordId(mprdo.getId());
                        interaction.setMomentId(mprdo.getMomentId());
                        interaction.setWxMomentId(mprdo.getWxMomentId());
                        interaction.setPublishUserId(mprdo.getUserId());
                        interaction.setInteractionTime(commentDTO.getCreateTime());
                        // valueOf throws for an unknown or null type name, which the outer catch
                        // turns into skipping this whole record; types other than USER and
                        // EXTERNAL leave the interaction WeChat id unset.
                        interaction.setUserType(UserTypeEnum.valueOf(commentDTO.getUserType()));
                        if (UserTypeEnum.USER == interaction.getUserType()) {
                            interaction.setInteractionWxUserId(commentDTO.getUserId());
                            userIds.add(commentDTO.getUserId());
                        } else if (UserTypeEnum.EXTERNAL == interaction.getUserType()) {
                            interaction.setInteractionWxUserId(commentDTO.getExternalUserId());
                            externalUserIds.add(commentDTO.getExternalUserId());
                        }
                        return interaction;
                    }).collect(Collectors.toList()));
                }
                // Likes are mapped the same way as comments, only with the LIKE type, and both go
                // into the same list.
                if (interactionRespDTO.getLikeList() != null && interactionRespDTO.getLikeList().size() > 0) {
                    data.addAll(interactionRespDTO.getLikeList().stream().map(likeDTO -> {
                        MomentInteractionDO interaction = new MomentInteractionDO();
                        interaction.setType(InteractionTypeEnum.LIKE);
                        interaction.setPublishRecordId(mprdo.getId());
                        interaction.setMomentId(mprdo.getMomentId());
                        interaction.setWxMomentId(mprdo.getWxMomentId());
                        interaction.setPublishUserId(mprdo.getUserId());
                        interaction.setInteractionTime(likeDTO.getCreateTime());
                        interaction.setUserType(UserTypeEnum.valueOf(likeDTO.getUserType()));
                        if (UserTypeEnum.USER == interaction.getUserType()) {
                            interaction.setInteractionWxUserId(likeDTO.getUserId());
                            userIds.add(likeDTO.getUserId());
                        } else if (UserTypeEnum.EXTERNAL == interaction.getUserType()) {
                            interaction.setInteractionWxUserId(likeDTO.getExternalUserId());
                            externalUserIds.add(likeDTO.getExternalUserId());
                        }
                        return interaction;
                    }).collect(Collectors.toList()));
                }
                {
                    // Loads the interactions already stored for this moment, publisher and publish
                    // record.
                    MomentInteractionParamVO paramVO = new MomentInteractionParamVO();
                    paramVO.setMomentId(mprdo.getMomentId());
                    paramVO.setPublishUserId(mprdo.getUserId());
                    paramVO.setPublishRecordId(mprdo.getId());
                    List<MomentInteractionDO> list = interactionService.listByParam(paramVO);
                    // ids still left here after matching are removed at the end
                    List<String> sourceIds = new ArrayList<>();
                    // Stored rows are grouped by interaction WeChat id, because one user can have
                    // both a like and a comment.
                    Map<String, List<MomentInteractionDO>> sourceMap = new HashMap<>();
                    for (MomentInteractionDO oi : list) {
                        sourceIds.add(oi.getId());
                        if (!sourceMap.containsKey(oi.getInteractionWxUserId())) {
                            sourceMap.put(oi.getInteractionWxUserId(), new ArrayList<>());
                        }
                        sourceMap.get(oi.getInteractionWxUserId()).add(oi);
                    }

                    // Hospital users are keyed by wechatId and patient WeChat users by wxUserId,
                    // matching the ids collected above.
                    Map<String, HospitalUserDO> huMap = new HashMap<>();
                    Map<String, PatientsWxUsersDO> puMap = new HashMap<>();
                    if (userIds.size() > 0) {
                        List<HospitalUserDO> users = userService.getHospitalUserList(HospitalUserReqDTO.builder().
                                wechatIdList(userIds.stream().toList()).build());
                        users.stream().forEach(o -> huMap.put(o.getWechatId(), o));
                    }
                    if (externalUserIds.size() > 0) {
                        List<PatientsWxUsersDO> users = wxUsersService.listByParam(PatientWxUsersParamVO.builder()
                                .wechatIdList(externalUserIds.stream().toList()).build());
                        users.stream().forEach(o -> puMap.put(o.getWxUserId(), o));
                    }

                    List<MomentInteractionDO> inserts = new ArrayList<>();
                    List<MomentInteractionDO> updates = new ArrayList<>();
                    for (MomentInteractionDO ni : data) {
                        // Fetched interactions from WeChat ids with no local user are dropped; any
                        // stored row for such a user then stays in sourceIds and is deleted.
                        if (ni.getUserType() == UserTypeEnum.USER && !huMap.containsKey(ni.getInteractionWxUserId())) {
                            continue;
                        } else if (ni.getUserType() == UserTypeEnum.EXTERNAL && !puMap.containsKey(ni.getInteractionWxUserId())) {
                            continue;
                        }
                        if (sourceMap.containsKey(ni.getInteractionWxUserId())) {
                            // A stored row matches when it has the same WeChat id, interaction
                            // type and user type and is still unclaimed. For example, if user W
                            // now has two comments and one is stored, the first fetched comment
                            // takes the stored id and the second becomes an insert.
                            MomentInteractionDO oi = sourceMap.get(ni.getInteractionWxUserId()).stream()
                                    .filter(it -> it.getType() == ni.getType() && it.getUserType() == ni.getUserType()
                                            && sourceIds.contains(it.getId()))
                                    .findFirst().orElse(null);
                            if (oi != null) {
                                // Reusing the stored id makes updateBatchById overwrite that row
                                // rather than add a new one.
                                ni.setId(oi.getId());
                                if (ni.getUserType() == UserTypeEnum.USER) {
                                    ni.setInteractionUserId(huMap.get(ni.getInteractionWxUserId()).getId());
                                } else if (ni.getUserType() == UserTypeEnum.EXTERNAL) {
                                    ni.setInteractionUserId(puMap.get(ni.getInteractionWxUserId()).getId());
                                } else {
                                    // For user types other than USER and EXTERNAL, the stored
                                    // WeChat id is copied as the interaction user id.
                                    ni.setInteractionUserId(oi.getInteractionWxUserId());
                                }
                                updates.add(ni);
                                // Claiming the id stops a second fetched interaction from matching
                                // the same row and keeps the row from being deleted.
                                sourceIds.remove(oi.getId());
                                continue;
                            }
                        }
                        // Unmatched interactions get a fresh UUID without hyphens; for user types
                        // other than USER and EXTERNAL the interaction user id stays unset.
                        ni.setId(IdUtil.fastSimpleUUID());
                        if (ni.getUserType() == UserTypeEnum.USER) {
                            ni.setInteractionUserId(huMap.get(ni.getInteractionWxUserId()).getId());
                        } else if (ni.getUserType() == UserTypeEnum.EXTERNAL) {
                            ni.setInteractionUserId(puMap.get(ni.getInteractionWxUserId()).getId());
                        }
                        inserts.add(ni);
                    }
                    // Inserts, updates and deletes run in that order, and each call is skipped
                    // when its list is empty.
                    if (inserts.size() > 0) {
                        interactionService.saveBatch(inserts);
                    }
                    if (updates.size() > 0) {
                        interactionService.updateBatchById(updates);
                    }
                    // Deletes stored rows no longer present in WeChat's data, such as a like that
                    // was withdrawn.
                    if (sourceIds.size() > 0) {
                        interactionService.removeByIds(sourceIds);
                    }
                }
            } catch (Exception e) {
                // Any exception while processing this record is only logged, and the loop moves on
                // to the next record.
                log.info("获取朋友圈互动数据异常：{}", e);
            }
        }
    }
}
