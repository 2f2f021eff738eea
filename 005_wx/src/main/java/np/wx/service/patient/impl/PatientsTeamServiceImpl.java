/*
 * Links patients to doctor teams through a MyBatis-Plus service backed by PatientsTeamMapper.
 * addPatientToDoctorTeam first loads the team's existing patient map through getPatientsTeamMap.
 * That map is keyed by patient ID. A new patient-team row is inserted only when this patient's key
 * is absent.
 */
package np.wx.service.patient.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.util.List;
import java.util.Map;

import np.wx.dal.dataobject.patient.PatientsTeamDO;
import np.wx.dal.mapper.patient.PatientsTeamMapper;
import np.wx.dal.vo.patient.AddPatientParamsVO;
import np.wx.service.patient.PatientsTeamService;

import org.springframework.stereotype.Service;

@Service
public class PatientsTeamServiceImpl extends ServiceImpl<PatientsTeamMapper, PatientsTeamDO> implements PatientsTeamService {

    @Resource
    private PatientsTeamMapper patientsTeamMapper;


    @Override
    public Map<String, List<PatientsTeamDO>> getPatientsTeamMap(AddPatientParamsVO params) {
        // Delegates to a custom mapper query; the insert check below relies on the returned map
        // being keyed by patient ID.
        return patientsTeamMapper.getPatientsTeamMap(params);
    }

    @Override
    public void addPatientToDoctorTeam(AddPatientParamsVO params) {
        // A missing or empty patient or team ID makes the call a silent no-op, with nothing
        // inserted and no error raised.
        if (params.getPatientId() == null || params.getPatientId().isEmpty() || 
            params.getTeamId() == null || params.getTeamId().isEmpty()) {
            return;
        }
        
        // 检查是否已存在该关联关系
        Map<String, List<PatientsTeamDO>> existingMap = getPatientsTeamMap(AddPatientParamsVO.builder()
                .teamId(params.getTeamId())
                .build());
        
        // 如果不存在则新增
        if (!existingMap.containsKey(params.getPatientId())) {
            // Reached only when the team's map lacks this patient, so repeating the call with the
            // same IDs adds no second row.
            PatientsTeamDO patientsTeamDO = new PatientsTeamDO();
            patientsTeamDO.setPatientId(params.getPatientId());
            patientsTeamDO.setTeamId(params.getTeamId());
            patientsTeamMapper.insert(patientsTeamDO);
        }
    }
}
