/*
 * Service contract for rows linking patients to WeChat users, adding a lookup from a WeChat user
 * ID to its patient IDs.
 */
package np.wx.service.patient;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.wx.dal.dataobject.patient.PatientsWxUsersAssociationDO;

/**
 * <p>
 * 患者关联微信用户信息表 服务类
 * </p>
 */
public interface PatientsWxUsersAssociationService extends IService<PatientsWxUsersAssociationDO> {

    /**
     * The list return lets one WeChat user ID resolve to zero, one or several patient IDs.
     */
    public List<String> listPatientIdsByWxUserId(String wxUserId);
}
