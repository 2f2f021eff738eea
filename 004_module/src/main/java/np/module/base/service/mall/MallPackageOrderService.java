/*
 * Declares the lifecycle of service package orders: placing, payment success, refund, cancellation
 * and deletion, alongside an admin paged query scoped by hospital id and several detail views for
 * admins and WeChat users. Orders are addressed by String id throughout.
 */
package np.module.base.service.mall;

import com.baomidou.mybatisplus.extension.service.IService;

import java.time.LocalDateTime;
import java.util.List;

import np.framework.common.pojo.PageResult;
import np.module.base.api.mall.dto.req.OrderPayReqDTO;
import np.module.base.api.mall.dto.req.PlaceOrderReqDTO;
import np.module.base.api.mall.dto.req.ServiceOrderReqDTO;
import np.module.base.api.mall.dto.resp.MallOrderDetailRespDTO;
import np.module.base.api.mall.dto.resp.MallServiceDetailRespDTO;
import np.module.base.api.mall.dto.resp.ServiceOrderRespDTO;
import np.module.base.api.mall.dto.resp.UserOrderServiceRespDTO;
import np.module.base.dal.dataobject.mall.MallPackageOrderDO;

public interface MallPackageOrderService extends IService<MallPackageOrderDO> {

    /**
     * 查询服务订单列表
     */
    PageResult<ServiceOrderRespDTO> queryOrderPage(ServiceOrderReqDTO request, String hospId);

    /**
     * 获取服务订单详情
     */
    MallServiceDetailRespDTO getServiceDetailByOrderId(String id);

    /**
     * 获取订单详情
     */
    MallOrderDetailRespDTO getOrderDetailByOrderId(String id);

    /**
     * 下单
     */
    String placeOrder(PlaceOrderReqDTO request);

    /**
     * Takes the same OrderPayReqDTO type as refundPackageOrder and returns nothing.
     */
    void paySuccess(OrderPayReqDTO bo);

    Boolean refundPackageOrder(OrderPayReqDTO bo);

    void cancelOrder(String id);

    void deleteOrderById(String id);

    /**
     * Stores the given timestamp as the order's service finish time and reports the outcome as a
     * Boolean.
     */
    Boolean updateServiceFinishTime(String orderId, LocalDateTime localDateTime);

    /**
     * Lists order details for one WeChat user id without paging, unlike queryOrderPage.
     */
    List<MallOrderDetailRespDTO> getWxUserOrderList(String userId);

    /**
     * User-facing view of one order's service, distinct from the admin getServiceDetailByOrderId.
     */
    UserOrderServiceRespDTO getUserServiceDetailByOrderId(String orderId);
}
