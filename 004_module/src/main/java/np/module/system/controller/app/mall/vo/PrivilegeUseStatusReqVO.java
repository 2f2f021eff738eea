/*
 * Request body carrying one order number whose privilege-use status is queried; Lombok generates
 * accessors, equality and chainable setters returning the instance.
 */
package np.module.system.controller.app.mall.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@EqualsAndHashCode
public class PrivilegeUseStatusReqVO implements Serializable {

    /** 互联网医院订单号 */
    @Schema(description = "互联网医院订单号")
    private String orderNo;
}
