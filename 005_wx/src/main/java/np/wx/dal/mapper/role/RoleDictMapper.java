package np.wx.dal.mapper.role;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.wx.dal.dataobject.role.RoleDictDO;

import org.apache.ibatis.annotations.Mapper;

/**
 * 医院平台角色
 */

@Mapper
public interface RoleDictMapper extends BaseMapper<RoleDictDO> {

}
