package np.module.base.dal.mysql.role;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.module.base.dal.dataobject.role.RoleAuthDictDO;

import org.apache.ibatis.annotations.Mapper;

/**
 * 角色权限被认证字典表 Mapper
 *
 */
@Mapper
public interface RoleAuthDictMapper extends BaseMapper<RoleAuthDictDO> {
}
