/*
 * Holds the filter and result fields for querying patient admission records: single or listed
 * patient ids, bed and ward codes with names, a name-or-admission-number search, status codes and
 * an admission date window. Lombok generates getters, setters that return this for chaining,
 * equals, hashCode, toString and a builder, and Serializable lets instances be serialized.
 */
package np.module.system.controller.admin.patient.vo;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Builder;
import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 患者入院记录
 */
@Builder
@Data
@Accessors(chain = true)
public class PatientInHospRecordVO implements Serializable {
    /**
     * 患者id-列表
     */
    private List<String> patientIdList;
    /**
     * 床位编码
     */
    private String bedCode;
    /**
     * 床位编码名称
     */
    private String bedCodeName;

    /**
     * 病区编码
     */
    private String wardCode;
    /**
     * 病区名称
     */
    private String wardName;
    /**
     * 患者姓名或住院号
     */
    private String nameOrHospNo;

    /**
     * 入院状态
     */
    private String neStatus;
    /**
     * 入院状态编码
     */
    private String neStatusCode;
    /**
     * Boxed Boolean, so the flag can stay null as well as be true or false.
     */
    private Boolean patientIdNotNull;
    /**
     * 状态编码
     */
    private String statusCode;
    /**
     * 患者id
     */
    private String patientId;
    /**
     * 出院日期
     */
    private LocalDateTime dischargeDate;

    /**
     * 病区列表
     */
    private List<String> wardCodeList;

    /**
     * 开始入院日期
     */
    private LocalDateTime startAdmitDate;
    /**
     * Upper bound paired with startAdmitDate, and either bound may be left null.
     */
    private LocalDateTime endAdmitDate;
    private String teamId;
}
