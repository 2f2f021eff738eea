/*
 * Looks up the patient IDs associated with a given wx user ID. It queries the association table
 * with the inherited MyBatis-Plus list method.
 */
package np.wx.service.patient.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.List;

import jodd.util.StringUtil;

import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.wx.dal.dataobject.patient.PatientsWxUsersAssociationDO;
import np.wx.dal.mapper.patient.PatientsWxUsersAssociationMapper;
import np.wx.service.patient.PatientsWxUsersAssociationService;

import org.springframework.stereotype.Service;

@Service
public class PatientsWxUsersAssociationServiceImpl extends ServiceImpl<PatientsWxUsersAssociationMapper, PatientsWxUsersAssociationDO> implements PatientsWxUsersAssociationService {

    @Override
    public List<String> listPatientIdsByWxUserId(String wxUserId) {
        // A null or empty ID returns an immutable empty list before any query runs.
        if (StringUtil.isEmpty(wxUserId)) {
            return List.of();
        }

        // Each matching association row yields its patient ID, so the list keeps duplicates if
        // several rows share a patient.
        return this.list(new LambdaQueryWrapperX<PatientsWxUsersAssociationDO>()
                .eqIfPresent(PatientsWxUsersAssociationDO::getWxUserId, wxUserId))
                .stream()
                .map(PatientsWxUsersAssociationDO::getPatientId)
                .toList();
    }
}
