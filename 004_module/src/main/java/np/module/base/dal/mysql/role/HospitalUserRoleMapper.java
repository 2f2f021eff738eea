/*
 * Reads the hospital-user-role extension rows through BaseMapperX, and selectListByUserId hands
 * the userId column and the given id to selectList to fetch one user's rows.
 */
package np.module.base.dal.mysql.role;

import java.util.List;

import np.framework.mybatis.core.mapper.BaseMapperX;
import np.module.base.dal.dataobject.role.HospitalUserRoleDO;

import org.apache.ibatis.annotations.Mapper;

/**
 * 机构-用户-角色拓展表 Mapper
 *
 */
@Mapper
public interface HospitalUserRoleMapper extends BaseMapperX<HospitalUserRoleDO> {

    default List<HospitalUserRoleDO> selectListByUserId(Long userId) {
        return selectList(HospitalUserRoleDO::getUserId, userId);
    }
}
