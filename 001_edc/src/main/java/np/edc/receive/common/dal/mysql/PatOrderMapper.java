/*
 * Looks up patient orders by order number in batches, keyed for direct access. It also updates an
 * order's status from the whole order object, bound as order.
 */
package np.edc.receive.common.dal.mysql;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import np.edc.receive.common.dal.dataobject.PatOrder;
import np.framework.common.util.data.Common;
import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface PatOrderMapper extends BaseMapperX<PatOrder> {

    /**
     * Returns a map from order number to order, and order numbers with no row are absent. The
     * numbers are queried in chunks of at most 999: 1500 numbers make queries of 999 and 501. If
     * two rows share an order number, the one put later overwrites the earlier.
     */
    default Map<String, PatOrder> selectLocalOrder(List<String> orderNoList) {
        if (Common.isEmpty(orderNoList)) {
            return Maps.newHashMap();
        }

        Map<String, PatOrder> retMap = Maps.newHashMap();
        Lists.partition(orderNoList, 999).stream().forEach(p -> {
            List<PatOrder> list = selectList(new LambdaQueryWrapperX<PatOrder>()
                    .in(PatOrder::getOrderNo, p));
            if (!Common.isEmpty(list)) {
                list.forEach(order -> retMap.put(order.getOrderNo(), order));
            }
        });
        return retMap;
    }

    void updateStatus(@Param("order") PatOrder order);

}
