/*
 * Reads home-page setting rows through MyBatis-Plus. The paged, list and count queries share one
 * set of filters: type and status by equality, title by substring match, and sort from a lower
 * bound. Because the filters are the same, the count matches the rows the list returns for the
 * same parameters. getMaxEnabledSort finds the highest sort among rows of one type whose status is
 * '1'.
 */
package np.module.base.dal.mysql.mall;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.util.List;

import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.dal.dataobject.mall.MallHomeSettingDO;
import np.module.system.controller.admin.mall.vo.HomeSettingParamVO;

import org.apache.ibatis.annotations.Mapper;

/**
 * 首页配置Mapper接口
 */
@Mapper
public interface MallHomeSettingMapper extends BaseMapper<MallHomeSettingDO> {

  /**
   * 分页查询首页配置
   */
  default Page<MallHomeSettingDO> getPageByParam(HomeSettingParamVO vo) {
    // Newest rows come first by create time. No second sort key is set, so rows created at the
    // same moment have no fixed order across pages.
    LambdaQueryWrapperX<MallHomeSettingDO> wrapper = new LambdaQueryWrapperX<MallHomeSettingDO>()
        .eqIfPresent(MallHomeSettingDO::getType, vo.getType())
        .eqIfPresent(MallHomeSettingDO::getStatus, vo.getStatus())
        .likeIfPresent(MallHomeSettingDO::getTitle, vo.getTitle())
        .geIfPresent(MallHomeSettingDO::getSort, vo.getMinSort())
        .orderByDesc(MallHomeSettingDO::getCreateTime);

    Page<MallHomeSettingDO> page = new Page<>(vo.getPageNo(), vo.getPageSize());
    return selectPage(page, wrapper);
  }

  /**
   * 查询首页配置列表
   */
  default List<MallHomeSettingDO> listByParam(HomeSettingParamVO vo) {
    // Sort is only a tie-breaker here: create time descending is applied first, so sort changes
    // the order only among rows that share a create time.
    return selectList(new LambdaQueryWrapperX<MallHomeSettingDO>()
        .eqIfPresent(MallHomeSettingDO::getType, vo.getType())
        .eqIfPresent(MallHomeSettingDO::getStatus, vo.getStatus())
        .likeIfPresent(MallHomeSettingDO::getTitle, vo.getTitle())
        .geIfPresent(MallHomeSettingDO::getSort, vo.getMinSort())
        .orderByDesc(MallHomeSettingDO::getCreateTime)
        .orderByAsc(MallHomeSettingDO::getSort));
  }

  /**
   * 查询指定类型的最大排序值（启用状态）
   */
  default Integer getMaxEnabledSort(String type, String excludeId) {
    // Ordering by sort descending and appending LIMIT 1 gives selectOne at most one row. Example:
    // status-'1' rows of the type with sort 3, 7 and 5 give 7; passing the id of the row with 7 as
    // excludeId gives 5.
    MallHomeSettingDO maxSettingDO = selectOne(new LambdaQueryWrapperX<MallHomeSettingDO>()
        .eq(MallHomeSettingDO::getType, type)
        .eq(MallHomeSettingDO::getStatus, "1")
        .neIfPresent(MallHomeSettingDO::getId, excludeId)
        .orderByDesc(MallHomeSettingDO::getSort)
        .last("LIMIT 1"));

    // With no matching row, 0 is returned rather than null.
    return maxSettingDO != null ? maxSettingDO.getSort() : 0;
  }

  /**
   * 查询首页配置数量
   */
  default long countByParam(HomeSettingParamVO vo) {
    return selectCount(new LambdaQueryWrapperX<MallHomeSettingDO>()
        .eqIfPresent(MallHomeSettingDO::getType, vo.getType())
        .eqIfPresent(MallHomeSettingDO::getStatus, vo.getStatus())
        .likeIfPresent(MallHomeSettingDO::getTitle, vo.getTitle())
        .geIfPresent(MallHomeSettingDO::getSort, vo.getMinSort()));
  }

}
