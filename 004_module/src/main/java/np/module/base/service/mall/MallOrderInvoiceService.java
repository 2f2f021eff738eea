/*
 * Declares invoice handling for mall orders: applying for an invoice, fetching one order's invoice
 * as a response DTO, and loading invoices for many orders at once into a map keyed by order id.
 */
package np.module.base.service.mall;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;
import java.util.Map;

import np.module.base.api.mall.dto.req.InvoiceApplyReqDTO;
import np.module.base.api.mall.dto.resp.InvoiceRespDTO;
import np.module.base.dal.dataobject.mall.MallOrderInvoiceDO;

public interface MallOrderInvoiceService extends IService<MallOrderInvoiceDO> {

    /**
     * 申请发票
     */
    String applyInvoice(InvoiceApplyReqDTO request);

    /**
     * 根据订单ID列表获取订单ID关联的发票信息Map
     */
    Map<String, MallOrderInvoiceDO> getOrderIdMapByOrderIdList(List<String> orderIdList);

    /**
     * 根据订单ID获取发票信息
     */
    InvoiceRespDTO getOneByOrderId(String id);
}
