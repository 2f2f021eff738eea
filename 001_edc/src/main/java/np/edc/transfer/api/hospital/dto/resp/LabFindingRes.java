/*
 * Carries one result line of a lab report. Its reportId ties it back to the owning
 * ClinicalReportRes, which gathers such lines into its detail list.
 */
package np.edc.transfer.api.hospital.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 检验报告明细（字段名即接口配置的实体属性）
 */
@Data
@Accessors(chain = true)
@Schema(description = "数据转换层 - 检验报告明细")
public class LabFindingRes {

    @Schema(description = "明细ID")
    private String itemId;

    @Schema(description = "报告ID")
    private String reportId;

    @Schema(description = "检验项目")
    private String itemName;

    @Schema(description = "检验结果")
    private String result;

    @Schema(description = "单位")
    private String unit;

    @Schema(description = "参考值")
    private String itemReference;

    /**
     * The result and both bounds are plain strings, so anyone comparing a result against highValue
     * or lowValue has to parse them first.
     */
    @Schema(description = "高值")
    private String highValue;

    @Schema(description = "低值")
    private String lowValue;

    @Schema(description = "异常标志")
    private String exceptionFlag;

    @Schema(description = "备注")
    private String remark;
}
