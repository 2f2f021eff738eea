/*
 * Reads and deletes a package's content rows, both keyed on the package ID column; the list
 * returns rows in ascending sort order and the delete removes all of them at once.
 */
package np.module.base.dal.mysql.mall;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.util.List;

import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.dal.dataobject.mall.MallServicePackageContentDO;
import np.module.system.controller.admin.mall.vo.ServicePackageContentParamVO;

import org.apache.ibatis.annotations.Mapper;

/**
 * 套餐项目配置Mapper接口
 */
@Mapper
public interface MallServicePackageContentMapper extends BaseMapper<MallServicePackageContentDO> {

  /**
   * 根据条件查询套餐内容列表
   * 
   * @param vo 查询条件
   * @return 套餐内容列表
   */
  default List<MallServicePackageContentDO> listByParamVO(ServicePackageContentParamVO vo) {
    // Rows with equal sort have no second sort key, so their relative order is not fixed.
    return selectList(new LambdaQueryWrapperX<MallServicePackageContentDO>()
        .eqIfPresent(MallServicePackageContentDO::getPackageId, vo.getPackageId())
        .orderByAsc(MallServicePackageContentDO::getSort));
  }

  /**
   * 根据套餐ID删除内容
   * 
   * @param packageId 套餐ID
   */
  default void deleteByPackageId(String packageId) {
    // Matches on package ID rather than row ID, so every content row of the package is removed in
    // one statement.
    delete(new LambdaQueryWrapperX<MallServicePackageContentDO>()
        .eq(MallServicePackageContentDO::getPackageId, packageId));
  }

}
