/*
 * Maps one row of the MCS_ORDER_SCHEDULE table through MyBatis-Plus, holding a scheduled order
 * run's patient, order, dosing, blood, print and lifecycle data. Lombok generates the accessors, a
 * builder and both constructors. Fields marked exist = false ride along in memory only and are
 * never read from or written to the table.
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
import np.edc.receive.common.constant.LongOnceFlag;
import np.edc.receive.common.constant.OrderScheduleStatus;

/**
 * With chain = true the generated setters return this, so calls can be strung as
 * setStatus(...).setExecuteTime(...).
 */
@Getter
@Setter
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Accessors(chain = true)
@TableName("MCS_ORDER_SCHEDULE")
public class InpOrderSchedule {

    /**
     * Primary key that MyBatis-Plus uses for its by-id selects, updates and deletes.
     */
    @TableId
    private String id;

    private String barCode;

    private String wardCode;

    private Date   planTime;

    private Date   executeTime;

    private Date   finishTime;

    private String executerId;

    private String executerName;

    private String executeCheckerId;

    private String executeCheckerName;

    private Date   executeCheckerTime;

    private String finisherId;

    private String finisherName;

    private String patientUid;

    private String hisOrderId;

    private String hisGroupNo;

    private String orderCode;

    private String orderName;

    private Date   startTime;

    private Date   endTime;

    private LongOnceFlag longOnceFlag;

    private String orderClass;

    private String supplyCode;

    private String supplyName;

    private String doctorName;

    private String dose;

    private String doseUnit;

    private String frequence;

    private String spec;

    private OrderScheduleStatus status;

    /**
     * Primitive int, so it is never null and defaults to 0. The default field strategy skips only
     * null fields, so this value is always included in generated inserts and updates.
     */
    private int printFlag;

    private Date printTime;

    private Date splitTime;

    private String executeRemark;

    private String finishRemark;

    private String drugName;

    /**
     * Primitive like printFlag, so an unset value is persisted as 0 rather than omitted.
     */
    private int isAux;

    private String realDose;

    private String hisOrderRemark;

    private String hisOrderContent;

    private String referenceFormId;

    private String referenceTemplateCode;

    private String bloodApplyNo;

    private String bloodType;

    private String bloodStyle;

    private String patientBloodType;

    private String rhType;

    private Date   effectiveTime;

    private String statusText;

    private String uniqueIndex;

    private Date   verifyTime;

    private Date   sendTime;

    private Date   receiveTime;

    private String provideBySelf;

    private String dropSpeed;

    private String dropSpeedUnit;

    private String antibiotic;

    private String times;

    private int    seq;

    private String flag;

    /**
     * Gives the column name explicitly, so it does not depend on the naming mapping applied to the
     * other fields.
     */
    @TableField("package_bar_code")
    private String packageBarCode;

    private String lisSendId;

    private String lisSendName;

    private Date   lisSendDate;

    private String oralDeleteBz;

    private String oralDeleteCode;

    private String oralDeleteName;

    private Date   oralDeleteDate;

    /**
     * Uses the same enum type as status, but it is a separate column set independently.
     */
    private OrderScheduleStatus processStatus;

    private String processStatusText;

    private String highRisk;

    /**
     * Every field from here to the end is transient to the table and must be filled by calling
     * code.
     */
    @TableField(exist = false)
    private String hisExecStatus;

    @TableField(exist = false)
    private int    todayTimes;

    @TableField(exist = false)
    private String patientId;

    @TableField(exist = false)
    private String mrn;

    @TableField(exist = false)
    private int    series;

    @TableField(exist = false)
    private String packNo;

    @TableField(exist = false)
    private int    ignoreStop;

    /**
     * Starts at -1 when the object is created through the no-args constructor.
     */
    @TableField(exist = false)
    private int    processDefId = -1;

    @TableField(exist = false)
    private double weight;

    @TableField(exist = false)
    private String weightUnit;

    @TableField(exist = false)
    private double volumn;

    @TableField(exist = false)
    private String volumnUnit;

    @TableField(exist = false)
    private double packSize;

    @TableField(exist = false)
    private String packUnit;

    @TableField(exist = false)
    private String barCodeFlag;

    @TableField(exist = false)
    private String dealItem;

    /**
     * Primitive, so 0 when not assigned.
     */
    @TableField(exist = false)
    private int    executeTimes;
}
