/*
 * Gives MyBatis-Plus generic CRUD access to HospitalDeptDO rows, with no custom queries added.
 */
package np.wx.dal.mapper.hospital;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.wx.dal.dataobject.hospital.HospitalDeptDO;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface HospitalDeptMapper extends BaseMapper<HospitalDeptDO> {

}
