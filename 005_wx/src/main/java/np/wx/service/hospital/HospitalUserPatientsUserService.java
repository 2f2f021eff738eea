package np.wx.service.hospital;

import com.baomidou.mybatisplus.extension.service.IService;

import np.wx.dal.dataobject.hospital.HospitalUserPatientsUserDO;

/**
 * <p>
 * 成员就诊人关联关系表 服务类
 * </p>
 */
public interface HospitalUserPatientsUserService extends IService<HospitalUserPatientsUserDO> {

    /**
     * 获取成员与就诊人之间关联
     * @param wPatientId wPatient 就诊人id
     * @param userId 成员id
     * @param hospitalId 医院id
     * @return hospitalUserPatientsUserDO 返回对象
     */
    HospitalUserPatientsUserDO getByUserAndPatient(String wPatientId, String userId, String hospitalId);

    /**
     * 添加或更新成员就诊人关联关系表
     * @param hospitalUserDO hospitalUserDO
     */
    void insertOrUpdate(HospitalUserPatientsUserDO hospitalUserDO);
}
