/*
 * Exposes the inherited MyBatis-Plus insert, select, update and delete operations for
 * HospitalUserPatientsUserDO rows.
 */
package np.wx.dal.mapper.hospital;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.wx.dal.dataobject.hospital.HospitalUserPatientsUserDO;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface HospitalUserPatientsUserMapper extends BaseMapper<HospitalUserPatientsUserDO> {


}
