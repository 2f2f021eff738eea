/*
 * Extends the package order data object with package, patient and WeChat user display fields, so
 * one object carries an order together with those details.
 */
package np.module.system.controller.admin.mall.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

import np.module.base.dal.dataobject.mall.MallPackageOrderDO;

/**
 * callSuper = true makes equals and hashCode include the inherited order fields as well as the
 * fields declared here.
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
public class PackageOrderDetailVO extends MallPackageOrderDO {

    @Schema(description = "服务包名称")
    private String packageName;

    @Schema(description = "服务包图标ID")
    private String packageIconId;

    @Schema(description = "服务包图标链接")
    private String packageIconUrl;

    @Schema(description = "服务天数")
    private Integer serviceDays;

    @Schema(description = "患者名称")
    private String patientName;

    @Schema(description = "患者手机号")
    private String patientPhone;

    @Schema(description = "微信用户手机号")
    private String wxUserPhone;

    @Schema(description = "建档时间")
    private LocalDateTime archiveTime;

}
