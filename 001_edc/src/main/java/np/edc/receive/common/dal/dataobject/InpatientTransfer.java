/*
 * Maps rows of the V_NOON_INPATIENT_TRANSFER view, each describing a patient's move out of one
 * department, ward and bed into another. Lombok generates the builder, both constructors and
 * chainable getters and setters. attendDoctorCode, chargeNurseCode and save are not table columns,
 * so the caller must fill them in. castToInpatient then turns the transfer-in side of the record
 * into an Inpatient.
 */
package np.edc.receive.common.dal.dataobject;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.Accessors;
import np.framework.common.util.data.Common;

/**
 * 入院病人转科记录
 *
 */
@TableName("V_NOON_INPATIENT_TRANSFER")
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
@Accessors(chain = true)
public class InpatientTransfer {
    @TableId
    private String id;
    /**
     * The Java name uid differs from its column pat_index_no, and castToInpatient passes it on as
     * the Inpatient uid.
     */
    @TableField(value = "pat_index_no")
    private String uid;
    @TableField(value = "patient_id")
    private String patientId;
    @TableField(value = "VISIT_NO")
    private String visitNo;
    @TableField(value = "series")
    private int series;
    @TableField(value = "admission_id")
    private String admissionId;
    @TableField(value = "patient_name")
    private String patientName;
    // 转入科室编号
    @TableField(value = "turn_in_dept_code")
    private String turnInDeptCode;
    // 转入科室名称
    @TableField(value = "turn_in_dept_name")
    private String turnInDeptName;
    // 转入病区编号
    @TableField(value = "turn_in_ward_code")
    private String turnInWardCode;
    // 转入病区名称
    @TableField(value = "turn_in_ward_name")
    private String turnInWardName;
    //转入床位
    @TableField(value = "turn_in_bed_no")
    private String turnInBedNo;
    // 转入时间
    @TableField(value = "turn_in_time")
    private Date turnInTime;
    // 转出科室编号
    @TableField(value = "turn_out_dept_code")
    private String turnOutDeptCode;
    // 转出科室名称
    @TableField(value = "turn_out_dept_name")
    private String turnOutDeptName;
    // 转出病区编号
    @TableField(value = "turn_out_ward_code")
    private String turnOutWardCode;
    // 转出病区名称
    @TableField(value = "turn_out_ward_name")
    private String turnOutWardName;
    //转出床位
    @TableField(value = "turn_out_bed_no")
    private String turnOutBedNo;
    // 转出时间
    @TableField(value = "turn_out_time")
    private Date turnOutTime;
    /**
     * Not read from the view. It stays null unless set before castToInpatient, which copies it as
     * is.
     */
    @TableField(exist = false)
    private String attendDoctorCode;
    //负责护士编码
    @TableField(exist = false)
    private String chargeNurseCode;
    /**
     * A flag carried on the object only; it is not mapped to any column.
     */
    @TableField(exist = false)
    private boolean save;

    /**
     * Only the turn-in values are used; turn-out fields and both times are dropped. When
     * Common.isEmpty reports turnInBedNo empty, the bed number becomes the literal "空值" and
     * waitStatus becomes "1". Otherwise the real bed and "0" are used. For example, "12" gives
     * bedNo "12" and waitStatus "0".
     */
    public Inpatient castToInpatient() {
        return Inpatient.builder()
                .uid(uid)
                .deptCode(turnInDeptCode)
                .deptName(turnInDeptName)
                .wardCode(turnInWardCode)
                .wardName(turnInWardName)
                .bedNo(Common.isEmpty(turnInBedNo) ? "空值" : turnInBedNo)
                .waitStatus(Common.isEmpty(turnInBedNo) ? "1" : "0")
                .attendDoctorCode(attendDoctorCode)
                .chargeNurseCode(chargeNurseCode)
                .build();
    }
}
