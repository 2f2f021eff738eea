/*
 * Queries service category rows for paged and list views and finds the current top recommend sort.
 * The list adds the recommend flag and a minimum recommend sort to the page's status and name
 * filters, and it orders by recommend sort. getMaxRecommendSort looks only at rows whose status
 * and recommend flag are both '1', and it can leave out one row by ID.
 */
package np.module.base.dal.mysql.mall;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.util.List;

import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.dal.dataobject.mall.MallServiceCategoryDO;
import np.module.system.controller.admin.mall.vo.ServiceCategoryParamVO;

import org.apache.ibatis.annotations.Mapper;

/**
 * 服务分类Mapper接口
 */
@Mapper
public interface MallServiceCategoryMapper extends BaseMapper<MallServiceCategoryDO> {

  /**
   * 分页查询服务分类
   */
  default Page<MallServiceCategoryDO> getPageByParam(ServiceCategoryParamVO vo) {
    // Unlike listByParam, the page filters only on status and name. The recommend flag and minimum
    // recommend sort in the parameters are not applied, so a page and a list built from the same
    // object can hold different rows.
    LambdaQueryWrapperX<MallServiceCategoryDO> wrapper = new LambdaQueryWrapperX<MallServiceCategoryDO>()
        .eqIfPresent(MallServiceCategoryDO::getStatus, vo.getStatus())
        .likeIfPresent(MallServiceCategoryDO::getName, vo.getName())
        .orderByDesc(MallServiceCategoryDO::getCreateTime);

    Page<MallServiceCategoryDO> page = new Page<>(vo.getPageNo(), vo.getPageSize());
    return selectPage(page, wrapper);
  }

  /**
   * 查询服务分类列表
   */
  default List<MallServiceCategoryDO> listByParam(ServiceCategoryParamVO vo) {
    // Orders by recommend sort ascending, which puts the lowest value first. Create time
    // descending then orders rows that share a recommend sort.
    return selectList(new LambdaQueryWrapperX<MallServiceCategoryDO>()
        .eqIfPresent(MallServiceCategoryDO::getStatus, vo.getStatus())
        .likeIfPresent(MallServiceCategoryDO::getName, vo.getName())
        .eqIfPresent(MallServiceCategoryDO::getIsRecommend, vo.getIsRecommend())
        .geIfPresent(MallServiceCategoryDO::getRecommendSort, vo.getMinRecommendSort())
        .orderByAsc(MallServiceCategoryDO::getRecommendSort)
        .orderByDesc(MallServiceCategoryDO::getCreateTime));
  }

  /**
   * 查询推荐排序最大值（启用状态且推荐的分类）
   */
  default Integer getMaxRecommendSort(String excludeId) {
    // Sorting descending and appending LIMIT 1 keeps selectOne to one row. Example: qualifying
    // rows with recommend sort 2 and 9 give 9; excluding the row with 9 gives 2; no qualifying row
    // gives 0.
    MallServiceCategoryDO maxCategoryDO = selectOne(new LambdaQueryWrapperX<MallServiceCategoryDO>()
        .eq(MallServiceCategoryDO::getStatus, "1")
        .eq(MallServiceCategoryDO::getIsRecommend, "1")
        .neIfPresent(MallServiceCategoryDO::getId, excludeId)
        .orderByDesc(MallServiceCategoryDO::getRecommendSort)
        .last("LIMIT 1"));

    return maxCategoryDO != null ? maxCategoryDO.getRecommendSort() : 0;
  }

}
