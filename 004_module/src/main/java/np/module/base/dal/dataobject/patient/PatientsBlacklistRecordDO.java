/*
 * Maps one row of the patients_blacklist_record table to a MyBatis-Plus entity, holding a
 * patient's id, name, source type, identity card number, admission number and outpatient number
 * under an organisation id.
 */
package np.module.base.dal.dataobject.patient;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * Lombok generates setters that return this for chaining, and equals, hashCode and toString also
 * cover BaseDO fields; TableId makes the String id the primary key.
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@TableName("patients_blacklist_record")
public class PatientsBlacklistRecordDO extends BaseDO {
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
    private String patientName;
    /**
     * 身份名称
     */
    private String sourceType;
    /**
     * 身份证号码
     */
    private String idNumber;
    /**
     * 入院号
     */
    private String inHospIndexNo;
    /**
     * 门/急诊号
     */
    private String outHospIndexNo;
    /**
     * 机构id
     */
    private String hospId;
}
