/*
 * Reads and removes per-order project count snapshot rows, both keyed on the order ID column;
 * reads come back in ascending sort order.
 */
package np.module.base.dal.mysql.mall;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.util.List;

import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.dal.dataobject.mall.MallOrderProjectCountDO;

import org.apache.ibatis.annotations.Mapper;

/**
 * 订单项目次数明细快照Mapper接口
 */
@Mapper
public interface MallOrderProjectCountMapper extends BaseMapper<MallOrderProjectCountDO> {

  /**
   * 根据订单ID查询项目次数明细
   * 
   * @param orderId 订单ID
   * @return 次数明细列表
   */
  default List<MallOrderProjectCountDO> listByOrderId(String orderId) {
    return selectList(new LambdaQueryWrapperX<MallOrderProjectCountDO>()
        .eq(MallOrderProjectCountDO::getOrderId, orderId)
        .orderByAsc(MallOrderProjectCountDO::getSort));
  }

  /**
   * 根据订单ID删除项目次数明细
   * 
   * @param orderId 订单ID
   */
  default void deleteByOrderId(String orderId) {
    // Deletes every snapshot row of the order in one statement, matched on order ID rather than
    // primary key, so listByOrderId returns nothing for that order afterwards.
    delete(new LambdaQueryWrapperX<MallOrderProjectCountDO>()
        .eq(MallOrderProjectCountDO::getOrderId, orderId));
  }

}
