/*
 * Reads and writes links between a member user and a patient within one hospital. Lookups need all
 * three ids, and saves choose insert or update by whether the id is set.
 */
package np.wx.service.hospital.impl;

import cn.hutool.core.util.IdUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import np.wx.dal.dataobject.hospital.HospitalUserPatientsUserDO;
import np.wx.dal.mapper.hospital.HospitalUserPatientsUserMapper;
import np.wx.service.hospital.HospitalUserPatientsUserService;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 成员就诊人关联关系表 服务实现类
 * </p>
 */
@Service
public class HospitalUserPatientsUserServiceImpl extends ServiceImpl<HospitalUserPatientsUserMapper, HospitalUserPatientsUserDO> implements HospitalUserPatientsUserService {

    @Override
    public HospitalUserPatientsUserDO getByUserAndPatient(String wPatientId, String userId, String hospitalId) {
        // Without a limit, MyBatis-Plus getOne throws if more than one row matches the three ids,
        // and returns null if none do.
        return getOne(new QueryWrapper<HospitalUserPatientsUserDO>().lambda()
                .eq(HospitalUserPatientsUserDO::getHospId, hospitalId)
                .eq(HospitalUserPatientsUserDO::getPatientsUserId, wPatientId)
                .eq(HospitalUserPatientsUserDO::getUserId, userId));
    }

    @Override
    public void insertOrUpdate(HospitalUserPatientsUserDO hospitalUserDO) {
        if (hospitalUserDO.getId() == null) {
            hospitalUserDO.setId(IdUtil.fastSimpleUUID());
            this.save(hospitalUserDO);
        } else {
            // A set id whose row does not exist updates nothing and inserts nothing.
            this.updateById(hospitalUserDO);
        }
    }

}
