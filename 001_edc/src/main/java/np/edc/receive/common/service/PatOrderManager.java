/*
 * Contract for reading and storing patient orders by order number, including a request that also
 * carries nursing-level updates.
 */
package np.edc.receive.common.service;

import java.util.List;

import np.edc.receive.common.bean.PatOrderReq;
import np.edc.receive.common.dal.dataobject.PatOrder;

public interface PatOrderManager {

    PatOrder selectByPrimaryKey(String orderNo);

    int saveOrUpdate(List<PatOrder> orderList);

    void saveOrUpdate(PatOrderReq req);

    void update(List<PatOrder> orderList);
}
