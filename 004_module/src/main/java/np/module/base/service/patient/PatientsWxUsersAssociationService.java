/*
 * Declares lookups of patient-WeChat user associations filtered by one parameter object, on top of
 * generic IService operations.
 */
package np.module.base.service.patient;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.module.base.dal.dataobject.patient.PatientsWxUsersAssociationDO;
import np.module.system.controller.admin.patient.vo.PatientAssociationVO;

/**
 * 患者-微信关联关系表(微信用户基础信息) Service 接口
 *
 */
public interface PatientsWxUsersAssociationService extends IService<PatientsWxUsersAssociationDO> {

    /**
     * Returns a single match, using the same filter object as listByParam.
     */
    PatientsWxUsersAssociationDO getOneByParam(PatientAssociationVO param);

    List<PatientsWxUsersAssociationDO> listByParam(PatientAssociationVO param);
}
