/*
 * Queries service project rows in three shapes: a page, a full list and a count. All three use one
 * filter set, with type, team ID and status matched by equality and name by substring. Because the
 * conditions are identical, the count equals the number of rows the list returns for the same
 * parameters.
 */
package np.module.base.dal.mysql.mall;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.util.List;

import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.dal.dataobject.mall.MallProjectDO;
import np.module.system.controller.admin.mall.vo.ServiceProjectParamVO;

import org.apache.ibatis.annotations.Mapper;

/**
 * 服务项目Mapper接口
 */
@Mapper
public interface MallProjectMapper extends BaseMapper<MallProjectDO> {

  /**
   * 分页查询服务项目
   */
  default Page<MallProjectDO> getPageByParam(ServiceProjectParamVO vo) {
    // The page and the list both put the newest rows first by create time. Only the page splits
    // the results by page number and size taken from the request object.
    LambdaQueryWrapperX<MallProjectDO> wrapper = new LambdaQueryWrapperX<MallProjectDO>()
        .eqIfPresent(MallProjectDO::getType, vo.getType())
        .eqIfPresent(MallProjectDO::getTeamId, vo.getTeamId())
        .likeIfPresent(MallProjectDO::getName, vo.getName())
        .eqIfPresent(MallProjectDO::getStatus, vo.getStatus())
        .orderByDesc(MallProjectDO::getCreateTime);

    Page<MallProjectDO> page = new Page<>(vo.getPageNo(), vo.getPageSize());
    return selectPage(page, wrapper);
  }

  /**
   * 查询服务项目列表
   */
  default List<MallProjectDO> listByParam(ServiceProjectParamVO vo) {
    return selectList(new LambdaQueryWrapperX<MallProjectDO>()
        .eqIfPresent(MallProjectDO::getType, vo.getType())
        .eqIfPresent(MallProjectDO::getTeamId, vo.getTeamId())
        .likeIfPresent(MallProjectDO::getName, vo.getName())
        .eqIfPresent(MallProjectDO::getStatus, vo.getStatus())
        .orderByDesc(MallProjectDO::getCreateTime));
  }

  /**
   * 查询服务项目数量
   */
  default long countByParam(ServiceProjectParamVO vo) {
    // No ordering is added, since a count does not depend on it.
    return selectCount(new LambdaQueryWrapperX<MallProjectDO>()
        .eqIfPresent(MallProjectDO::getType, vo.getType())
        .eqIfPresent(MallProjectDO::getTeamId, vo.getTeamId())
        .likeIfPresent(MallProjectDO::getName, vo.getName())
        .eqIfPresent(MallProjectDO::getStatus, vo.getStatus()));
  }

}
