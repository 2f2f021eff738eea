package np.wx.dal.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.wx.dal.dataobject.user.SysRole;

import org.apache.ibatis.annotations.Mapper;

/**
 * 医院角色（role_dict）Mapper
 */
@Mapper
public interface SysRoleMapper extends BaseMapper<SysRole> {

}
