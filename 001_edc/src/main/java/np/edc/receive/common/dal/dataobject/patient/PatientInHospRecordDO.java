/*
 * Maps one row of the patient_in_hosp_record table to a mutable Java object and extends the shared
 * BaseDO superclass. The annotated id field serves as the MyBatis-Plus primary key, and every
 * other field is a plain column value. Fields hold the patient, the visit, the bed, the admission,
 * the discharge, contact details and a status. Setters return the same instance, so a record can
 * be filled in one chained expression before being handed to a mapper. The equality, hashing and
 * text forms all start from the superclass and then walk the fields in declaration order.
 */
package np.edc.receive.common.dal.dataobject.patient;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * 患者住院信息 DO
 *
 */
@TableName("patient_in_hosp_record")
public class PatientInHospRecordDO extends BaseDO {
    /**
     * 数据库物理id
     */
    @TableId
    private String id;
    /**
     * 病患受试者ID
     */
    private String patientId;
    /**
     * 病患姓名
     */
    private String patName;
    /**
     *
     * 门诊号
     */
    private String patIndexNo;
    /**
     * 证件号码
     */
    private String idNumber;
    /**
     * 住院号
     */
    private String inHospNo;
    /**
     *
     *  就诊次数指的是， 患者就诊的第N次就诊
     */
    private String inHospIndexNo;
    /**
     *
     * 就诊状态编码
     */
    private String patStatusCode;
    /**
     * 就诊状态名称
     */
    private String patStatusName;
    /**
     * 科室编码
     */
    private String wardCode;
    /**
     * 入院日期时间
     */
    private Date admitDate;
    /**
     * 入院诊断
     */
    private String admitDiagName;
    /**
     * 床位号
     */
    private String bedIndexNo;
    /**
     * 床位编码
     */
    private String bedCode;
    /**
     * 床位名称
     */
    private String bedName;
    /**
     * 出院日期时间
     */
    private Date dischargeDate;
    /**
     * 出院诊断
     */
    private String dischargeDiagName;
    /**
     * 出院方式编码
     */
    private String dischargeMethodCode;
    /**
     * 出院方式名称
     */
    private String dischargeMethodName;
    /**
     * 患者转归
     */
    private String outcome;
    /**
     * 联系方式
     */
    private String phoneNo;
    /**
     * 住院次数
     */
    private String inHospCount;
    /**
     * 是否可用状态
     */
    private String status;

    public String getId() {
        return id;
    }

    public String getPatientId() {
        return patientId;
    }

    public String getPatName() {
        return patName;
    }

    public String getPatIndexNo() {
        return patIndexNo;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getInHospNo() {
        return inHospNo;
    }

    /**
     * The visit sequence is held as text rather than as a number, so equals compares it character
     * by character. For example, "2" and "02" count as different visits, and nothing here parses
     * or normalises the value.
     */
    public String getInHospIndexNo() {
        return inHospIndexNo;
    }

    public String getPatStatusCode() {
        return patStatusCode;
    }

    public String getPatStatusName() {
        return patStatusName;
    }

    public String getWardCode() {
        return wardCode;
    }

    /**
     * Returns the very Date object this record holds, not a copy. Changing it through the returned
     * reference changes this record, and because hashCode reads it, it also changes the record's
     * hash.
     */
    public Date getAdmitDate() {
        return admitDate;
    }

    public String getAdmitDiagName() {
        return admitDiagName;
    }

    public String getBedIndexNo() {
        return bedIndexNo;
    }

    public String getBedCode() {
        return bedCode;
    }

    public String getBedName() {
        return bedName;
    }

    /**
     * Returns the held Date reference just as getAdmitDate does. It is null when no discharge date
     * was set, and the equality and hash logic both accept that.
     */
    public Date getDischargeDate() {
        return dischargeDate;
    }

    public String getDischargeDiagName() {
        return dischargeDiagName;
    }

    public String getDischargeMethodCode() {
        return dischargeMethodCode;
    }

    public String getDischargeMethodName() {
        return dischargeMethodName;
    }

    public String getOutcome() {
        return outcome;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    /**
     * The stay count is a String like the visit sequence. Any arithmetic on it must parse it
     * first, and a non-numeric or null value is never rejected by this class.
     */
    public String getInHospCount() {
        return inHospCount;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Every setter stores its argument as given, with no validation, and null is accepted. Each
     * returns this, so calls chain, as in new
     * PatientInHospRecordDO().setId("a").setPatientId("b").
     */
    public PatientInHospRecordDO setId(final String id) {
        this.id = id;
        return this;
    }

    public PatientInHospRecordDO setPatientId(final String patientId) {
        this.patientId = patientId;
        return this;
    }

    public PatientInHospRecordDO setPatName(final String patName) {
        this.patName = patName;
        return this;
    }

    public PatientInHospRecordDO setPatIndexNo(final String patIndexNo) {
        this.patIndexNo = patIndexNo;
        return this;
    }

    public PatientInHospRecordDO setIdNumber(final String idNumber) {
        this.idNumber = idNumber;
        return this;
    }

    public PatientInHospRecordDO setInHospNo(final String inHospNo) {
        this.inHospNo = inHospNo;
        return this;
    }

    public PatientInHospRecordDO setInHospIndexNo(final String inHospIndexNo) {
        this.inHospIndexNo = inHospIndexNo;
        return this;
    }

    public PatientInHospRecordDO setPatStatusCode(final String patStatusCode) {
        this.patStatusCode = patStatusCode;
        return this;
    }

    public PatientInHospRecordDO setPatStatusName(final String patStatusName) {
        this.patStatusName = patStatusName;
        return this;
    }

    public PatientInHospRecordDO setWardCode(final String wardCode) {
        this.wardCode = wardCode;
        return this;
    }

    /**
     * Keeps the caller's Date reference rather than copying it. If the caller later modifies that
     * Date, this record's admission time changes with it.
     */
    public PatientInHospRecordDO setAdmitDate(final Date admitDate) {
        this.admitDate = admitDate;
        return this;
    }

    public PatientInHospRecordDO setAdmitDiagName(final String admitDiagName) {
        this.admitDiagName = admitDiagName;
        return this;
    }

    public PatientInHospRecordDO setBedIndexNo(final String bedIndexNo) {
        this.bedIndexNo = bedIndexNo;
        return this;
    }

    public PatientInHospRecordDO setBedCode(final String bedCode) {
        this.bedCode = bedCode;
        return this;
    }

    public PatientInHospRecordDO setBedName(final String bedName) {
        this.bedName = bedName;
        return this;
    }

    /**
     * Stores the discharge Date reference as given. A null value is allowed and leaves the
     * discharge slot empty.
     */
    public PatientInHospRecordDO setDischargeDate(final Date dischargeDate) {
        this.dischargeDate = dischargeDate;
        return this;
    }

    public PatientInHospRecordDO setDischargeDiagName(final String dischargeDiagName) {
        this.dischargeDiagName = dischargeDiagName;
        return this;
    }

    public PatientInHospRecordDO setDischargeMethodCode(final String dischargeMethodCode) {
        this.dischargeMethodCode = dischargeMethodCode;
        return this;
    }

    public PatientInHospRecordDO setDischargeMethodName(final String dischargeMethodName) {
        this.dischargeMethodName = dischargeMethodName;
        return this;
    }

    public PatientInHospRecordDO setOutcome(final String outcome) {
        this.outcome = outcome;
        return this;
    }

    public PatientInHospRecordDO setPhoneNo(final String phoneNo) {
        this.phoneNo = phoneNo;
        return this;
    }

    public PatientInHospRecordDO setInHospCount(final String inHospCount) {
        this.inHospCount = inHospCount;
        return this;
    }

    /**
     * Stores any string as the availability status. This class defines no allowed set of values,
     * so any check on allowed values happens elsewhere.
     */
    public PatientInHospRecordDO setStatus(final String status) {
        this.status = status;
        return this;
    }

    /**
     * Equality is decided in a fixed order: identity first, then type, then the other side's
     * canEqual, then the superclass state. After that the fields are compared in declaration
     * order, and the method returns false at the first mismatch.
     */
    @Override
    public boolean equals(final Object o) {
        // Comparing an object with itself short-circuits to true without reading any field.
        if (o == this) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false here without further work.
        if (!(o instanceof PatientInHospRecordDO)) {
            return false;
        }
        final PatientInHospRecordDO pihrdo = (PatientInHospRecordDO) o;
        // Asks the other object, not this one, whether it accepts the comparison. A subclass that
        // overrides canEqual can therefore refuse equality with a plain instance, and a.equals(b)
        // and b.equals(a) still give the same answer.
        if (!pihrdo.canEqual(this)) {
            return false;
        }
        // State held by BaseDO must also match, as defined by its own equals, before any field of
        // this class is looked at.
        if (!super.equals(o)) {
            return false;
        }
        final Object this$id = this.getId();
        final Object other$id = pihrdo.getId();
        // A null-safe comparison. Two nulls count as equal, while null against a value does not.
        // The same pattern repeats for each field below.
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) {
            return false;
        }
        final Object this$patientId = this.getPatientId();
        final Object other$patientId = pihrdo.getPatientId();
        if (this$patientId == null ? other$patientId != null : !this$patientId.equals(other$patientId)) {
            return false;
        }
        final Object this$patName = this.getPatName();
        final Object other$patName = pihrdo.getPatName();
        if (this$patName == null ? other$patName != null : !this$patName.equals(other$patName)) {
            return false;
        }
        final Object this$patIndexNo = this.getPatIndexNo();
        final Object other$patIndexNo = pihrdo.getPatIndexNo();
        if (this$patIndexNo == null ? other$patIndexNo != null : !this$patIndexNo.equals(other$patIndexNo)) {
            return false;
        }
        final Object this$idNumber = this.getIdNumber();
        final Object other$idNumber = pihrdo.getIdNumber();
        if (this$idNumber == null ? other$idNumber != null : !this$idNumber.equals(other$idNumber)) {
            return false;
        }
        final Object this$inHospNo = this.getInHospNo();
        final Object other$inHospNo = pihrdo.getInHospNo();
        if (this$inHospNo == null ? other$inHospNo != null : !this$inHospNo.equals(other$inHospNo)) {
            return false;
        }
        final Object this$inHospIndexNo = this.getInHospIndexNo();
        final Object other$inHospIndexNo = pihrdo.getInHospIndexNo();
        if (this$inHospIndexNo == null ? other$inHospIndexNo != null : !this$inHospIndexNo.equals(other$inHospIndexNo)) {
            return false;
        }
        final Object this$patStatusCode = this.getPatStatusCode();
        final Object other$patStatusCode = pihrdo.getPatStatusCode();
        if (this$patStatusCode == null ? other$patStatusCode != null : !this$patStatusCode.equals(other$patStatusCode)) {
            return false;
        }
        final Object this$patStatusName = this.getPatStatusName();
        final Object other$patStatusName = pihrdo.getPatStatusName();
        if (this$patStatusName == null ? other$patStatusName != null : !this$patStatusName.equals(other$patStatusName)) {
            return false;
        }
        final Object this$wardCode = this.getWardCode();
        final Object other$wardCode = pihrdo.getWardCode();
        if (this$wardCode == null ? other$wardCode != null : !this$wardCode.equals(other$wardCode)) {
            return false;
        }
        // Date equality compares the millisecond instant. Two admission dates that differ by even
        // one millisecond make the records unequal.
        final Object this$admitDate = this.getAdmitDate();
        final Object other$admitDate = pihrdo.getAdmitDate();
        if (this$admitDate == null ? other$admitDate != null : !this$admitDate.equals(other$admitDate)) {
            return false;
        }
        final Object this$admitDiagName = this.getAdmitDiagName();
        final Object other$admitDiagName = pihrdo.getAdmitDiagName();
        if (this$admitDiagName == null ? other$admitDiagName != null : !this$admitDiagName.equals(other$admitDiagName)) {
            return false;
        }
        final Object this$bedIndexNo = this.getBedIndexNo();
        final Object other$bedIndexNo = pihrdo.getBedIndexNo();
        if (this$bedIndexNo == null ? other$bedIndexNo != null : !this$bedIndexNo.equals(other$bedIndexNo)) {
            return false;
        }
        final Object this$bedCode = this.getBedCode();
        final Object other$bedCode = pihrdo.getBedCode();
        if (this$bedCode == null ? other$bedCode != null : !this$bedCode.equals(other$bedCode)) {
            return false;
        }
        final Object this$bedName = this.getBedName();
        final Object other$bedName = pihrdo.getBedName();
        if (this$bedName == null ? other$bedName != null : !this$bedName.equals(other$bedName)) {
            return false;
        }
        // Discharge dates follow the same rule. A record with a null discharge date equals another
        // only if that one's discharge date is also null.
        final Object this$dischargeDate = this.getDischargeDate();
        final Object other$dischargeDate = pihrdo.getDischargeDate();
        if (this$dischargeDate == null ? other$dischargeDate != null : !this$dischargeDate.equals(other$dischargeDate)) {
            return false;
        }
        final Object this$dischargeDiagName = this.getDischargeDiagName();
        final Object other$dischargeDiagName = pihrdo.getDischargeDiagName();
        if (this$dischargeDiagName == null ? other$dischargeDiagName != null : !this$dischargeDiagName.equals(other$dischargeDiagName)) {
            return false;
        }
        final Object this$dischargeMethodCode = this.getDischargeMethodCode();
        final Object other$dischargeMethodCode = pihrdo.getDischargeMethodCode();
        if (this$dischargeMethodCode == null ? other$dischargeMethodCode != null : !this$dischargeMethodCode.equals(other$dischargeMethodCode)) {
            return false;
        }
        final Object this$dischargeMethodName = this.getDischargeMethodName();
        final Object other$dischargeMethodName = pihrdo.getDischargeMethodName();
        if (this$dischargeMethodName == null ? other$dischargeMethodName != null : !this$dischargeMethodName.equals(other$dischargeMethodName)) {
            return false;
        }
        final Object this$outcome = this.getOutcome();
        final Object other$outcome = pihrdo.getOutcome();
        if (this$outcome == null ? other$outcome != null : !this$outcome.equals(other$outcome)) {
            return false;
        }
        final Object this$phoneNo = this.getPhoneNo();
        final Object other$phoneNo = pihrdo.getPhoneNo();
        if (this$phoneNo == null ? other$phoneNo != null : !this$phoneNo.equals(other$phoneNo)) {
            return false;
        }
        final Object this$inHospCount = this.getInHospCount();
        final Object other$inHospCount = pihrdo.getInHospCount();
        if (this$inHospCount == null ? other$inHospCount != null : !this$inHospCount.equals(other$inHospCount)) {
            return false;
        }
        final Object this$status = this.getStatus();
        final Object other$status = pihrdo.getStatus();
        if (this$status == null ? other$status != null : !this$status.equals(other$status)) {
            return false;
        }
        // Reached only when the superclass and every listed field matched. A new field stays
        // outside equality until a check is added here and a matching term is added in hashCode.
        return true;
    }

    /**
     * Accepts only instances of this class or its subclasses. equals calls it on the other object
     * so that subclasses can narrow equality.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof PatientInHospRecordDO;
    }

    /**
     * The hash is kept consistent with equals. It starts from the superclass hash and folds in the
     * same fields, in the same order, that equals compares.
     */
    @Override
    public int hashCode() {
        // Each step multiplies the running value by 59 before adding the next field's hash, so the
        // same values in different fields give different totals.
        final int PRIME = 59;
        // Seeding with the superclass hash mirrors the super.equals check, so records that differ
        // only in BaseDO state also tend to hash apart.
        int result = super.hashCode();
        final Object $id = this.getId();
        // A null field adds 43 instead of calling hashCode. Worked example with a superclass hash
        // of 1 and id "a" (hash 97): 1*59+97 = 156; then a null patientId gives 156*59+43 = 9247.
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $patientId = this.getPatientId();
        result = result * PRIME + ($patientId == null ? 43 : $patientId.hashCode());
        final Object $patName = this.getPatName();
        result = result * PRIME + ($patName == null ? 43 : $patName.hashCode());
        final Object $patIndexNo = this.getPatIndexNo();
        result = result * PRIME + ($patIndexNo == null ? 43 : $patIndexNo.hashCode());
        final Object $idNumber = this.getIdNumber();
        result = result * PRIME + ($idNumber == null ? 43 : $idNumber.hashCode());
        final Object $inHospNo = this.getInHospNo();
        result = result * PRIME + ($inHospNo == null ? 43 : $inHospNo.hashCode());
        final Object $inHospIndexNo = this.getInHospIndexNo();
        result = result * PRIME + ($inHospIndexNo == null ? 43 : $inHospIndexNo.hashCode());
        final Object $patStatusCode = this.getPatStatusCode();
        result = result * PRIME + ($patStatusCode == null ? 43 : $patStatusCode.hashCode());
        final Object $patStatusName = this.getPatStatusName();
        result = result * PRIME + ($patStatusName == null ? 43 : $patStatusName.hashCode());
        final Object $wardCode = this.getWardCode();
        result = result * PRIME + ($wardCode == null ? 43 : $wardCode.hashCode());
        final Object $admitDate = this.getAdmitDate();
        // The Date hash comes from its time value. If a record's admission Date is modified while
        // the record sits in a hash-based collection, later lookups will compute a different hash.
        result = result * PRIME + ($admitDate == null ? 43 : $admitDate.hashCode());
        final Object $admitDiagName = this.getAdmitDiagName();
        result = result * PRIME + ($admitDiagName == null ? 43 : $admitDiagName.hashCode());
        final Object $bedIndexNo = this.getBedIndexNo();
        result = result * PRIME + ($bedIndexNo == null ? 43 : $bedIndexNo.hashCode());
        final Object $bedCode = this.getBedCode();
        result = result * PRIME + ($bedCode == null ? 43 : $bedCode.hashCode());
        final Object $bedName = this.getBedName();
        result = result * PRIME + ($bedName == null ? 43 : $bedName.hashCode());
        final Object $dischargeDate = this.getDischargeDate();
        result = result * PRIME + ($dischargeDate == null ? 43 : $dischargeDate.hashCode());
        final Object $dischargeDiagName = this.getDischargeDiagName();
        result = result * PRIME + ($dischargeDiagName == null ? 43 : $dischargeDiagName.hashCode());
        final Object $dischargeMethodCode = this.getDischargeMethodCode();
        result = result * PRIME + ($dischargeMethodCode == null ? 43 : $dischargeMethodCode.hashCode());
        final Object $dischargeMethodName = this.getDischargeMethodName();
        result = result * PRIME + ($dischargeMethodName == null ? 43 : $dischargeMethodName.hashCode());
        final Object $outcome = this.getOutcome();
        result = result * PRIME + ($outcome == null ? 43 : $outcome.hashCode());
        final Object $phoneNo = this.getPhoneNo();
        result = result * PRIME + ($phoneNo == null ? 43 : $phoneNo.hashCode());
        final Object $inHospCount = this.getInHospCount();
        result = result * PRIME + ($inHospCount == null ? 43 : $inHospCount.hashCode());
        final Object $status = this.getStatus();
        // int multiplication overflows silently as fields are added, so the result can be
        // negative. Only equality of hashes matters to callers, not their sign or size.
        result = result * PRIME + ($status == null ? 43 : $status.hashCode());
        return result;
    }

    /**
     * Produces one line in the form PatientInHospRecordDO(super=..., id=..., ...). It lists the
     * superclass text first and then every field in declaration order.
     */
    @Override
    public String toString() {
        // Each value is concatenated directly, so null fields appear as the text null. Dates use
        // Date.toString, and the identity number and phone number are included with the other
        // fields.
        return "PatientInHospRecordDO(super=" + super.toString() + ", id=" + this.getId() + ", patientId=" + this.getPatientId() + ", patName=" + this.getPatName() + ", patIndexNo=" + this.getPatIndexNo() + ", idNumber=" + this.getIdNumber() + ", inHospNo=" + this.getInHospNo() + ", inHospIndexNo=" + this.getInHospIndexNo() + ", patStatusCode=" + this.getPatStatusCode() + ", patStatusName=" + this.getPatStatusName() + ", wardCode=" + this.getWardCode() + ", admitDate=" + this.getAdmitDate() + ", admitDiagName=" + this.getAdmitDiagName() + ", bedIndexNo=" + this.getBedIndexNo() + ", bedCode=" + this.getBedCode() + ", bedName=" + this.getBedName() + ", dischargeDate=" + this.getDischargeDate() + ", dischargeDiagName=" + this.getDischargeDiagName() + ", dischargeMethodCode=" + this.getDischargeMethodCode() + ", dischargeMethodName=" + this.getDischargeMethodName() + ", outcome=" + this.getOutcome() + ", phoneNo=" + this.getPhoneNo() + ", inHospCount=" + this.getInHospCount() + ", status=" + this.getStatus() + ")";
    }
}
