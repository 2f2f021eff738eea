/*
 * Maps one invoice record of the mall_order_invoice table for MyBatis-Plus, tied to an order
 * through orderId and carrying the requested invoice details plus its issue and delivery progress.
 * Lombok generates accessors whose setters return this for chaining, and equals, hashCode and
 * toString that include the BaseDO fields.
 */
package np.module.base.dal.dataobject.mall;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * 订单发票 DO（对应表 mall_order_invoice）
 */
@TableName("mall_order_invoice")
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class MallOrderInvoiceDO extends BaseDO {

    /**
     * Primary key; no IdType is given, so how a new id is filled is left to the MyBatis-Plus
     * global setting.
     */
    @TableId
    private String id;

    /**
     * 订单ID
     */
    private String orderId;

    /**
     * 发票类型
     */
    private String invoiceType;

    /**
     * 公司名称
     */
    private String companyName;

    /**
     * 税号
     */
    private String taxNo;

    /**
     * 发票内容
     */
    private String invoiceContent;

    /**
     * 发票金额
     */
    private BigDecimal invoiceAmount;

    /**
     * 收票邮箱
     */
    private String email;

    /**
     * 发票号
     */
    private String invoiceNo;

    /**
     * 发票状态
     */
    private String status;

    /**
     * 发票寄送状态
     */
    private String delivered;

    /**
     * 申请开票时间
     */
    private LocalDateTime applyTime;

    /**
     * 开票时间
     */
    private LocalDateTime issueTime;
}
