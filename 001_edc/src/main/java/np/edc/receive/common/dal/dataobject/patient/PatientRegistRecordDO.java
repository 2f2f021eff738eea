package np.edc.receive.common.dal.dataobject.patient;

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
 * 患者注册记录 DO
 *
 */
@TableName("patient_regist_record")
@Data
@Accessors(chain = true)
@Builder
@AllArgsConstructor
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class PatientRegistRecordDO extends BaseDO {

    /**
     * 记录ID
     */
    @TableId
    private String id;

    /**
     * 患者ID
     */
    private String patientId;

    /**
     * 患者姓名
     */
    private String patName;

    /**
     * 门诊号
     */
    private String outhospIndexNo;

    /**
     * 就诊ID
     */
    private String patIndexNo;

    /**
     * 性别名称
     */
    private String physiSexName;

    /**
     * 注册科室代码
     */
    private String registDeptCode;

    /**
     * 注册科室名称
     */
    private String registDeptName;

    /**
     * 接诊医生工号
     */
    private String visitEndDrCode;

    /**
     * 接诊医生姓名
     */
    private String visitEndDrName;

    /**
     * 注册日期
     */
    private Date registDate;

    /**
     * 就诊日期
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
