/*
 * Stores patient orders and applies related nursing-level changes to inpatients. The batch save
 * splits incoming orders into existing and new by one lookup keyed on order number, then updates
 * or inserts each one. The request method saves orders first and then nursing levels, all inside
 * one transaction, and the status-only update runs a separate mapper statement per order.
 */
package np.edc.receive.common.service;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import np.edc.receive.common.bean.PatOrderReq;
import np.edc.receive.common.dal.dataobject.Inpatient;
import np.edc.receive.common.dal.dataobject.PatOrder;
import np.edc.receive.common.dal.mysql.InpatientMapper;
import np.edc.receive.common.dal.mysql.PatOrderMapper;
import np.framework.common.util.data.Common;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 患者医嘱服务方法层实现类
 */
@Service
public class PatOrderManagerImpl implements PatOrderManager {

    private PatOrderMapper patOrderMapper;
    private InpatientMapper inpatientMapper;

    public PatOrderManagerImpl(PatOrderMapper patOrderMapper, InpatientMapper inpatientMapper){
        this.patOrderMapper = patOrderMapper;
        this.inpatientMapper = inpatientMapper;
    }

    /**
     * 根据主键选择
     * @param orderNo 主键
     */
    @Override
    public PatOrder selectByPrimaryKey(String orderNo) {
        return patOrderMapper.selectOne("ORDER_NO", orderNo);
    }

    /**
     * 批量保存医嘱，本地已存在则更新，不存在则新增
     * @param orderList 需要保存的医嘱
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public int saveOrUpdate(List<PatOrder> orderList) {
        // One query fetches the stored orders for all distinct order numbers, and the result is
        // keyed by order number.
        Map<String, PatOrder> localOrdersMap = patOrderMapper.selectLocalOrder(orderList.stream()
                .map(PatOrder::getOrderNo)
                .distinct()
                .collect(Collectors.toList()));
        // Splits the input into stored orders (true) and new ones (false). For example, 3 orders
        // with 1 stored gives 1 update and 2 inserts, and the method returns 3, which is the input
        // size and not an affected-row count.
        Map<Boolean, List<PatOrder>> orderMap = orderList.stream()
                .collect(Collectors.partitioningBy(order -> localOrdersMap.containsKey(order.getOrderNo())));
        if (orderMap.get(Boolean.TRUE) != null) {
            orderMap.get(Boolean.TRUE).forEach(patOrderMapper::updateById);
        }
        if (orderMap.get(Boolean.FALSE) != null) {
            orderMap.get(Boolean.FALSE).forEach(patOrderMapper::insert);
        }
        return orderList.size();
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void saveOrUpdate(PatOrderReq req) {
        if (req == null){
            return;
        }

        List<PatOrder> orderList = req.getOrderList();
        if (Common.isNotEmpty(orderList)){
            // The empty check means the batch lookup never runs with an empty list from this path.
            // The call on this joins the current transaction.
            saveOrUpdate(orderList);
        }

        List<Inpatient> nursingLevelList = req.getNursingLevelList();
        if (Common.isNotEmpty(nursingLevelList)){
            // Each entry goes straight to updateNursingLevel, and nothing is inserted for it.
            nursingLevelList.forEach(inpatientMapper::updateNursingLevel);
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void update(List<PatOrder> orderList) {
        if (Common.isEmpty(orderList)){
            return;
        }
        // Runs only the status statement per order, with no existence check.
        orderList.forEach(patOrderMapper::updateStatus);
    }
}
