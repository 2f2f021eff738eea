/*
 * Answers link-record lookups between hospital users and patient WeChat users by building
 * MyBatis-Plus lambda queries and then shaping the rows. Several methods pass rows through
 * mapLastAddTime, which collapses them to one row per patient user id by greatest add time, so a
 * patient counts as linked only to its most recently added hospital user. getUserByPatientUserId
 * loads the user through HospitalUserService, getPUserByHUserId loads patients through
 * PatientsWxUsersService, and listByParams runs a custom mapper query. Methods taking id lists
 * return an empty collection before querying when those lists are null or empty (for
 * mapPIdByUIdsAndPIds, only when both are).
 */
package np.module.base.service.hospital;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import jodd.util.StringUtil;

import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.module.base.dal.dataobject.hospital.HospitalUserWxUserDO;
import np.module.base.dal.dataobject.patient.PatientsWxUsersDO;
import np.module.base.dal.mysql.hospital.HospitalUserPatientsUserMapper;
import np.module.base.service.patient.PatientsWxUsersService;
import np.module.system.controller.admin.hospital.vo.UserWxUserParamsVO;

import org.springframework.stereotype.Service;

@Service
public class HospitalUserWxUserServiceImpl extends ServiceImpl<HospitalUserPatientsUserMapper, HospitalUserWxUserDO> implements HospitalUserWxUserService {


    /**
     * Loads the hospital user named by a matched link.
     */
    @Resource
    private HospitalUserService userService;

    /**
     * Loads patient WeChat user records by id for getPUserByHUserId.
     */
    @Resource
    private PatientsWxUsersService patientsWxUsersService;

    /**
     * Same mapper as the inherited one, used directly for its custom listByParams query.
     */
    @Resource
    private HospitalUserPatientsUserMapper hospitalUserPatientsUserMapper;

    @Override
    public List<HospitalUserWxUserDO> listByUserId(String userId) {
        // Only links with status "1" are returned, and no hospital filter applies.
        return list(new QueryWrapper<HospitalUserWxUserDO>().lambda()
                .eq(HospitalUserWxUserDO::getUserId, userId)
                .eq(HospitalUserWxUserDO::getStatus, "1")
        );
    }

    @Override
    public List<HospitalUserWxUserDO> listInUserId(List<String> userId) {
        if(userId == null || userId.size() == 0) {
            return new ArrayList<>();
        }
        // Unlike listByUserId there is no status filter, so links of every status come back.
        return list(new QueryWrapper<HospitalUserWxUserDO>().lambda()
                .in(HospitalUserWxUserDO::getUserId, userId)
        );
    }

    @Override
    public HospitalUserDO getUserByPatientUserId(String patientUserId,String userId, String hospId) {
        // All three conditions must match, so a link is found only for this exact patient, user
        // and hospital.
        LambdaQueryWrapper<HospitalUserWxUserDO> wrapper = new QueryWrapper<HospitalUserWxUserDO>().lambda()
                .eq(HospitalUserWxUserDO::getHospId, hospId) // 添加 hospId 过滤条件
                .eq(HospitalUserWxUserDO::getPatientsUserId, patientUserId)
                .eq(HospitalUserWxUserDO::getUserId, userId);
        // getOne here fails when more than one row matches; when one does, its user id equals
        // userId because of the query condition.
        if(getOne(wrapper) != null) {
            return userService.getUserById(getOne(wrapper).getUserId());
        }
        // No match yields an empty HospitalUserDO rather than null, so callers must inspect its
        // fields instead of testing for null.
        return new HospitalUserDO();
    }

    @Override
    public List<HospitalUserWxUserDO> getHospitalUserListInPIds(List<String> pIds,String orgId) {
        if(pIds == null || pIds.size() == 0) {
            return new ArrayList<>();
        }else {
            // The hospital filter is added only when orgId is non-empty; otherwise links from
            // every hospital are considered.
            List<HospitalUserWxUserDO> hospitalUserList = list(new QueryWrapper<HospitalUserWxUserDO>().lambda()
                    .eq(StringUtil.isNotEmpty(orgId),HospitalUserWxUserDO::getHospId, orgId) // 添加 hospId 过滤条件
                    .in(HospitalUserWxUserDO::getPatientsUserId, pIds));
            if(hospitalUserList != null && hospitalUserList.size() > 0) {
                // One link per patient survives, the latest-added: pIds [p1] with links (p1,u1,t1)
                // and (p1,u2,t2) where t2 > t1 gives only the u2 link; HashMap values have no
                // defined order.
                return mapLastAddTime(hospitalUserList).values().stream().toList();
            }else {
                return new ArrayList<>();
            }
        }
    }

    @Override
    public Map<String, List<HospitalUserWxUserDO>> mapUIdInPIds(List<String> pIds,String orgId) {
        Map<String, List<HospitalUserWxUserDO>> uList = new HashMap<>();
        if(pIds == null || pIds.size() == 0) {
            return uList;
        }else {
            // Here the hospital filter is always added and no latest-add collapse is done, so
            // every matching link is grouped.
            LambdaQueryWrapper<HospitalUserWxUserDO> wrapper = new QueryWrapper<HospitalUserWxUserDO>().lambda()
                    .eq(HospitalUserWxUserDO::getHospId, orgId) // 添加 hospId 过滤条件
                    .in(HospitalUserWxUserDO::getPatientsUserId, pIds);
            if(list(wrapper) != null && list(wrapper).size() > 0) {
                list(wrapper).forEach(huwudo -> {
                    // Creates the list the first time a user id appears, then appends, so each
                    // user's links stay in query order.
                    if(!uList.containsKey(huwudo.getUserId())) {
                        uList.put(huwudo.getUserId(), new ArrayList<>());
                    }
                    uList.get(huwudo.getUserId()).add(huwudo);
                });
                return uList;
            }else {
                return uList;
            }
        }
    }

    @Override
    public List<PatientsWxUsersDO> getPUserByHUserId(String huId,String orgId) {
        if(huId == null) {
            return new ArrayList<>();
        }
        // First step: find every patient linked to huId at this hospital, regardless of how recent
        // the link is.
        List<HospitalUserWxUserDO> hospitalUserList = list(new QueryWrapper<HospitalUserWxUserDO>().lambda()
                .eq(HospitalUserWxUserDO::getHospId, orgId) // 添加 hospId 过滤条件
                .eq(HospitalUserWxUserDO::getUserId, huId));
        if(hospitalUserList != null && hospitalUserList.size() > 0) {
            List<String> pIds = hospitalUserList.stream().map(HospitalUserWxUserDO::getPatientsUserId).collect(Collectors.toList());
            // Second step re-reads all links of those patients and keeps only patients whose
            // latest link points back to huId; e.g. if p1 was later linked to user u9, p1 is
            // dropped.
            List<String> patientUserIds = mapLastAddTime(list(new QueryWrapper<HospitalUserWxUserDO>().lambda()
                    .eq(HospitalUserWxUserDO::getHospId, orgId) // 添加 hospId 过滤条件
                    .in(HospitalUserWxUserDO::getPatientsUserId, pIds)))
                    .values().stream()
                    .filter(huwudo -> huwudo.getUserId().equals(huId))
                    .map(HospitalUserWxUserDO::getPatientsUserId).toList();
            if(patientUserIds.size() > 0) {
                // Patient records are fetched in one batch by their ids.
                return patientsWxUsersService.listByIds(patientUserIds);
            }else {
                return new ArrayList<>();
            }
        }else {
            return new ArrayList<>();
        }
    }

    @Override
    public Map<String, HospitalUserWxUserDO> mapPIdByUIds(List<String> uIds, String orgId) {
        if(uIds == null || uIds.size() == 0) {
            return new HashMap<>();
        }else {
            // The result is keyed by patient user id, not by the given user ids; the latest-add
            // collapse only sees links belonging to uIds, so a patient's newer link to another
            // user is ignored.
            LambdaQueryWrapper<HospitalUserWxUserDO> wrapper = new QueryWrapper<HospitalUserWxUserDO>().lambda()
                    .eq(HospitalUserWxUserDO::getHospId, orgId) // 添加 hospId 过滤条件
                    .in(HospitalUserWxUserDO::getUserId, uIds);
            if(list(wrapper) != null && list(wrapper).size() != 0) {
                return mapLastAddTime(list(wrapper));
            }else {
                return new HashMap<>();
            }
        }
    }

    @Override
    public Map<String, HospitalUserWxUserDO> mapPIdByHospId(String hospId) {
        // Collapses every link of the hospital to the latest one per patient; hospId gets no null
        // or empty check.
        return mapLastAddTime(list(new QueryWrapper<HospitalUserWxUserDO>().lambda()
                .eq(HospitalUserWxUserDO::getHospId, hospId)));
    }

    @Override
    public List<HospitalUserWxUserDO> listByParams(UserWxUserParamsVO params) {
        // Filtering is done entirely by the mapper's custom listByParams query.
        return hospitalUserPatientsUserMapper.listByParams(params);
    }

    @Override
    public Map<String, HospitalUserWxUserDO> mapPIdByUIdsAndPIds(List<String> uIds, List<String> pIds) {
        if((uIds == null || uIds.size() == 0) && (pIds == null || pIds.size() == 0)) {
            return new HashMap<>();
        }else {
            // Each IN condition is added only for a non-empty list, so with one list empty the
            // query filters on the other alone; no hospital filter is applied.
            LambdaQueryWrapper<HospitalUserWxUserDO> wrapper = new QueryWrapper<HospitalUserWxUserDO>().lambda()
                    .in((uIds != null && uIds.size() > 0),HospitalUserWxUserDO::getUserId, uIds)
                    .in((pIds != null && pIds.size() > 0),HospitalUserWxUserDO::getPatientsUserId, pIds);
            if(list(wrapper) != null && list(wrapper).size() != 0) {
                return mapLastAddTime(list(wrapper));
            }else {
                return new HashMap<>();
            }
        }
    }

    // keeps, per patient user id, the record with the latest add time
    private Map<String, HospitalUserWxUserDO> mapLastAddTime(List<HospitalUserWxUserDO> hospitalUserList) {
        // Null or empty input gives an empty map, so callers never receive null.
        if(hospitalUserList == null || hospitalUserList.size() == 0) {
            return new HashMap<>();
        }else {
            Map<String, HospitalUserWxUserDO> lastAddTimeMap = new HashMap<>();
            hospitalUserList.forEach(huwudo -> {
                if (lastAddTimeMap.containsKey(huwudo.getPatientsUserId())) {
                    // Replaces only when the stored add time is strictly earlier, so with equal
                    // add times the first row met is kept.
                    if (lastAddTimeMap.get(huwudo.getPatientsUserId()).getAddTime().compareTo(huwudo.getAddTime()) < 0) {
                        lastAddTimeMap.put(huwudo.getPatientsUserId(), huwudo);
                    }
                } else {
                    lastAddTimeMap.put(huwudo.getPatientsUserId(), huwudo);
                }
            });
            return lastAddTimeMap;
        }
    }

}
