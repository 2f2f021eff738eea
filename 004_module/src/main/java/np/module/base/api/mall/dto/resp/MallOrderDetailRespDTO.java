/*
 * Gathers what is shown for one service order: its ids, price and status, and its timestamps from
 * submission through refund. It also carries invoice and comment markers, package and patient
 * display data, and the service person. Timestamps and amounts are object types, so a stage the
 * order has not reached can stay null. Two marker pairs coexist: hasInvoice and hasComment as "1"
 * strings, and isInvoice and isComment as Booleans that start false.
 */
package np.module.base.api.mall.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

import np.module.base.api.hospital.dto.resp.UserRespDTO;
import np.module.base.api.patient.dto.PatientCaseDTO;
import np.module.base.api.tag.dto.TagLibRecordDTO;

/**
 * 订单详情
 */
@Data
@Accessors(chain = true)
@Schema(description = "订单详情 - 响应")
public class MallOrderDetailRespDTO {

    @Schema(description = "订单id")
    private String orderId;

    @Schema(description = "订单号")
    private String orderNo;

    @Schema(description = "服务包id")
    private String packageId;

    @Schema(description = "服务分类id")
    private String categoryId;

    @Schema(description = "患者id")
    private String patientId;

    @Schema(description = "下单的微信用户id")
    private String patientWxUserId;

    @Schema(description = "服务人员id")
    private String userId;

    /**
     * price and payAmount are separate exact BigDecimals. Compare them with compareTo, not equals,
     * because equals also checks scale.
     */
    @Schema(description = "价格")
    private BigDecimal price;

    @Schema(description = "订单状态")
    private String status;

    @Schema(description = "下单时间")
    private LocalDateTime submitTime;

    @Schema(description = "取消时间")
    private LocalDateTime cancelTime;

    @Schema(description = "支付时间")
    private LocalDateTime payTime;

    @Schema(description = "支付方式")
    private String payType;

    @Schema(description = "支付金额")
    private BigDecimal payAmount;

    @Schema(description = "服务开始时间")
    private LocalDateTime startTime;

    @Schema(description = "服务结束时间")
    private LocalDateTime finishTime;

    /**
     * Despite its name, this holds when the refund was requested, while refundTime holds when it
     * went through.
     */
    @Schema(description = "退款申请时间")
    private LocalDateTime refundTimeStart;

    @Schema(description = "退款时间")
    private LocalDateTime refundTime;

    @Schema(description = "退款金额")
    private BigDecimal refundAmount;

    @Schema(description = "计划id")
    private String planId;

    @Schema(description = "是否已申请开票 1=是")
    private String hasInvoice;

    @Schema(description = "是否已评价 1=是")
    private String hasComment;

    @Schema(description = "服务包名称")
    private String packageName;

    @Schema(description = "服务包图标")
    private String packageIconUrl;

    @Schema(description = "服务天数")
    private Integer serviceDays;

    @Schema(description = "患者姓名")
    private String patientName;

    @Schema(description = "患者性别")
    private String patientGender;

    @Schema(description = "服务人员名称")
    private String userName;

    /**
     * The list fields have no initializer, so they start null rather than empty.
     */
    @Schema(description = "患者病例")
    private List<PatientCaseDTO> patientCaseVOList;

    @Schema(description = "患者所在团队")
    private List<String> teamIdList;

    /**
     * Both Booleans are initialized to false, so a fresh instance reports false until a setter
     * changes them. By contrast, hasInvoice and hasComment start null.
     */
    @Schema(description = "是否已开票申请")
    private Boolean isInvoice = false;

    @Schema(description = "是否已评价")
    private Boolean isComment = false;

    @Schema(description = "服务分类名称")
    private String categoryName;

    /**
     * Holds a full UserRespDTO alongside the plain userId and userName fields.
     */
    @Schema(description = "服务人员（服务中、已完成时返回）")
    private UserRespDTO serviceUser;

    /**
     * An Integer here, while RevisitApplicationRespDTO and ServiceCommentRespDTO carry patient age
     * as a String.
     */
    @Schema(description = "患者年龄")
    private Integer patientAge;

    @Schema(description = "患者建档时间")
    private LocalDateTime patientArchiveTime;

    @Schema(description = "患者业务标签")
    private List<TagLibRecordDTO> tagList;

    @Schema(description = "下单微信用户与患者的关系")
    private String patientRelation;

    @Schema(description = "下单微信用户头像")
    private String patientAvatar;

    /**
     * Identifies the ordering WeChat user as an external contact, which is separate from
     * patientWxUserId.
     */
    @Schema(description = "下单微信用户的企业微信外部联系人id")
    private String qyWxUserId;

    @Schema(description = "开票时间")
    private LocalDateTime invoiceTime;

    @Schema(description = "开票接收邮箱")
    private String invoiceEmail;
}
