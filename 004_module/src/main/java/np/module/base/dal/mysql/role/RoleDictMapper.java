/*
 * Gives MyBatis-Plus CRUD on RoleDictDO plus getRoleFromCache, a lookup by role code whose SQL is
 * bound outside this interface.
 */
package np.module.base.dal.mysql.role;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.module.base.dal.dataobject.role.RoleDictDO;

import org.apache.ibatis.annotations.Mapper;

/**
 * 角色字典表 Mapper
 *
 */
@Mapper
public interface RoleDictMapper extends BaseMapper<RoleDictDO> {
    RoleDictDO getRoleFromCache(String roleCode);
}
