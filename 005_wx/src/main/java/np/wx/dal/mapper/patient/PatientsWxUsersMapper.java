/*
 * Gives MyBatis-Plus generic CRUD access to PatientsWxUsersDO rows, with no custom queries added.
 */
package np.wx.dal.mapper.patient;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.wx.dal.dataobject.patient.PatientsWxUsersDO;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface PatientsWxUsersMapper extends BaseMapper<PatientsWxUsersDO> {


}
