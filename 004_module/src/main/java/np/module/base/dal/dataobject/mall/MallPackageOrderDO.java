/*
 * Maps one row of the mall_service_package_order table through MyBatis-Plus, with Lombok
 * generating accessors whose setters return this so calls can be chained, and equality, hashing
 * and toString that also cover the fields inherited from BaseDO.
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
 * 商城服务包订单对象
 */
@TableName("mall_service_package_order")
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@Data
@ToString(callSuper = true)
public class MallPackageOrderDO extends BaseDO {

    /**
     * Primary key column, typed as a String rather than a number.
     */
    @TableId
    private String id;
    private String orderNo;
    private String packageId;
    private String categoryId;
    private String patientId;
    private String patientWxUserId;
    private String userId;
    /**
     * Money amounts use BigDecimal, so decimal values are held exactly rather than with
     * floating-point rounding.
     */
    private BigDecimal price;
    private String status;
    private LocalDateTime submitTime;
    private LocalDateTime cancelTime;
    private LocalDateTime payTime;
    private String payType;
    private BigDecimal payAmount;
    private LocalDateTime startTime;
    private LocalDateTime finishTime;
    private LocalDateTime refundTimeStart;
    private LocalDateTime refundTime;
    private BigDecimal refundAmount;
    private String planId;
    private String hasInvoice;
    private String hasComment;
    private String userValidFlag;
}
