/*
 * Provides admin order management endpoints under /system/mall/order and splits the work across
 * four injected services: package orders, invoicing, per-project usage counts and individual
 * service records. Every handler forwards its arguments and wraps the service result in
 * CommonResult.success without further checks. The only conversion done at this layer is parsing
 * the finish-time string into a LocalDateTime before the service sees it. None of the JSON bodies
 * are validated here.
 */
package np.module.system.controller.admin.mall;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;

import np.framework.common.pojo.CommonResult;
import np.framework.common.pojo.PageResult;
import np.module.base.api.mall.dto.req.InvoiceApplyReqDTO;
import np.module.base.api.mall.dto.req.OrderPayReqDTO;
import np.module.base.api.mall.dto.req.ServiceOrderReqDTO;
import np.module.base.api.mall.dto.req.ServiceProjectCountReqDTO;
import np.module.base.api.mall.dto.resp.MallOrderDetailRespDTO;
import np.module.base.api.mall.dto.resp.MallServiceDetailRespDTO;
import np.module.base.api.mall.dto.resp.ServiceOrderRespDTO;
import np.module.base.service.mall.MallOrderInvoiceService;
import np.module.base.service.mall.MallOrderProjectCountService;
import np.module.base.service.mall.MallPackageOrderService;
import np.module.base.service.mall.MallPackageRecordService;

import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 商城模块 - 订单管理接口
 */
@Tag(name = "商城模块 - 订单管理")
@RestController
@RequestMapping("/system/mall/order")
@Validated
public class ServiceOrderController {

    /**
     * Handles every order-level call in this controller: paging, both detail views, refunds and
     * finish-time updates.
     */
    @Resource
    private MallPackageOrderService packageOrderService;

    /**
     * Used only by applyInvoice.
     */
    @Resource
    private MallOrderInvoiceService orderInvoiceService;

    /**
     * Used only by updateBatchProjectCount.
     */
    @Resource
    private MallOrderProjectCountService orderProjectCountService;

    /**
     * Used only by updatePackageRecordStatusById.
     */
    @Resource
    private MallPackageRecordService packageRecordService;

    @PostMapping("/queryOrderPage")
    @Operation(summary = "分页查询订单", description = "支持按服务分类、订单状态、下单时间、关键词进行筛选")
    public CommonResult<PageResult<ServiceOrderRespDTO>> queryOrderPage(@RequestBody ServiceOrderReqDTO pageReqVO) {
        // The second service argument is always null from this endpoint, so the caller controls
        // only the body filters.
        return CommonResult.success(packageOrderService.queryOrderPage(pageReqVO, null));
    }

    @GetMapping("/getServiceDetailByOrderId")
    @Operation(summary = "获取服务详情", description = "根据订单ID获取服务详情")
    public CommonResult<MallServiceDetailRespDTO> getServiceDetailByOrderId(@RequestParam("orderId") String orderId) {
        // This lookup and the next one take the same required orderId query parameter but return
        // different DTOs, service detail versus order detail.
        return CommonResult.success(packageOrderService.getServiceDetailByOrderId(orderId));
    }

    @GetMapping("/getOrderDetailByOrderId")
    @Operation(summary = "获取订单详情", description = "根据订单ID获取订单详情")
    public CommonResult<MallOrderDetailRespDTO> getOrderDetailByOrderId(@RequestParam("orderId") String orderId) {
        return CommonResult.success(packageOrderService.getOrderDetailByOrderId(orderId));
    }

    @PostMapping("/refundPackageOrder")
    public CommonResult<Boolean> refundPackageOrder(@RequestBody OrderPayReqDTO reqDTO) {
        // The body is not validated here, so any required fields of OrderPayReqDTO are checked, if
        // at all, by the service. Unlike the other handlers, this one declares no @Operation
        // summary.
        return CommonResult.success(packageOrderService.refundPackageOrder(reqDTO));
    }

    @PostMapping("/applyInvoice")
    @Operation(summary = "申请开票", description = "已完成的服务订单申请开具发票")
    public CommonResult<String> applyInvoice(@RequestBody InvoiceApplyReqDTO reqDTO) {
        // The returned string is passed through from the invoice service unchanged.
        return CommonResult.success(orderInvoiceService.applyInvoice(reqDTO));
    }

    @PostMapping("/updateServiceFinishTime")
    @Operation(summary = "修改服务完成时间", description = "修改订单的服务完成时间，若完成时间早于当前时间则订单状态改为已完成，否则改为服务中")
    public CommonResult<Boolean> updateServiceFinishTime(
            @Parameter(description = "订单ID", required = true)
            @RequestParam("orderId") String orderId,
            @Parameter(description = "服务完成时间", required = true, example = "2026-06-02 18:00:00")
            @RequestParam("finishTime") @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss") LocalDateTime finishTime) {
        // finishTime must match yyyy-MM-dd HH:mm:ss exactly. A value with a T separator or without
        // seconds fails conversion, and the service is then never called. A matching value arrives
        // as a LocalDateTime with no zone.
        return CommonResult.success(packageOrderService.updateServiceFinishTime(orderId, finishTime));
    }

    @PostMapping("/updateBatchProjectCount")
    @Operation(summary = "修改订单项目可使用次数", description = "修改订单中某个服务项目的可使用总次数，不限次数传unlimited=1")
    public CommonResult<Boolean> updateBatchProjectCount(@RequestBody ServiceProjectCountReqDTO reqDTO) {
        // No validation runs on the body, so the count and the unlimited flag named in the
        // description are interpreted entirely by the service.
        return CommonResult.success(orderProjectCountService.updateBatchProjectCount(reqDTO));
    }

    @PostMapping("/updatePackageRecordStatusById")
    @Operation(summary = "修改服务记录状态", description = "修改订单中某个服务记录状态")
    public CommonResult<Boolean> updatePackageRecordStatusById(@RequestParam String recordId, @RequestParam String status) {
        // Although this endpoint is mapped to POST, recordId and status are both required request
        // parameters read from the query string or form data, not from a JSON body.
        return CommonResult.success(packageRecordService.updatePackageRecordStatusById(recordId, status));
    }


}
