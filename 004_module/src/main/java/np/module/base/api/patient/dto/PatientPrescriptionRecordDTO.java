/*
 * One charged prescription item for a patient: item and fee category, spec, price, quantity and
 * amount, dosage, frequency and route, days of use and fee date. tagLibRecordId holds the id of
 * the tag record the item matched, as PatientDiagnosisRecordDTO does for diagnoses.
 */
package np.module.base.api.patient.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 患者处方记录（用于匹配主治标签）
 */
@Data
@Accessors(chain = true)
@Schema(description = "患者处方记录")
public class PatientPrescriptionRecordDTO {

    @Schema(description = "处方记录id")
    private String id;

    @Schema(description = "患者id")
    private String patientId;

    @Schema(description = "项目编码")
    private String itemCode;

    @Schema(description = "项目名称")
    private String itemName;

    @Schema(description = "费用大项编码")
    private String feeMitemCode;

    @Schema(description = "费用大项名称")
    private String feeMitemName;

    @Schema(description = "规格")
    private String spec;

    /**
     * Price and presMoney are BigDecimal, so a value such as 0.10 is held exactly, which a double
     * cannot do.
     */
    @Schema(description = "单价")
    private BigDecimal unitPrice;

    @Schema(description = "数量")
    private Integer amount;

    @Schema(description = "处方金额")
    private BigDecimal presMoney;

    /**
     * The dose is text with its unit in a separate field, so 0.5 mg arrives as 0.5 here and mg in
     * the unit field.
     */
    @Schema(description = "单次用量")
    private String drugUseOneDosage;

    @Schema(description = "单次用量单位")
    private String drugUseOneDosageUnit;

    @Schema(description = "用药频次编码")
    private String drugUseFrequencyCode;

    @Schema(description = "用药频次名称")
    private String drugUseFrequencyName;

    @Schema(description = "给药途径编码")
    private String doseWayCode;

    @Schema(description = "给药途径名称")
    private String doseWayName;

    /**
     * A boxed Integer, so unset days are null, which is distinct from zero.
     */
    @Schema(description = "用药天数")
    private Integer drugDays;

    @Schema(description = "收费日期")
    private Date feeDate;

    @Schema(description = "状态")
    private String status;

    @Schema(description = "匹配到的标签记录id")
    private String tagLibRecordId;
}
