/*
 * A MyBatis-Plus data object mapped to the patient_prescription_record table, where each instance
 * holds one prescribed drug line for a patient. Alongside the drug it carries price and quantity,
 * dosage, frequency, route and days, plus tenant, revision, audit and validity fields; Lombok
 * supplies the accessors.
 */
package np.edc.receive.common.dal.dataobject.patient;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

@Data
@Accessors(chain = true)
@TableName("patient_prescription_record")
public class PatientPrescriptionRecordDO implements Serializable {


	/**
	 * Marks id as the table's primary key.
	 */
	@TableId
	private String id;

	/**
	 * 患者编号
	 */
	private String patientId;

	/**
	 * 药品代码
	 */
	private String itemCode;

	/**
	 * 药品名称
	 */
	private String itemName;

	/**
	 * 费用代码
	 */
	private String feeMitemCode;

	/**
	 * 费用名称
	 */
	private String feeMitemName;

	/**
	 * 规格
	 */
	private String spec;

	/**
	 * 单价
	 */
	private BigDecimal unitPrice;

	/**
	 * 数量
	 */
	private Integer amount;

	/**
	 * 总金额
	 */
	private BigDecimal presMoney;

	/**
	 * 一次用量：一次用量的值
	 */
	private String drugUseOneDosage;

	/**
	 * 一次用量：单位
	 */
	private String drugUseOneDosageUnit;

	/**
	 * 使用频率代码
	 */
	private String drugUseFrequencyCode;

	/**
	 * 使用频率
	 */
	private String drugUseFrequencyName;

	/**
	 * 给药途径代码
	 */
	private String doseWayCode;

	/**
	 * 给药途径
	 */
	private String doseWayName;

	/**
	 * 天数
	 */
	private Integer drugDays;

	/**
	 * 费用日期
	 */
	private Date feeDate;

	/**
	 * 处方状态
	 */
	private String status;

	/**
	 * 租户编号
	 */
	private String tenantId;

	/**
	 * 数据的版本
	 */
	private Integer revision;

	/**
	 * 操作人
	 */
	private String creator;

	/**
	 * 操作时间
	 */
	private Date createTime;

	/**
	 * 更新人
	 */
	private String updater;

	/**
	 * 更新时间
	 */
	private Date updateTime;

	/**
	 * 是否有效
	 */
	private Integer validFlag;

	/**
	 * Excluded from column mapping; the fixed version keeps Java serialization compatible.
	 */
	@TableField(exist = false)
	private static final long serialVersionUID = 1L;

}
