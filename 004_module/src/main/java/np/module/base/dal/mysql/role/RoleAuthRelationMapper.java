package np.module.base.dal.mysql.role;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.module.base.dal.dataobject.role.RoleAuthRelationDO;

import org.apache.ibatis.annotations.Mapper;

/**
 * 角色权限认证关联表 Mapper
 *
 */
@Mapper
public interface RoleAuthRelationMapper extends BaseMapper<RoleAuthRelationDO> {
}
