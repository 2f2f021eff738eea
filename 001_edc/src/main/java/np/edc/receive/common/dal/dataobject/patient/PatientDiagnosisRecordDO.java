/*
 * Maps one row of the patient_diagnosis_record table to a Java object for MyBatis-Plus, with
 * Lombok generating getters, setters, equals, hashCode and toString.
 */
package np.edc.receive.common.dal.dataobject.patient;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.Date;

/**
 * With chain = true each generated setter returns this, so a record can be filled as new
 * PatientDiagnosisRecordDO().setId(...).setPatientId(...).
 */
@Data
@Accessors(chain = true)
@TableName(value ="patient_diagnosis_record")
public class PatientDiagnosisRecordDO implements Serializable {
    /**
     * 主键id
     */
    @TableId
    private String id;

    /**
     * 病人id
     */
    private String patientId;

    /**
     * 出院序号（住院诊断）
     */
    private String outhospIndexNo;

    /**
     * 门诊就诊号（门诊诊断）
     */
    private String visitCardNo;

    /**
     * 诊断类别代码
     */
    private String diagnosisClassCode;

    /**
     * 诊断类别名称
     */
    private String diagnosisClassName;

    /**
     * 诊断时间
     */
    private Date diagDate;

    /**
     * 诊断名称
     */
    private String diagName;

    /**
     * 经治医生代码
     */
    private String operStaffCode;

    /**
     * 经治医生姓名
     */
    private String operStaffName;

    /**
     * 状态
     */
    private String status;

    /**
     * 医疗机构代码
     */
    private String tenantId;

    private Integer revision;

    private String creator;

    /**
     * The create and update time fields and the audit fields around them are plain columns here,
     * and nothing in this class fills them in.
     */
    private Date createTime;

    private String updater;

    private Date updateTime;

    private Integer validFlag;

    /**
     * exist = false tells MyBatis-Plus that the serialization version constant has no column.
     */
    @TableField(exist = false)
    private static final long serialVersionUID = 1L;
}
