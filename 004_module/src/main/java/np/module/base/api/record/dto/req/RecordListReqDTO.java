/*
 * Filters for a paged query of send records, inheriting the paging fields from PageParam. Because
 * equals and hashCode include the superclass, two requests that differ only in paging are not
 * equal.
 */
package np.module.base.api.record.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

import np.framework.common.pojo.PageParam;

/**
 * 发送记录查询 - 请求
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
@Schema(description = "发送记录查询 - 请求")
public class RecordListReqDTO extends PageParam {

    @Schema(description = "帐套id")
    private String hospId;

    /**
     * The type is a free String rather than an enum; the schema lists the accepted record kinds,
     * but nothing here rejects other values.
     */
    @Schema(description = "记录类型（ARTICLE / ACTIVITY / SUI_FANG / SHEET / SATISFACTION）")
    private String type;

    @Schema(description = "团队id")
    private String teamId;

    @Schema(description = "患者id")
    private String patientId;

    @Schema(description = "关键字（姓名/住院号）")
    private String keyword;

    @Schema(description = "问卷id")
    private String quesId;

    @Schema(description = "状态")
    private String status;

    @Schema(description = "发送方式")
    private String sendType;

    /**
     * positive is a String flag holding 1 or 0, not a Boolean.
     */
    @Schema(description = "是否阳性（1 是 0 否）")
    private String positive;

    /**
     * This date range arrives as yyyy-MM-dd strings, while the send range below uses
     * LocalDateTime; the two pairs are separate filters, and nothing here converts between them.
     */
    @Schema(description = "开始日期 yyyy-MM-dd")
    private String startDate;

    @Schema(description = "结束日期 yyyy-MM-dd")
    private String endDate;

    @Schema(description = "发送开始时间")
    private LocalDateTime sendStartTime;

    @Schema(description = "发送结束时间")
    private LocalDateTime sendEndTime;
}
