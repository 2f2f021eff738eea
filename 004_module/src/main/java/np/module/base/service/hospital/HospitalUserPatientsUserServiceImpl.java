/*
 * Implements the HospitalUserWxUserDO service. The team lookup collects patients linked to the
 * given members from two sources, then keeps only the team's patients among them. The other two
 * methods delegate to HospitalUserPatientsUserMapper, and one of them turns the rows into a map
 * keyed by user id.
 */
package np.module.base.service.hospital;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import np.module.base.dal.dataobject.hospital.HospitalUserWxUserDO;
import np.module.base.dal.dataobject.patient.PatientsDO;
import np.module.base.dal.dataobject.patient.PatientsWxUsersAssociationDO;
import np.module.base.dal.mysql.hospital.HospitalUserPatientsUserMapper;
import np.module.base.service.patient.PatientsService;
import np.module.base.service.patient.PatientsTeamService;
import np.module.base.service.patient.PatientsWxUsersAssociationService;
import np.module.system.controller.admin.hospital.vo.UserWxUserParamsVO;
import np.module.system.controller.admin.patient.vo.PatientAssociationVO;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 医务人员患者关联表 服务实现类
 * </p>
 *
 */
@Service
public class HospitalUserPatientsUserServiceImpl extends ServiceImpl<HospitalUserPatientsUserMapper, HospitalUserWxUserDO> implements HospitalUserPatientsUserService {


    @Resource
    private PatientsWxUsersAssociationService wxUsersAssociationService;
    @Resource
    private PatientsTeamService patientsTeamService;
    @Resource
    private PatientsService patientsService;
    @Resource
    private HospitalUserPatientsUserMapper hospitalUserPatientsUserMapper;

    @Override
    public List<String> queryPatientsByHospitalUserAndTeamId(String teamId, List<String> memberInTeams) {
        // Patient ids of the single team; they also fix the result order, since the filter below
        // only removes entries.
        List<String> patientIdInTeamIds = patientsTeamService.selectPatientIdInTeamId(List.of(teamId));
        // A null member list returns every team patient unfiltered. A non-null list, even an empty
        // one, limits the result to patients linked to those members.
        if (memberInTeams != null) {//筛选成员
            List<PatientsWxUsersAssociationDO> byWxUserIds = wxUsersAssociationService.listByParam(PatientAssociationVO.builder()
                    .wxUserIds(memberInTeams)
                    .build());
            // Copied into an ArrayList so that more ids can be appended below.
            List<String> distinct= new ArrayList<>(byWxUserIds.stream().map(PatientsWxUsersAssociationDO::getPatientId).distinct().toList());
            // Patients from this second lookup are merged in, skipping ids already present.
            List<PatientsDO> associationDOList=  patientsService.listInWxUserIdByTeamId(memberInTeams,null,null);
            if(associationDOList!=null){
                associationDOList.forEach(patientsDO -> {
                    if(!distinct.contains(patientsDO.getId())){
                        distinct.add(patientsDO.getId());
                    }
                });

            }
            // Keeps team patients linked to any member: team [A, B, C] and linked [B, C, D] give
            // [B, C].
            return patientIdInTeamIds.stream()
                    .filter(distinct::contains)
                    .toList();
        }
        return patientIdInTeamIds;
    }

    @Override
    public List<HospitalUserWxUserDO> listByParam(UserWxUserParamsVO paramVO) {

        return hospitalUserPatientsUserMapper.listByParams(paramVO);
    }

    @Override
    public Map<String, LocalDateTime> getLastAddTimeMapByUserIds(Collection<String> queryUserIdList) {
        Map<String, LocalDateTime> reMap = new HashMap<>();
        // Null or empty input returns an empty map without querying.
        if (queryUserIdList != null && queryUserIdList.size() > 0) {
            List<HospitalUserWxUserDO> list = hospitalUserPatientsUserMapper.getLastAddTimeMapByUserIds(queryUserIdList);
            for (HospitalUserWxUserDO item : list) {
                // If the mapper yields several rows for one user, the last one put wins.
                reMap.put(item.getUserId(), item.getAddTime());
            }
        }
        return reMap;
    }


}
