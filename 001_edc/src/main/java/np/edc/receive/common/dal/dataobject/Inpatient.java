/*
 * Holds one inpatient record, mapped by MyBatis-Plus to the INPATIENTS table, with PAT_INDEX_NO as
 * the primary key. The same object is also read and written as JSON by Jackson. Annotated fields
 * use a JSON name that often differs from the column name, for example wardCode is column
 * WARD_CODE but JSON key WARDCODE, and fields without @JsonProperty keep their Java property name
 * in JSON. Lombok generates a builder, getters, and setters that return this so calls can be
 * chained. It also generates a no-argument constructor, which the mappers need, and an
 * all-arguments constructor, which the builder relies on. Callers can duplicate a record with
 * clone.
 */
package np.edc.receive.common.dal.dataobject;

import com.baomidou.mybatisplus.annotation.FieldStrategy;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.util.Date;

/**
 * 住院患者信息
 *
 */
@TableName("INPATIENTS")
@Builder
@Getter
@Setter
@Accessors(chain = true)
@NoArgsConstructor
@AllArgsConstructor
public class Inpatient implements Cloneable {

    /**
     * Relies on the class implementing Cloneable; without it, super.clone would throw
     * CloneNotSupportedException.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, so the mutable Date fields (birthday, inAdmitTime,
        // inWardTime, outAdmitTime, planVisitDate) are shared with the original: calling setTime
        // on one object's date changes the other. Reassigning a field on either object is not
        // shared. The cast does not change the declared Object return type, so callers still need
        // to cast the result.
        return (Inpatient) super.clone();
    }

    /**
     * <p>
     *
     * <p>
     * 患者在院唯一标识
     */
    @TableId(value = "PAT_INDEX_NO")
    @JsonProperty(value = "PATIENT_UID")
    private String uid;

    /**
     * <p>
     *
     * <p>
     * 患者住院号
     */
    @TableField(value = "PATIENT_ID")
    @JsonProperty(value = "PATIENTID")
    private String patientId;

    /**
     * <p>
     *
     * <p>
     * 住院次数
     */
    @TableField(value = "VISIT_NO")
    private String visitNo;

    /**
     * 记录序号
     */
    @TableField(value = "SERIES")
    @JsonProperty(value = "SERIES")
    private Integer series;

    /**
     * <p>
     *
     * <p>
     * 病案号
     */
    @TableField(value = "MRN")
    @JsonProperty(value = "MRN")
    private String mrn;

    /**
     * <p>
     *
     * <p>
     * 床号
     */
    @TableField(value = "BED_NO")
    @JsonProperty(value = "BEDNO")
    private String bedNo;

    /**
     * <p>
     *
     * <p>
     * 出生日期
     */
    @TableField(value = "BIRTH_DATE")
    @JsonProperty(value = "BIRTHDAY")
    private Date birthday;

    /**
     * <p>
     *
     * <p>
     * 当前病区代码
     */
    @TableField(value = "WARD_CODE")
    @JsonProperty(value = "WARDCODE")
    private String wardCode;

    /**
     * <p>
     *
     * <p>
     * 当前病区
     */
    @TableField(value = "WARD_NAME")
    @JsonProperty(value = "WARDNAME")
    private String wardName;

    /**
     * <p>
     *
     * <p>
     * 当前科别代码
     */
    @TableField(value = "DEPT_CODE")
    @JsonProperty(value = "DEPTCODE")
    private String deptCode;

    /**
     * <p>
     *
     * <p>
     * 当前科别
     */
    @TableField(value = "DEPT_NAME")
    @JsonProperty(value = "DEPTNAME")
    private String deptName;

    /**
     * <p>
     *
     * <p>
     * 入院时间
     */
    @TableField(value = "ADMISSION_TIME")
    @JsonProperty(value = "INADMITTIME")
    private Date inAdmitTime;

    /**
     * <p>
     *
     * <p>
     * 入病区时间
     */
    @TableField(value = "ADMISSION_WARD_TIME")
    @JsonProperty(value = "INWARDTIME")
    private Date inWardTime;

    /**
     * <p>
     *
     * <p>
     * 诊断名称
     */
    @TableField(value = "DIAGNOSIS_NAME")
    @JsonProperty(value = "DIAGNOSIS")
    private String diagnosis;

    /**
     * <p>
     *
     * <p>
     * 诊断代码
     */
    @TableField(value = "DIAGNOSIS_CODE")
    private String diagnosisCode;

    /**
     * <p>
     *
     * <p>
     * 护理等级
     */
    @TableField(value = "NURSING_CLASS")
    @JsonProperty(value = "NURSINGLEVEL")
    private String nursingLevel;

    /**
     * <p>
     *
     * <p>
     * 付款方式
     */
    @TableField(value = "CHARGE_TYPE_NAME")
    @JsonProperty(value = "INSURANCETYPE")
    private String insuranceType;

    /**
     * <p>
     *
     * <p>
     * 金额总计
     */
    @TableField(value = "TOTAL_COST")
    @JsonProperty(value = "SUMCOST")
    private Float sumCost;

    /**
     * <p>
     *
     * <p>
     * 预交金额
     */
    @TableField(value = "PRE_PAYMENT")
    @JsonProperty(value = "PREPAYMENTS")
    private Float prePayments;

    /**
     * <p>
     *
     * <p>
     * 自付金额
     */
    @TableField(value = "SELF_PAYMENT")
    @JsonProperty(value = "SELFPAYMENTS")
    private Float selfPayments;

    /**
     * <p>
     *
     * <p>
     * 欠费标记
     */
    @TableField(value = "ARREAR_FLAG")
    @JsonProperty(value = "ARREAR")
    private Integer arrear;

    /**
     * <p>
     *
     * <p>
     * 饮食习惯
     */
    @TableField(value = "DIET")
    @JsonProperty(value = "FOODHABIT")
    private String foodHabit;

    /**
     * <p>
     *
     * <p>
     * 过敏史
     */
    @TableField(value = "ALLERGY")
    @JsonProperty(value = "ALLERGY")
    private String allergy;

    /**
     * <p>
     *
     * <p>
     * 主治大夫
     */
    @TableField(value = "ATTEND_DR_NAME")
    @JsonProperty(value = "ATTNDOCTOR")
    private String attnDoctor;

    /**
     * <p>
     *
     * <p>
     * 出院时间
     */
    @TableField(value = "DISCHARGE_DATE")
    @JsonProperty(value = "OUTADMITTIME")
    private Date outAdmitTime;

    /**
     * <p>
     *
     * <p>
     * 患者状态
     */
    @TableField(value = "STATUS")
    @JsonProperty(value = "STATUS")
    private String status;

    /**
     * <p>
     *
     * <p>
     * 姓名
     */
    @TableField(value = "name")
    private String name;

    /**
     * <p>
     *
     * <p>
     * 病人职业
     */
    @TableField(value = "OCCUPATION_CATEG_NAME")
    @JsonProperty(value = "OCCUPATION")
    private String occupation;

    /**
     * <p>
     *
     * <p>
     * 家庭地址
     */
    @TableField(value = "ADDRESS")
    @JsonProperty(value = "HOMEADDRESS")
    private String homeAddress;

    /**
     * <p>
     *
     * <p>
     * 住宅电话
     */
    @TableField(value = "HOMEPHONE")
    @JsonProperty(value = "HOMEPHONE")
    private String homePhone;

    /**
     * <p>
     *
     * <p>
     * 联系人电话
     */
    @TableField(value = "CONTACT_PHONE_NO")
    @JsonProperty(value = "CONTACTPHONE")
    private String contactPhone;

    /**
     * <p>
     *
     * <p>
     * 联系人姓名
     */
    @TableField(value = "CONTACT_NAME")
    @JsonProperty(value = "CONTACTNAME")
    private String contactName;

    /**
     * <p>
     *
     * <p>
     * 年龄
     */
    @TableField(value = "AGE")
    @JsonProperty(value = "AGE")
    private String age;

    /**
     * <p>
     *
     * <p>
     * 身份证号
     */
    @TableField(value = "COMPANY_CERTIFICATE_NO")
    @JsonProperty(value = "IDNO")
    private String idNO;

    /**
     * This field is separate from idNO, which is stored in COMPANY_CERTIFICATE_NO. The two can
     * hold different values, and only idNO is exposed under the JSON key IDNO; this one appears in
     * JSON as idNumber.
     */
    @TableField(value = "ID_NUMBER")
    private String idNumber;

    /**
     * <p>
     *
     * <p>
     * 性别
     */
    @TableField(value = "PHYSI_SEX_NAME")
    @JsonProperty(value = "SEX")
    private String sex;

    /**
     * <p>
     *
     * <p>
     * 性别代码
     */
    @TableField(value = "PHYSI_SEX_CODE")
    private String sexCode;

    /**
     * <p>
     *
     * <p>
     * 民族
     */
    @TableField(value = "ETHNIC_NAME")
    @JsonProperty(value = "NATION")
    private String nation;

    /**
     * <p>
     *
     * <p>
     * 国籍
     */
    @TableField(value = "NATION_NAME")
    @JsonProperty(value = "NATIONNAME")
    private String nationName;

    /**
     * <p>
     *
     * <p>
     * 邮编
     */
    @TableField(value = "POSTALCODE")
    @JsonProperty(value = "POSTALCODE")
    private String postalCode;

    /**
     * <p>
     *
     * <p>
     * 计划入院时间
     */
    @TableField(value = "plan_visit_date")
    @JsonProperty(value = "PLAN_VISIT_DATE")
    private Date planVisitDate;

    /**
     * <p>
     *
     * <p>
     * 健康码
     */
    @TableField(value = "health_code")
    private String healthCode;

    @TableField(value = "PATIENT_PATHOGENETIC_CONDITION")
    private String patientPathogeneticCondition;

    /**
     * This column is separate from the PAT_INDEX_NO primary key held in uid. Updates by id match
     * on uid, not on this value.
     */
    @TableField(value = "patient_index_no")
    private String patientIndexNo;

    /**
     * Stored in column VISIT_CARD_NO and serialized to JSON under the key visitCardNo.
     */
    @TableField(value = "VISIT_CARD_NO")
    private String visitCardNo;

    /**
     * Kept as a free-form String; no code here limits it to particular values.
     */
    @TableField(value = "WAIT_STATUS")
    private String waitStatus;

    /**
     * Pairs with the charge type name, which is read through both insuranceType and chargeTypeName
     * below.
     */
    @TableField(value = "CHARGE_TYPE_CODE")
    private String chargeTypeCode;

    /**
     * Maps the same CHARGE_TYPE_NAME column as insuranceType. The NEVER strategies keep this field
     * out of every INSERT and UPDATE, so the column is written only through insuranceType and
     * never appears twice in one statement. Setting this field alone has no effect on the stored
     * value.
     */
    @TableField(value = "CHARGE_TYPE_NAME", insertStrategy = FieldStrategy.NEVER, updateStrategy = FieldStrategy.NEVER)
    private String chargeTypeName;

    /**
     * Holds the attending doctor's code, while attnDoctor holds the name in ATTEND_DR_NAME. The
     * two are set independently, so nothing here keeps them consistent.
     */
    @TableField(value = "ATTEND_DR_CODE")
    private String attendDoctorCode;

    /**
     * Holds the charge nurse's code; the name is kept separately in chargeNurseName.
     */
    @TableField(value = "CHARGE_NURSE_CODE")
    private String chargeNurseCode;

    /**
     * Stored in CHARGE_NURSE_NAME and serialized to JSON as chargeNurseName.
     */
    @TableField(value = "CHARGE_NURSE_NAME")
    private String chargeNurseName;

    /**
     * exist = false keeps this flag out of every generated SQL statement, so it lives only in
     * memory and in JSON as save. As a primitive boolean it defaults to false for new objects,
     * including those built with the builder. A clone copies its current value.
     */
    @TableField(exist = false)
    private boolean save;
}
