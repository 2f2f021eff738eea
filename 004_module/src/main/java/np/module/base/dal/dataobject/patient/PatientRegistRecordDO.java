/*
 * Maps one row of the patient_regist_record table through MyBatis-Plus. Each row is a patient
 * registration: identifiers, department, receiving doctor, registration and visit times, ID number
 * and status. Lombok generates getters, setters that return this so they can be chained, a builder
 * and both constructors. equals, hashCode and toString also cover the fields inherited from
 * BaseDO.
 */
package np.module.base.dal.dataobject.patient;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * The builder and the all-args constructor set only the fields declared here, not those inherited
 * from BaseDO. Set the inherited ones through their setters after building.
 */
@Data
@Accessors(chain = true)
@Builder // 支持 builder 构建方式
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@TableName("patient_regist_record")
public class PatientRegistRecordDO extends BaseDO {
    /**
     * id
     */
    @TableId
    private String id;
    /**
     * 患者id
     */
    private String patientId;
    /**
     * 患者姓名
     */
    private String patName;
    /**
     * 门/急诊id
     */
    private String outhospIndexNo;
    /**
     * 住院号
     */
    private String patIndexNo;
    /**
     * 性别
     */
    private String physiSexName;
    /**
     * 科室编码
     */
    private String registDeptCode;
    /**
     * 科室名称
     */
    private String registDeptName;
    /**
     * 接诊医生id
     */
    private String visitEndDrCode;
    /**
     * 接诊医生名称
     */
    private String visitEndDrName;
    /**
     * 挂号时间
     */
    private Date registDate;
    /**
     * 看诊时间
     */
    private Date visitDate;
    /**
     * 身份证号码
     */
    private String idNumber;
    /**
     * 状态
     */
    private String status;
}
