/*
 * Turns stored moment interactions into data for display. getInteractionUsersPage queries one page
 * of likes or comments and collects the interacting user ids by user type. It then loads hospital
 * staff, WeChat users and the staff's departments in batch within the requested hospital, and
 * builds one row per record. mapNumInMomentIdList loads all interactions for a set of moments and
 * counts likes and comments per moment. Both read through the injected MomentInteractionMapper;
 * the other three services only supply lookups by id and hospital.
 */
package np.module.base.service.moment.impl;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import np.framework.common.pojo.PageResult;
import np.module.base.api.moment.dto.req.MomentUserReqDTO;
import np.module.base.api.moment.dto.resp.MomentUserRespDTO;
import np.module.base.dal.dataobject.hospital.HospitalDeptDO;
import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.module.base.dal.dataobject.moment.MomentInteractionDO;
import np.module.base.dal.dataobject.patient.PatientsWxUsersDO;
import np.module.base.dal.mysql.moment.MomentInteractionMapper;
import np.module.base.enums.moment.InteractionTypeEnum;
import np.module.base.enums.user.UserTypeEnum;
import np.module.base.service.hospital.HospitalDeptService;
import np.module.base.service.hospital.HospitalUserService;
import np.module.base.service.moment.MomentInteractionService;
import np.module.base.service.patient.PatientsWxUsersService;
import np.module.system.controller.admin.moment.vo.MomentInteractionParamVO;
import np.module.system.controller.admin.moment.vo.MomentNumParamVO;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class MomentInteractionServiceImpl extends ServiceImpl<MomentInteractionMapper, MomentInteractionDO> implements MomentInteractionService {

    @Resource
    private MomentInteractionMapper momentInteractionMapper;

    @Resource
    private HospitalUserService userService;

    @Resource
    private PatientsWxUsersService wxUsersService;

    @Resource
    private HospitalDeptService departmentService;

    @Override
    public PageResult<MomentUserRespDTO> getInteractionUsersPage(MomentUserReqDTO reqDTO) {
        MomentInteractionParamVO vo = new MomentInteractionParamVO();
        vo.setMomentId(reqDTO.getMomentId());
        vo.setPageNo(reqDTO.getPageNo());
        vo.setPageSize(reqDTO.getPageSize());
        // The type string must match like or comment exactly; any other value, null included,
        // returns an empty page without querying.
        if ("like".equals(reqDTO.getType())) {
            vo.setType(InteractionTypeEnum.LIKE);
        } else if ("comment".equals(reqDTO.getType())) {
            vo.setType(InteractionTypeEnum.COMMENT);
        } else {
            return PageResult.empty();
        }
        Page<MomentInteractionDO> pageByParam = momentInteractionMapper.getPageByParam(vo);
        // A missing page, or a page with no records, also returns an empty result before any user
        // lookup.
        if (pageByParam == null || pageByParam.getRecords() == null || pageByParam.getRecords().size() == 0) {
            return PageResult.empty();
        }
        //按用户类型收集互动用户id
        Set<String> userIds = new HashSet<>();
        // Sets drop duplicate ids, so a user who appears in several records is looked up once.
        // Records with an empty id or another user type are left out of the lookups.
        Set<String> externalUserIds = new HashSet<>();
        pageByParam.getRecords().stream().forEach(mido -> {
            if (StringUtils.isNotEmpty(mido.getInteractionUserId())) {
                if (UserTypeEnum.USER == mido.getUserType()) {
                    userIds.add(mido.getInteractionUserId());
                } else if (UserTypeEnum.EXTERNAL == mido.getUserType()) {
                    externalUserIds.add(mido.getInteractionUserId());
                }
            }
        });
        Map<String, HospitalUserDO> hospUserMap = userService.mapInIDsAndHospId(userIds.stream().toList(), reqDTO.getHospId());
        Map<String, PatientsWxUsersDO> wxUserMap = wxUsersService.mapInIdsAndHospId(externalUserIds.stream().toList(), reqDTO.getHospId());
        // Department ids come only from hospital users that were found, so staff outside the
        // hospital get no department lookup.
        Map<String, HospitalDeptDO> deptMap = departmentService.getMapInIdsAndHospId(hospUserMap.values().stream().map(HospitalUserDO::getDepartment).toList(), reqDTO.getHospId());

        // Builds one row per record, in page order; name, avatar and department stay unset when a
        // lookup found nothing.
        List<MomentUserRespDTO> result = pageByParam.getRecords().stream().map(mido -> {
            MomentUserRespDTO dto = new MomentUserRespDTO();
            dto.setMomentId(mido.getMomentId());
            dto.setInteractionTime(mido.getInteractionTime());
            dto.setForwarder(mido.getPublishUserId());
            // Each record must carry a user type, because name() is called on it for every row.
            dto.setUserType(mido.getUserType().name());
            dto.setUserId(mido.getInteractionUserId());
            if (UserTypeEnum.USER == mido.getUserType() && hospUserMap.containsKey(mido.getInteractionUserId())) {
                HospitalUserDO hudo = hospUserMap.get(mido.getInteractionUserId());
                dto.setName(hudo.getName());
                dto.setAvatar(hudo.getAvatar());
                // The department is filled in only if it was loaded for this hospital.
                if (deptMap.containsKey(hudo.getDepartment())) {
                    dto.setDept(deptMap.get(hudo.getDepartment()).getName());
                }
            } else if (UserTypeEnum.EXTERNAL == mido.getUserType() && wxUserMap.containsKey(mido.getInteractionUserId())) {
                dto.setName(wxUserMap.get(mido.getInteractionUserId()).getName());
                dto.setAvatar(wxUserMap.get(mido.getInteractionUserId()).getAvatar());
            }
            return dto;
        }).toList();
        // The total comes from the page query, not from the size of this page.
        return new PageResult<>(result, pageByParam.getTotal());
    }

    @Override
    public List<MomentInteractionDO> listByParam(MomentInteractionParamVO paramVO) {
        // Passes the filter straight to the mapper.
        return momentInteractionMapper.listByParam(paramVO);
    }

    @Override
    public Map<String, MomentNumParamVO> mapNumInMomentIdList(List<String> momentIdList) {
        Map<String, MomentNumParamVO> result = new HashMap<>();
        // A null or empty id list returns an empty map without querying.
        if (momentIdList == null || momentIdList.size() == 0) {
            return result;
        }
        MomentInteractionParamVO vo = new MomentInteractionParamVO();
        // Moments with no interactions get no group, so they have no entry in the result; callers
        // see a missing key rather than zero counts.
        vo.setMomentIdList(momentIdList);
        //按动态id分组
        Map<String, List<MomentInteractionDO>> momentGroups = momentInteractionMapper.listByParam(vo)
                .stream().collect(Collectors.groupingBy(MomentInteractionDO::getMomentId));
        if (momentGroups == null || momentGroups.size() == 0) {
            return result;
        }
        for (String momentId : momentGroups.keySet()) {
            MomentNumParamVO numParam = new MomentNumParamVO();
            List<MomentInteractionDO> interactions = momentGroups.get(momentId);
            Integer likes = 0;
            Integer comments = 0;
            // For example, records LIKE, LIKE, COMMENT for one moment give likeNum 2 and
            // commentNum 1; records of any other type add to neither count.
            for (MomentInteractionDO mido : interactions) {
                if (mido.getType() == InteractionTypeEnum.LIKE) {
                    likes++;
                }
                if (mido.getType() == InteractionTypeEnum.COMMENT) {
                    comments++;
                }
            }
            numParam.setLikeNum(likes);
            numParam.setCommentNum(comments);
            result.put(momentId, numParam);
        }
        return result;
    }

}
