/*
 * Defines shared string constants for information sync: default values for the HIS status lists,
 * and upper-case alias names for patient, ward, department and user fields. Every field in an
 * interface is implicitly public, static and final.
 */
package np.edc.collect.container;

/**
 * 信息同步 - 常量
 **/
public interface InfoSynConst {
    /**
     * HIS状态列表初始化默认值
     */
    String mcsInStatus = "in";
    String mcsOutStatus = "out";
    /**
     * The last two defaults are Chinese labels, so comparisons against them must match those exact
     * characters.
     */
    String mcsStatus3 = "his取不到";
    String mcsStatus4 = "预出院";

    /**
     * 统一HIS别名
     */
    String patient_id_alias = "PATIENTID";
    String patient_mrn_alias = "MRN";
    String patient_series_alias = "SERIES";
    String patient_wardCode_alias = "WARDCODE";
    String patient_status_alias = "STATUS";
    String patient_inAdmitTime_alias = "INADMITTIME";
    String patient_outAdmitTime_alias = "OUTADMITTIME";
    String patient_age_alias = "AGE";
    String patient_birthday_alias = "BIRTHDAY";
    String patient_bedNo_alias = "BEDNO";
    String wards_wardIndexNo = "WARDINDEXNO";
    /**
     * This holds the same value as patient_wardCode_alias, and depts_pinYinCode equals
     * wards_pinYinCode, so a bare key alone does not show which entity it came from.
     */
    String wards_wardCode = "WARDCODE";
    String wards_wardName = "WARDNAME";
    String wards_pinYinCode = "PINYINCODE";
    String wards_validFlag = "VALIDFLAG";
    String depts_deptIndexNo = "DEPTINDEXNO";
    String depts_deptCode = "DEPTCODE";
    String depts_deptName = "DEPTNAME";
    String depts_pinYinCode = "PINYINCODE";
    String depts_inValidFlag = "INVALIDFLAG";
    /**
     * This holds USERINDEXID, not an INDEXNO form like the ward and department keys.
     */
    String users_userIndexNo = "USERINDEXID";
    String users_userCode = "USERCODE";
    String users_userName = "USERNAME";
    String users_userPassword = "PASSWORD";


}
