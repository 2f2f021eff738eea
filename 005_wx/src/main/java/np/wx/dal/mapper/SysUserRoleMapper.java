package np.wx.dal.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.wx.dal.dataobject.user.HospitalUserRole;

import org.apache.ibatis.annotations.Mapper;

/**
 * 用户角色表（hospital_user_role）Mapper
 */
@Mapper
public interface SysUserRoleMapper extends BaseMapper<HospitalUserRole> {

}
