/*
 * Reads package orders in two forms: MyBatis-mapped detail queries, one paged and one as a full
 * list, that receive the filter object as paramVO, and a sales count per package. The sales count
 * loads every order of the requested packages whose status is not '1' and groups the orders by
 * package. For each requested ID it reports the total and how many orders were paid on or after
 * midnight on the first day of the current month.
 */
package np.module.base.dal.mysql.mall;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.dal.dataobject.mall.MallPackageOrderDO;
import np.module.system.controller.admin.mall.vo.PackageOrderDetailVO;
import np.module.system.controller.admin.mall.vo.ServiceOrderParamVO;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 服务套餐订单Mapper接口
 */
@Mapper
public interface MallServicePackageOrderMapper extends BaseMapper<MallPackageOrderDO> {

  /**
   * 分页查询套餐订单详情
   */
  Page<PackageOrderDetailVO> getOrderDetailPageByParam(
      Page<PackageOrderDetailVO> page,
      @Param("paramVO") ServiceOrderParamVO paramVO);

  /**
   * 批量查询套餐销量统计
   * 
   * @param packageIds 套餐ID列表
   * @return 套餐ID -> [总销量, 本月销量]
   */
  default Map<String, int[]> getSalesCountMapByPackageIds(List<String> packageIds) {
    // Null or empty input returns an immutable empty map without querying; any other input gets a
    // mutable HashMap.
    if (packageIds == null || packageIds.isEmpty()) {
      return Map.of();
    }

    // 获取本月1号的时间
    LocalDateTime firstDayOfMonth = LocalDateTime.now()
        .withDayOfMonth(1)
        .withHour(0)
        .withMinute(0)
        .withSecond(0)
        .withNano(0);

    // 查询总销量（排除状态为 1 的订单）
    List<MallPackageOrderDO> allOrders = selectList(
        new LambdaQueryWrapperX<MallPackageOrderDO>()
            .in(MallPackageOrderDO::getPackageId, packageIds)
            .ne(MallPackageOrderDO::getStatus, "1"));

    Map<String, List<MallPackageOrderDO>> ordersByPackageId = allOrders.stream()
        .collect(Collectors.groupingBy(MallPackageOrderDO::getPackageId));

    // 构建返回结果
    Map<String, int[]> result = new HashMap<>();
    // Iterating the requested IDs rather than the groups gives every ID an entry, [0, 0] when it
    // has no orders. A repeated ID only overwrites its entry with the same counts.
    for (String packageId : packageIds) {
      List<MallPackageOrderDO> orders = ordersByPackageId.getOrDefault(packageId, List.of());
      int totalCount = orders.size();
      // Unpaid orders count toward the total but not the month. Example: three orders, one paid
      // last month, one paid this month and one never paid, give [3, 1]. The start of the month is
      // taken from the system clock in the default time zone.
      int monthlyCount = (int) orders.stream()
          .filter(o -> o.getPayTime() != null && !o.getPayTime().isBefore(firstDayOfMonth))
          .count();
      result.put(packageId, new int[] { totalCount, monthlyCount });
    }

    return result;
  }

  /**
   * 查询套餐订单详情列表
   * 
   * @param paramVO 查询参数
   * @return 订单详情列表
   */
  List<PackageOrderDetailVO> getServiceOrderList(@Param("paramVO") ServiceOrderParamVO paramVO);

}
