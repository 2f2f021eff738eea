/*
 * Reads package comments in three ways. getCommentPageByParam is a paged detail query that MyBatis
 * binds to a mapped statement, which receives the filter object under the name paramVO.
 * listByParamVO returns plain rows filtered by package, score, status and a comment time window.
 * getCommentCountMapByPackageIds counts comments per package.
 */
package np.module.base.dal.mysql.mall;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.dal.dataobject.mall.MallServicePackageCommentDO;
import np.module.system.controller.admin.mall.vo.ServiceCommentDetailVO;
import np.module.system.controller.admin.mall.vo.ServiceCommentParamVO;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 服务套餐评价Mapper接口
 */
@Mapper
public interface MallServicePackageCommentMapper extends BaseMapper<MallServicePackageCommentDO> {

  /**
   * 分页查询评价列表
   * 
   * @param page    分页参数
   * @param paramVO 查询参数
   * @return 评价分页数据
   */
  Page<ServiceCommentDetailVO> getCommentPageByParam(
      Page<ServiceCommentDetailVO> page,
      @Param("paramVO") ServiceCommentParamVO paramVO);

  /**
   * 根据条件查询评价列表
   * 
   * @param vo 查询条件
   * @return 评价列表
   */
  default List<MallServicePackageCommentDO> listByParamVO(ServiceCommentParamVO vo) {
    // The comment start and end times bound the comment time inclusively at both ends. No ordering
    // is applied, so rows come back in database order.
    return selectList(new LambdaQueryWrapperX<MallServicePackageCommentDO>()
        .eqIfPresent(MallServicePackageCommentDO::getPackageId, vo.getPackageId())
        .eqIfPresent(MallServicePackageCommentDO::getScore, vo.getScore())
        .eqIfPresent(MallServicePackageCommentDO::getStatus, vo.getStatus())
        .geIfPresent(MallServicePackageCommentDO::getCommentTime, vo.getCommentStartTime())
        .leIfPresent(MallServicePackageCommentDO::getCommentTime, vo.getCommentEndTime()));
  }

  /**
   * 根据套餐ID列表批量统计评论数量
   * 
   * @param packageIds package_id 列表
   * @return package_id 和评论数量的 Map
   */
  default Map<String, Integer> getCommentCountMapByPackageIds(List<String> packageIds) {
    // Loads every comment row of the given packages and counts them in memory rather than with a
    // grouped SQL count, so the cost grows with the number of comments.
    List<MallServicePackageCommentDO> comments = selectList(
        new LambdaQueryWrapperX<MallServicePackageCommentDO>()
            .in(MallServicePackageCommentDO::getPackageId, packageIds));

    // Packages with no comments get no entry, so callers must treat a missing key as zero.
    // Example: rows for A, A and B give {A=2, B=1}.
    return comments.stream()
        .collect(Collectors.groupingBy(
            MallServicePackageCommentDO::getPackageId,
            Collectors.collectingAndThen(
                Collectors.toList(),
                List::size)));
  }

}
