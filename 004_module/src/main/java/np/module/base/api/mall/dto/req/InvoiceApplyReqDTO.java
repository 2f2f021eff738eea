/*
 * Request to invoice an order, carrying the title type, company details for company titles, the
 * invoice content, the amount and the delivery email. No field here carries a validation
 * annotation.
 */
package np.module.base.api.mall.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import java.math.BigDecimal;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 订单申请开票
 */
@Data
@Accessors(chain = true)
@Schema(description = "申请开票 - 请求")
public class InvoiceApplyReqDTO {

    @Schema(description = "订单id")
    private String orderId;

    @Schema(description = "抬头类型 0=个人 1=企业单位")
    private String invoiceType;

    @Schema(description = "公司名称（企业单位必填）")
    private String companyName;

    @Schema(description = "税号（企业单位必填）")
    private String taxNo;

    @Schema(description = "发票内容")
    private String invoiceContent;

    /**
     * BigDecimal keeps an amount such as 10.50 exact, without binary floating-point rounding.
     */
    @Schema(description = "发票金额")
    private BigDecimal invoiceAmount;

    @Schema(description = "接收邮箱")
    private String email;
}
