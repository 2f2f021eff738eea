/*
 * Reads and deletes the rows linking service packages to users, building MyBatis-Plus conditions
 * from a request object on top of the generic CRUD inherited from BaseMapper.
 */
package np.module.base.dal.mysql.mall;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.util.List;

import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.dal.dataobject.mall.MallServicePackageUserDO;
import np.module.system.controller.admin.mall.vo.ServicePackageUserParamVO;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface MallServicePackageUserMapper extends BaseMapper<MallServicePackageUserDO> {
    /**
     * Filters by one package, one user and a set of packages together, so a packageId and
     * packageIds given at once must both match; results come back ordered by sort ascending.
     */
    default List<MallServicePackageUserDO> listByParamVO(ServicePackageUserParamVO paramVO) {
        return selectList(new LambdaQueryWrapperX<MallServicePackageUserDO>()
                .eqIfPresent(MallServicePackageUserDO::getPackageId, paramVO.getPackageId())
                .eqIfPresent(MallServicePackageUserDO::getUserId, paramVO.getUserId())
                .inIfPresent(MallServicePackageUserDO::getPackageId, paramVO.getPackageIds())
                .orderByAsc(MallServicePackageUserDO::getSort));
    }

    /**
     * Removes every link row for the given package in one statement.
     */
    default void deleteByPackageId(String packageId) {
        delete(new LambdaQueryWrapperX<MallServicePackageUserDO>()
                .eq(MallServicePackageUserDO::getPackageId, packageId));
    }
}
