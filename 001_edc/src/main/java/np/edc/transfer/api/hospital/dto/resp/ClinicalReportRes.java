/*
 * Carries one lab report from the hospital data-transfer layer: header fields plus its result
 * lines. Lombok's @Data generates accessors, equals, hashCode and toString. @Accessors(chain =
 * true) makes each setter return this, so a mapper can fill the whole object in one chained
 * expression.
 */
package np.edc.transfer.api.hospital.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 检验报告（字段名即接口配置的实体属性，见 GlobalConfig.LIS_REPORT_*）
 */
@Data
@Accessors(chain = true)
@Schema(description = "数据转换层 - 检验报告")
public class ClinicalReportRes {

    @Schema(description = "报告ID")
    private String reportId;

    @Schema(description = "患者ID")
    private String patientId;

    @Schema(description = "住院号")
    private String mrn;

    @Schema(description = "住院次数")
    private Integer series;

    @Schema(description = "报告名称")
    private String reportName;

    @Schema(description = "报告时间")
    private Date reportTime;

    @Schema(description = "报告人")
    private String reporterName;

    @Schema(description = "报告编码")
    private String reportCode;

    @Schema(description = "是否带明细")
    private Boolean haveDetailsFlag;

    /**
     * 报告及明细一起查询时，每条记录携带的那条明细；分组后并入 lisDetailList
     */
    @Schema(description = "单条明细")
    private LabFindingRes labFindingRes;

    /**
     * Has no initializer, so it stays null until something assigns it; readers should not assume
     * an empty list.
     */
    @Schema(description = "明细列表")
    private List<LabFindingRes> lisDetailList;
}
