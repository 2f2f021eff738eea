/*
 * Drives the order lifecycle of service packages for app users under /system/mall/order. It covers
 * placing, paying, cancelling and deleting orders; reading order details, service details, service
 * records and sent materials; applying for and reading invoices; redeeming or cancelling
 * individual services; and paging orders. Order-level calls go to MallPackageOrderService, invoice
 * calls to MallOrderInvoiceService, and per-service calls to MallPackageRecordService. Commands
 * return true once the service returns without throwing, and queries wrap the service result in
 * CommonResult.success.
 */
package np.module.system.controller.app.mall;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.validation.Valid;

import java.util.List;

import np.framework.common.pojo.CommonResult;
import np.framework.common.pojo.PageResult;
import np.module.base.api.mall.dto.req.InvoiceApplyReqDTO;
import np.module.base.api.mall.dto.req.OrderPayReqDTO;
import np.module.base.api.mall.dto.req.PlaceOrderReqDTO;
import np.module.base.api.mall.dto.req.QueryMaterialReqDTO;
import np.module.base.api.mall.dto.req.RedemptionServiceReqDTO;
import np.module.base.api.mall.dto.req.ServiceOrderReqDTO;
import np.module.base.api.mall.dto.resp.InvoiceRespDTO;
import np.module.base.api.mall.dto.resp.MallOrderDetailRespDTO;
import np.module.base.api.mall.dto.resp.MaterialSendRecordRespDTO;
import np.module.base.api.mall.dto.resp.ServiceOrderRespDTO;
import np.module.base.api.mall.dto.resp.ServiceRecordRespDTO;
import np.module.base.api.mall.dto.resp.UserOrderServiceRespDTO;
import np.module.base.service.mall.MallOrderInvoiceService;
import np.module.base.service.mall.MallPackageOrderService;
import np.module.base.service.mall.MallPackageRecordService;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 商城模块 - 订单
 *
 */
@Tag(name = "商城模块 - 订单")
@RestController
@RequestMapping("/system/mall/order")
@Validated
public class AppServiceOrderController {

    @Resource
    private MallPackageOrderService packageOrderService;

    @Resource
    private MallOrderInvoiceService orderInvoiceService;

    @Resource
    private MallPackageRecordService packageRecordService;

    /**
     * This state-changing action is mapped to GET, so clients send orderId as a required query
     * parameter rather than in a body.
     */
    @GetMapping("/cancelOrder")
    @Operation(summary = "取消待付款订单")
    public CommonResult<Boolean> cancelOrder(
            @RequestParam String orderId
    ) {
        packageOrderService.cancelOrder(orderId);
        return CommonResult.success(true);
    }

    @PostMapping("/placeOrder")
    @Operation(summary = "下单服务包")
    public CommonResult<String> placeOrder(@RequestBody PlaceOrderReqDTO reqDTO) {
        // The string that placeOrder returns is sent back unchanged as the response data.
        return CommonResult.success(packageOrderService.placeOrder(reqDTO));
    }

    @PostMapping("/paySuccess")
    @Operation(summary = "支付成功回调，更改订单状态并开启服务")
    public CommonResult<Boolean> paySuccess(@RequestBody OrderPayReqDTO reqDTO) {
        // The body has no @Valid, so any checks on it happen inside paySuccess. True is returned
        // only when that call does not throw.
        packageOrderService.paySuccess(reqDTO);
        return CommonResult.success(true);
    }

    @GetMapping("/getOrderDetailByOrderId")
    @Operation(summary = "获取订单详情")
    public CommonResult<MallOrderDetailRespDTO> getOrderDetailByOrderId(@RequestParam String orderId) {
        // Order detail and service detail both take the same orderId but use different service
        // methods and response types.
        return CommonResult.success(packageOrderService.getOrderDetailByOrderId(orderId));
    }

    @GetMapping("/getServiceDetailByOrderId")
    @Operation(summary = "获取服务详情")
    public CommonResult<UserOrderServiceRespDTO> getServiceDetailByOrderId(@RequestParam String orderId) {
        return CommonResult.success(packageOrderService.getUserServiceDetailByOrderId(orderId));
    }

    @GetMapping("/getServiceRecordsByOrderId")
    @Operation(summary = "根据订单ID获取服务记录列表")
    public CommonResult<List<ServiceRecordRespDTO>> getServiceRecordsByOrderId(@RequestParam String orderId) {
        // Service records come from the record service, not the order service, keyed by the order
        // ID.
        return CommonResult.success(packageRecordService.listServiceRecordsByOrderId(orderId));
    }

    @PostMapping("/getMaterialsByOrderIdAndType")
    @Operation(summary = "分页查询发送过的素材")
    public CommonResult<PageResult<MaterialSendRecordRespDTO>> getMaterialsByOrderIdAndType(
            @RequestBody @Valid QueryMaterialReqDTO reqDTO) {
        // @Valid runs bean validation on the body before the record service pages the sent
        // materials by order ID and project type.
        return CommonResult.success(packageRecordService.listByOrderIdAndProjectType(reqDTO));
    }

    @PostMapping("/applyOrderInvoice")
    @Operation(summary = "申请发票")
    public CommonResult<String> applyOrderInvoice(@RequestBody InvoiceApplyReqDTO reqDTO) {
        // The string returned by the invoice service becomes the response data.
        return CommonResult.success((orderInvoiceService.applyInvoice(reqDTO)));
    }

    @GetMapping("/getOrderInvoiceByOrderId")
    public CommonResult<InvoiceRespDTO> getOrderInvoiceByOrderId(@RequestParam String orderId) {
        // This handler has no @Operation, so the API docs show no summary for it.
        return CommonResult.success((orderInvoiceService.getOneByOrderId(orderId)));
    }

    @PostMapping("/redemptionService")
    @Operation(summary = "核销服务")
    public CommonResult<Boolean> redemptionService(@RequestBody RedemptionServiceReqDTO reqDTO) {
        // Redemption acts on individual service records through the record service, not on the
        // order as a whole.
        packageRecordService.redemptionService(reqDTO);
        return CommonResult.success(true);
    }

    @GetMapping("/cancelService")
    @Operation(summary = "取消服务")
    public CommonResult<Boolean> cancelService(@RequestParam String id) {
        packageRecordService.cancelService(id);
        return CommonResult.success(true);
    }

    @PostMapping("/queryOrderPage")
    @Operation(
            summary = "分页查询订单",
            description = "支持按服务分类、订单状态、下单时间、关键词进行筛选"
    )
    public CommonResult<PageResult<ServiceOrderRespDTO>> queryOrderPage(
            @RequestBody ServiceOrderReqDTO pageReqVO) {
        // The fixed argument "user" is passed on every request, so this endpoint always queries
        // with that value, whatever the body holds.
        return CommonResult.success(packageOrderService.queryOrderPage(pageReqVO, "user"));
    }

    @GetMapping("/deleteOrderById")
    @Operation(summary = "删除订单")
    public CommonResult<Boolean> deleteOrderById(
            @RequestParam String orderId
    ) {
        // Mapped to GET although it deletes data; orderId arrives as a required query parameter.
        packageOrderService.deleteOrderById(orderId);
        return CommonResult.success(true);
    }

    @GetMapping("/getWxUserOrderList")
    @Operation(summary = "获取微信用户服务中的订单列表")
    public CommonResult<List<MallOrderDetailRespDTO>> getWxUserOrderList(
            @RequestParam String userId
    ) {
        // userId is taken from the query string and passed straight to the order service.
        return CommonResult.success(packageOrderService.getWxUserOrderList(userId));
    }
}
