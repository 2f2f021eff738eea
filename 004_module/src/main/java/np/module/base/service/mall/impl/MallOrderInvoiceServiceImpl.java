/*
 * Records invoice requests against package orders and reads them back by order id. The apply
 * method checks the request fields, requires an existing order whose status equals the FINISHED
 * code, then either refreshes an existing request still in status "0" or inserts a new one and
 * sets the order's hasInvoice flag to "1". The two lookups return stored requests, one as a map
 * over many order ids and one as a response object for a single order. Both lookups and the apply
 * path read orders through the injected order service.
 */
package np.module.base.service.mall.impl;

import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import np.edc.core.util.StringUtils;
import np.framework.common.exception.ErrorCode;
import np.framework.common.exception.util.ServiceExceptionUtil;
import np.framework.common.util.object.BeanUtils;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.api.mall.dto.req.InvoiceApplyReqDTO;
import np.module.base.api.mall.dto.resp.InvoiceRespDTO;
import np.module.base.dal.dataobject.mall.MallOrderInvoiceDO;
import np.module.base.dal.dataobject.mall.MallPackageOrderDO;
import np.module.base.dal.mysql.mall.MallOrderInvoiceMapper;
import np.module.base.enums.mall.ServiceOrderStatusEnum;
import np.module.base.service.mall.MallOrderInvoiceService;
import np.module.base.service.mall.MallPackageOrderService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 商城订单发票服务实现类
 */
@Service
public class MallOrderInvoiceServiceImpl extends ServiceImpl<MallOrderInvoiceMapper, MallOrderInvoiceDO> implements MallOrderInvoiceService {

    private static final Logger log = LoggerFactory.getLogger(MallOrderInvoiceServiceImpl.class);

    /**
     * Used to load orders by id and to write back the hasInvoice flag, so order and invoice state
     * change together inside the apply transaction.
     */
    @Resource
    private MallPackageOrderService mallOrderService;

    /**
     * Returns the id of the invoice request that now stands for the order; any failed check throws
     * before anything is read or written, and because every exception triggers rollback, a failed
     * order update also undoes the invoice insert.
     */
    @Override
    @Transactional(rollbackFor = {Exception.class})
    public String applyInvoice(InvoiceApplyReqDTO reqDTO) {
        // 参数校验
        if (StrUtil.isBlank(reqDTO.getOrderId())) {
            throw ServiceExceptionUtil.exception(new ErrorCode(-1, "订单ID不能为空"));
        }
        if (StrUtil.isBlank(reqDTO.getInvoiceType())) {
            throw ServiceExceptionUtil.exception(new ErrorCode(-1, "抬头类型不能为空"));
        }
        // 企业单位时必填检查
        if ("1".equals(reqDTO.getInvoiceType())) {
            if (StrUtil.isBlank(reqDTO.getCompanyName())) {
                throw ServiceExceptionUtil.exception(new ErrorCode(-1, "企业单位抬头需填写公司名称"));
            }
            if (StrUtil.isBlank(reqDTO.getTaxNo())) {
                throw ServiceExceptionUtil.exception(new ErrorCode(-1, "企业单位抬头需填写税号"));
            }
        }
        if (StrUtil.isBlank(reqDTO.getInvoiceContent())) {
            throw ServiceExceptionUtil.exception(new ErrorCode(-1, "发票内容不能为空"));
        }
        // 发票金额必须大于0
        if(reqDTO.getInvoiceAmount() == null || reqDTO.getInvoiceAmount().compareTo(BigDecimal.ZERO) <= 0) {
            throw ServiceExceptionUtil.exception(new ErrorCode(-1, "发票金额必须大于0"));
        }
        if(StrUtil.isBlank(reqDTO.getEmail())) {
            throw ServiceExceptionUtil.exception(new ErrorCode(-1, "邮箱地址不能为空"));
        }
        // 查询订单是否存在
        MallPackageOrderDO orderDO = mallOrderService.getById(reqDTO.getOrderId());
        // A row that comes back with a blank id is treated the same as a missing order.
        if (orderDO == null || StrUtil.isBlank(orderDO.getId())) {
            throw ServiceExceptionUtil.exception(new ErrorCode(-1, "订单不存在"));
        }
        // 只有已完成的订单才能申请开票
        if (!ServiceOrderStatusEnum.FINISHED.getCode().equals(orderDO.getStatus())) {
            throw ServiceExceptionUtil.exception(new ErrorCode(-1, "只有已完成的订单才能申请开票"));
        }
        // 查询订单是否已经申请过开票
        MallOrderInvoiceDO orderInvoiceDO = this.getOne(new LambdaQueryWrapperX<MallOrderInvoiceDO>()
                .eq(MallOrderInvoiceDO::getOrderId, orderDO.getId()));
        // 有申请信息且未有开票信息则直接提交申请信息
        if(orderInvoiceDO != null && !StringUtils.isEmpty(orderInvoiceDO.getId())) {
            // A request in status "0" is overwritten with the new fields and a fresh apply time; a
            // request in any other status is left untouched.
            if("0".equals(orderInvoiceDO.getStatus())){
                orderInvoiceDO.setInvoiceType(reqDTO.getInvoiceType());
                orderInvoiceDO.setCompanyName(reqDTO.getCompanyName());
                orderInvoiceDO.setTaxNo(reqDTO.getTaxNo());
                orderInvoiceDO.setInvoiceContent(reqDTO.getInvoiceContent());
                orderInvoiceDO.setInvoiceAmount(reqDTO.getInvoiceAmount());
                orderInvoiceDO.setEmail(reqDTO.getEmail());
                orderInvoiceDO.setApplyTime(java.time.LocalDateTime.now());
                this.updateById(orderInvoiceDO);
            }
            // The existing id is returned whether or not the update ran, so a repeat call never
            // creates a second request and does not touch the order's hasInvoice flag again.
            return orderInvoiceDO.getId();
        }
        orderInvoiceDO = new MallOrderInvoiceDO();
        // The id is generated here rather than by the database, so it can be returned right after
        // save.
        orderInvoiceDO.setId(IdUtil.fastSimpleUUID());
        // 保存开票信息
        orderInvoiceDO.setOrderId(orderDO.getId());
        orderInvoiceDO.setInvoiceType(reqDTO.getInvoiceType());
        orderInvoiceDO.setCompanyName(reqDTO.getCompanyName());
        orderInvoiceDO.setTaxNo(reqDTO.getTaxNo());
        orderInvoiceDO.setInvoiceContent(reqDTO.getInvoiceContent());
        orderInvoiceDO.setInvoiceAmount(reqDTO.getInvoiceAmount());
        orderInvoiceDO.setEmail(reqDTO.getEmail());
        // Both status and delivered start at "0", which is the status that lets a later call
        // overwrite this request.
        orderInvoiceDO.setStatus("0");
        orderInvoiceDO.setDelivered("0");
        orderInvoiceDO.setApplyTime(java.time.LocalDateTime.now());
        this.save(orderInvoiceDO);
        // 更新订单的hasInvoice字段为1（已申请开票）
        orderDO.setHasInvoice("1");
        // Runs after the invoice insert; if it fails, the insert is rolled back with it.
        mallOrderService.updateById(orderDO);
        return orderInvoiceDO.getId();
    }

    /**
     * Null or empty input returns an immutable empty map, while an empty query result returns a
     * new mutable HashMap.
     */
    @Override
    public Map<String, MallOrderInvoiceDO> getOrderIdMapByOrderIdList(List<String> orderIdList) {
        if(orderIdList == null || orderIdList.isEmpty()){
            return Map.of();
        }
        LambdaQueryWrapper<MallOrderInvoiceDO> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.in(MallOrderInvoiceDO::getOrderId, orderIdList);
        Map<String, MallOrderInvoiceDO> resultMap = new HashMap<>();
        List<MallOrderInvoiceDO> orderInvoiceDOList = this.list(queryWrapper);
        if(orderInvoiceDOList == null || orderInvoiceDOList.isEmpty()){
            return resultMap;
        }
        for (MallOrderInvoiceDO orderInvoiceDO : orderInvoiceDOList) {
            // If several requests share an order id, the one listed later replaces the earlier one
            // in the map.
            resultMap.put(orderInvoiceDO.getOrderId(), orderInvoiceDO);
        }
        return resultMap;
    }

    /**
     * Returns null for a blank id or an unknown order; otherwise it returns the stored request, or
     * a draft built from the order.
     */
    @Override
    public InvoiceRespDTO getOneByOrderId(String orderId) {
        if(StringUtils.isEmpty(orderId)) {
            return null;
        }
        // 开票信息
        MallOrderInvoiceDO orderInvoiceDO = this.getOne(new LambdaQueryWrapper<MallOrderInvoiceDO>()
                .eq(MallOrderInvoiceDO::getOrderId, orderId)
                .last("limit 1"));
        // 开票信息不存在
        if(orderInvoiceDO == null || StringUtils.isEmpty(orderInvoiceDO.getId())){
            // This draft is never saved: it carries only the order id and, below, the order's pay
            // amount, so a client sees a prefilled amount and no invoice id.
            orderInvoiceDO = new MallOrderInvoiceDO();
            orderInvoiceDO.setOrderId(orderId);
            MallPackageOrderDO packageOrderDO = mallOrderService.getById(orderId);
            // 订单不存在
            if(packageOrderDO == null || StringUtils.isEmpty(packageOrderDO.getId())) {
                return null;
            }
            orderInvoiceDO.setInvoiceAmount(packageOrderDO.getPayAmount());
        }
        // The stored request or the unsaved draft is copied into the response type.
        return BeanUtils.toBean(orderInvoiceDO, InvoiceRespDTO.class);
    }
}
