package np.module.base.dal.dataobject.patient;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 *    @Description 住院信息表
 */
@Accessors(chain = true)
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@TableName("patient_in_hosp_record")
public class PatientInHospRecordDO extends BaseDO {

    /**
     * 主键
     */
    @TableId
    private String id;
    /**
     * 主索引
     */
    private String patientId;
    /**
     * 就诊编码
     */
    private String patIndexNo;
    /**
     * 证件号
     */
    private String idNumber;
    /**
     * 患者姓名
     */
    private String patName;
    /**
     * 住院号
     */
    private String inHospNo;
    /**
     * 住院流水编号
     */
    private String inHospIndexNo;
    /**
     * 入院日期
     */
    private Date admitDate;
    /**
     * 出院日期
     */
    private Date dischargeDate;
    /**
     * 手机号
     */
    private String phoneNo;
    /**
     * 患者状态
     */
    private String patStatusCode;
    /**
     * 患者状态名称
     */
    private String patStatusName;
    /**
     * 在院状态
     */
    private String status;
    /**
     * 床位流水
     */
    private String bedIndexNo;
    /**
     * 床位号
     */
    private String bedCode;
    /**
     * 床位名称
     */
    private String bedName;
    /**
     * 科室代码
     */
    private String wardCode;
    /**
     * 科室名称
     */
    private String wardName;
    /**
     * 入院诊断
     */
    private String admitDiagName;
    /**
     * 出院诊断
     */
    private String dischargeDiagName;
}
