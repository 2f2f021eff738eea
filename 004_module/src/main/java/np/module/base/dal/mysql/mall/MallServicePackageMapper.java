/*
 * Queries service package rows for paged and list views. It also finds the highest recommend sort
 * among packages whose status and popular recommend flag are both '1'. The page and the list share
 * the category, name, status, team, popular recommend and upgrade filters. Only the list adds a
 * minimum recommend sort and orders by recommend sort; the page orders newest first.
 */
package np.module.base.dal.mysql.mall;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.util.List;

import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.dal.dataobject.mall.MallServicePackageDO;
import np.module.system.controller.admin.mall.vo.ServicePackageParamVO;

import org.apache.ibatis.annotations.Mapper;

/**
 * 服务套餐Mapper接口
 */
@Mapper
public interface MallServicePackageMapper extends BaseMapper<MallServicePackageDO> {

  /**
   * 分页查询服务套餐
   */
  default Page<MallServicePackageDO> getPageByParam(ServicePackageParamVO vo) {
    // The page ignores the minimum recommend sort in the parameters, so a page and a list built
    // from the same object can hold different rows.
    LambdaQueryWrapperX<MallServicePackageDO> wrapper = new LambdaQueryWrapperX<MallServicePackageDO>()
        .eqIfPresent(MallServicePackageDO::getCategoryId, vo.getCategoryId())
        .likeIfPresent(MallServicePackageDO::getName, vo.getName())
        .eqIfPresent(MallServicePackageDO::getStatus, vo.getStatus())
        .eqIfPresent(MallServicePackageDO::getTeamId, vo.getTeamId())
        .eqIfPresent(MallServicePackageDO::getPopularRecommend, vo.getPopularRecommend())
        .eqIfPresent(MallServicePackageDO::getIsUpgrade, vo.getIsUpgrade())
        .orderByDesc(MallServicePackageDO::getCreateTime);

    Page<MallServicePackageDO> page = new Page<>(vo.getPageNo(), vo.getPageSize());
    return selectPage(page, wrapper);
  }

  /**
   * 查询服务套餐列表
   */
  default List<MallServicePackageDO> listByParam(ServicePackageParamVO vo) {
    // Recommend sort ascending comes first; create time descending only orders packages that share
    // a recommend sort.
    return selectList(new LambdaQueryWrapperX<MallServicePackageDO>()
        .eqIfPresent(MallServicePackageDO::getCategoryId, vo.getCategoryId())
        .likeIfPresent(MallServicePackageDO::getName, vo.getName())
        .eqIfPresent(MallServicePackageDO::getStatus, vo.getStatus())
        .eqIfPresent(MallServicePackageDO::getTeamId, vo.getTeamId())
        .eqIfPresent(MallServicePackageDO::getPopularRecommend, vo.getPopularRecommend())
        .eqIfPresent(MallServicePackageDO::getIsUpgrade, vo.getIsUpgrade())
        .geIfPresent(MallServicePackageDO::getRecommendSort, vo.getMinRecommendSort())
        .orderByAsc(MallServicePackageDO::getRecommendSort)
        .orderByDesc(MallServicePackageDO::getCreateTime));
  }

  /**
   * 查询推荐排序最大值（启用状态且热门推荐的套餐）
   */
  default Integer getMaxRecommendSort(String excludeId) {
    // LIMIT 1 keeps selectOne to a single row. Example: qualifying packages with recommend sort 4,
    // 1 and 6 give 6; excluding the one with 6 gives 4; none gives 0.
    MallServicePackageDO maxPackageDO = selectOne(new LambdaQueryWrapperX<MallServicePackageDO>()
        .eq(MallServicePackageDO::getStatus, "1")
        .eq(MallServicePackageDO::getPopularRecommend, "1")
        .neIfPresent(MallServicePackageDO::getId, excludeId)
        .orderByDesc(MallServicePackageDO::getRecommendSort)
        .last("LIMIT 1"));

    return maxPackageDO != null ? maxPackageDO.getRecommendSort() : 0;
  }

}
