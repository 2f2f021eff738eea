package np.wx.dal.mapper.role;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.wx.dal.dataobject.role.HospitalUserRoleDO;

import org.apache.ibatis.annotations.Mapper;

/**
 * 医院用户角色
 */

@Mapper
public interface HospitalUserRoleMapper extends BaseMapper<HospitalUserRoleDO> {

}
