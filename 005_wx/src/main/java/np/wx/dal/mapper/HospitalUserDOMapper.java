package np.wx.dal.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.module.base.dal.dataobject.hospital.HospitalUserDO;

import org.apache.ibatis.annotations.Mapper;

/**
 * 医院员工（hospital_user）Mapper
 */
@Mapper
public interface HospitalUserDOMapper extends BaseMapper<HospitalUserDO> {

}
