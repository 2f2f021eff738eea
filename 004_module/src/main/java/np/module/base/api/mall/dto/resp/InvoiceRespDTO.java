/*
 * Invoice record for an order. It holds the fields submitted through InvoiceApplyReqDTO plus the
 * invoice number, the issue status, the delivery marker, and the apply and issue times.
 */
package np.module.base.api.mall.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 订单开票信息
 */
@Data
@Accessors(chain = true)
@Schema(description = "订单开票信息 - 响应")
public class InvoiceRespDTO {

    @Schema(description = "开票记录id")
    private String id;

    @Schema(description = "订单id")
    private String orderId;

    @Schema(description = "抬头类型 0=个人 1=企业单位")
    private String invoiceType;

    @Schema(description = "公司名称")
    private String companyName;

    @Schema(description = "税号")
    private String taxNo;

    @Schema(description = "发票内容")
    private String invoiceContent;

    @Schema(description = "发票金额")
    private BigDecimal invoiceAmount;

    @Schema(description = "接收邮箱")
    private String email;

    /**
     * The invoice number and issueTime belong to the issued state, so they may be null while
     * status is "0".
     */
    @Schema(description = "发票号")
    private String invoiceNo;

    @Schema(description = "开票状态 0=已申请 1=已开票")
    private String status;

    /**
     * A text code rather than a Boolean, so read it as a string.
     */
    @Schema(description = "是否已送达")
    private String delivered;

    @Schema(description = "申请时间")
    private LocalDateTime applyTime;

    @Schema(description = "开票时间")
    private LocalDateTime issueTime;
}
