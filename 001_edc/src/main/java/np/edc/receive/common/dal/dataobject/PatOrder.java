/*
 * Holds one row of the V_NOON_INPATIENT_ORDER source for MyBatis-Plus: each field carries the
 * column name it reads from, and @TableId marks orderNo as the key. A row object is filled in one
 * of three ways: by the no-argument constructor followed by chained setters, by the 35-argument
 * constructor, or by the nested builder. The builder only gathers values and hands them, in order,
 * to that constructor in build(). Getters return the stored values unchanged. No method checks,
 * converts or rejects anything, so nulls and any int value pass straight through.
 */
package np.edc.receive.common.dal.dataobject;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

@TableName("V_NOON_INPATIENT_ORDER")
@SuppressWarnings("PMD")
public class PatOrder {
    @TableId
    private String orderNo;
    @TableField("group_no")
    private String groupNo;
    @TableField("order_code")
    private String orderCode;
    @TableField("order_name")
    private String orderName;

    @TableField("drug_name")
    private String drugName;

    @TableField("patient_id")
    private String patientId;

    /**
     * This column name is written in upper case while most others are lower case. Whether that
     * matters depends on the database's identifier rules, so keep the string exactly as it is.
     */
    @TableField("VISIT_NO")
    private String visitNo;

    /**
     * This is a primitive int, so it can never hold null. An instance made by the no-argument
     * constructor, or a builder that never sets this value, leaves it at 0.
     */
    @TableField("series")
    private int series;

    @TableField("admission_id")
    private String admissionId;

    @TableField("ward_code")
    private String wardCode;

    @TableField("dept_code")
    private String deptCode;

    @TableField("drug_spec")
    private String drugSpec;
    @TableField("frequency_code")
    private String frequencyCode;

    @TableField("frequency_name")
    private String frequencyName;

    @TableField("dosage")
    private String dosage;

    @TableField("dosage_unit")
    private String dosageUnit;

    @TableField("supply_code")
    private String supplyCode;

    @TableField("supply_name")
    private String supplyName;

    @TableField("order_status")
    private String orderStatus;
    @TableField("order_class")
    private String orderClass;

    @TableField("order_class_name")
    private String orderClassName;

    /**
     * 判断长嘱还是临嘱
     */
    @TableField("long_once_flag")
    private String longOnceFlag;

    /**
     * The value is kept as a raw int, and nothing in this class limits it to particular values.
     * Callers that treat it as a flag must decide for themselves what non-zero values mean.
     */
    @TableField("is_aux")
    private int isAux;

    /**
     * 开始时间
     */
    @TableField("start_time")
    private Date startTime;

    /**
     * 开嘱医生
     */
    @TableField("doctor_name")
    private String doctorName;

    /**
     * 停嘱时间
     */
    @TableField("stop_time")
    private Date stopTime;

    /**
     * 停嘱医生ID
     */
    @TableField("stop_doctor_id")
    private String stopDoctorId;

    /**
     * 停嘱医生姓名
     */
    @TableField("stop_doctor_name")
    private String stopDoctorName;

    /**
     * The column string mixes cases ("sequence_Number"), unlike its lower-case neighbours, and
     * must stay exactly as written. Like the other int fields, this one defaults to 0 when it is
     * not set.
     */
    @TableField("sequence_Number")
    private int sequenceNumber;

    /**
     * 是否皮试
     */
    @TableField("is_skin_test")
    private int isSkinTest;

    /**
     * 高危药品标识
     */
    @TableField("is_high_flag")
    private int isHighFlag;

    /**
     * 备注
     */
    @TableField("remark")
    private String remark;

    /**
     * 今日医嘱时间
     */
    @TableField("today_times")
    private String todayTimes;

    /**
     * This value is stored as a String, while sequenceNumber above is an int. Compare the two as
     * text, not as numbers, unless the caller converts them first.
     */
    @TableField("order_seq")
    private String orderSeq;

    /**
     * 抗菌药物信息
     */
    @TableField("antibiotic")
    private String antibiotic;

    /**
     * Sets all 35 fields by position. The build() method calls this with arguments in exactly the
     * same order. Many neighbouring parameters are Strings, so swapping two of them in either
     * place still compiles but puts values into the wrong fields. Dates are stored as given, so
     * the caller and this object share the same Date instances.
     */
    public PatOrder(final String orderNo, final String groupNo, final String orderCode, final String orderName, final String drugName, final String patientId, final String visitNo, final int series, final String admissionId, final String wardCode, final String deptCode, final String drugSpec, final String frequencyCode, final String frequencyName, final String dosage, final String dosageUnit, final String supplyCode, final String supplyName, final String orderStatus, final String orderClass, final String orderClassName, final String longOnceFlag, final int isAux, final Date startTime, final String doctorName, final Date stopTime, final String stopDoctorId, final String stopDoctorName, final int sequenceNumber, final int isSkinTest, final int isHighFlag, final String remark, final String todayTimes, final String orderSeq, final String antibiotic) {
        this.orderNo = orderNo;
        this.groupNo = groupNo;
        this.orderCode = orderCode;
        this.orderName = orderName;
        this.drugName = drugName;
        this.patientId = patientId;
        this.visitNo = visitNo;
        this.series = series;
        this.admissionId = admissionId;
        this.wardCode = wardCode;
        this.deptCode = deptCode;
        this.drugSpec = drugSpec;
        this.frequencyCode = frequencyCode;
        this.frequencyName = frequencyName;
        this.dosage = dosage;
        this.dosageUnit = dosageUnit;
        this.supplyCode = supplyCode;
        this.supplyName = supplyName;
        this.orderStatus = orderStatus;
        this.orderClass = orderClass;
        this.orderClassName = orderClassName;
        this.longOnceFlag = longOnceFlag;
        this.isAux = isAux;
        this.startTime = startTime;
        this.doctorName = doctorName;
        this.stopTime = stopTime;
        this.stopDoctorId = stopDoctorId;
        this.stopDoctorName = stopDoctorName;
        this.sequenceNumber = sequenceNumber;
        this.isSkinTest = isSkinTest;
        this.isHighFlag = isHighFlag;
        this.remark = remark;
        this.todayTimes = todayTimes;
        this.orderSeq = orderSeq;
        this.antibiotic = antibiotic;
    }

    /**
     * Each call returns a new, empty builder, so values set on one builder never carry over into
     * another.
     */
    public static PatOrderBuilder builder() {
        return new PatOrderBuilder();
    }

    /**
     * Creates an instance with every reference field null and every int field 0. Tools that create
     * objects by reflection and then fill them through setters or fields can use this constructor.
     */
    public PatOrder() {
    }

    /**
     * Getters return the field as stored, with no defaulting, so a column that was never filled
     * comes back as null for Strings and Dates and as 0 for ints.
     */
    public String getOrderNo() {
        return this.orderNo;
    }

    public String getGroupNo() {
        return this.groupNo;
    }

    public String getOrderCode() {
        return this.orderCode;
    }

    public String getOrderName() {
        return this.orderName;
    }

    public String getDrugName() {
        return this.drugName;
    }

    public String getPatientId() {
        return this.patientId;
    }

    public String getVisitNo() {
        return this.visitNo;
    }

    public int getSeries() {
        return this.series;
    }

    public String getAdmissionId() {
        return this.admissionId;
    }

    public String getWardCode() {
        return this.wardCode;
    }

    public String getDeptCode() {
        return this.deptCode;
    }

    public String getDrugSpec() {
        return this.drugSpec;
    }

    public String getFrequencyCode() {
        return this.frequencyCode;
    }

    public String getFrequencyName() {
        return this.frequencyName;
    }

    public String getDosage() {
        return this.dosage;
    }

    public String getDosageUnit() {
        return this.dosageUnit;
    }

    public String getSupplyCode() {
        return this.supplyCode;
    }

    public String getSupplyName() {
        return this.supplyName;
    }

    public String getOrderStatus() {
        return this.orderStatus;
    }

    public String getOrderClass() {
        return this.orderClass;
    }

    public String getOrderClassName() {
        return this.orderClassName;
    }

    public String getLongOnceFlag() {
        return this.longOnceFlag;
    }

    public int getIsAux() {
        return this.isAux;
    }

    /**
     * The returned Date is the same object held by this entity. Changing it through the caller's
     * reference also changes the time stored here.
     */
    public Date getStartTime() {
        return this.startTime;
    }

    public String getDoctorName() {
        return this.doctorName;
    }

    public Date getStopTime() {
        return this.stopTime;
    }

    public String getStopDoctorId() {
        return this.stopDoctorId;
    }

    public String getStopDoctorName() {
        return this.stopDoctorName;
    }

    public int getSequenceNumber() {
        return this.sequenceNumber;
    }

    public int getIsSkinTest() {
        return this.isSkinTest;
    }

    public int getIsHighFlag() {
        return this.isHighFlag;
    }

    public String getRemark() {
        return this.remark;
    }

    public String getTodayTimes() {
        return this.todayTimes;
    }

    public String getOrderSeq() {
        return this.orderSeq;
    }

    public String getAntibiotic() {
        return this.antibiotic;
    }

    /**
     * Each setter assigns its field and returns this, so calls can be chained, as in new
     * PatOrder().setOrderNo("A").setSeries(2). That leaves orderNo "A", series 2, and every other
     * field at its default.
     */
    public PatOrder setOrderNo(final String orderNo) {
        this.orderNo = orderNo;
        return this;
    }

    public PatOrder setGroupNo(final String groupNo) {
        this.groupNo = groupNo;
        return this;
    }

    public PatOrder setOrderCode(final String orderCode) {
        this.orderCode = orderCode;
        return this;
    }

    public PatOrder setOrderName(final String orderName) {
        this.orderName = orderName;
        return this;
    }

    public PatOrder setDrugName(final String drugName) {
        this.drugName = drugName;
        return this;
    }

    public PatOrder setPatientId(final String patientId) {
        this.patientId = patientId;
        return this;
    }

    public PatOrder setVisitNo(final String visitNo) {
        this.visitNo = visitNo;
        return this;
    }

    public PatOrder setSeries(final int series) {
        this.series = series;
        return this;
    }

    public PatOrder setAdmissionId(final String admissionId) {
        this.admissionId = admissionId;
        return this;
    }

    public PatOrder setWardCode(final String wardCode) {
        this.wardCode = wardCode;
        return this;
    }

    public PatOrder setDeptCode(final String deptCode) {
        this.deptCode = deptCode;
        return this;
    }

    public PatOrder setDrugSpec(final String drugSpec) {
        this.drugSpec = drugSpec;
        return this;
    }

    public PatOrder setFrequencyCode(final String frequencyCode) {
        this.frequencyCode = frequencyCode;
        return this;
    }

    public PatOrder setFrequencyName(final String frequencyName) {
        this.frequencyName = frequencyName;
        return this;
    }

    public PatOrder setDosage(final String dosage) {
        this.dosage = dosage;
        return this;
    }

    public PatOrder setDosageUnit(final String dosageUnit) {
        this.dosageUnit = dosageUnit;
        return this;
    }

    public PatOrder setSupplyCode(final String supplyCode) {
        this.supplyCode = supplyCode;
        return this;
    }

    public PatOrder setSupplyName(final String supplyName) {
        this.supplyName = supplyName;
        return this;
    }

    public PatOrder setOrderStatus(final String orderStatus) {
        this.orderStatus = orderStatus;
        return this;
    }

    public PatOrder setOrderClass(final String orderClass) {
        this.orderClass = orderClass;
        return this;
    }

    public PatOrder setOrderClassName(final String orderClassName) {
        this.orderClassName = orderClassName;
        return this;
    }

    public PatOrder setLongOnceFlag(final String longOnceFlag) {
        this.longOnceFlag = longOnceFlag;
        return this;
    }

    public PatOrder setIsAux(final int isAux) {
        this.isAux = isAux;
        return this;
    }

    /**
     * The Date is kept by reference, not copied, so later changes the caller makes to that object
     * show through getStartTime().
     */
    public PatOrder setStartTime(final Date startTime) {
        this.startTime = startTime;
        return this;
    }

    public PatOrder setDoctorName(final String doctorName) {
        this.doctorName = doctorName;
        return this;
    }

    /**
     * As with the start time, the caller's Date object is stored itself. Passing null clears the
     * stop time.
     */
    public PatOrder setStopTime(final Date stopTime) {
        this.stopTime = stopTime;
        return this;
    }

    public PatOrder setStopDoctorId(final String stopDoctorId) {
        this.stopDoctorId = stopDoctorId;
        return this;
    }

    public PatOrder setStopDoctorName(final String stopDoctorName) {
        this.stopDoctorName = stopDoctorName;
        return this;
    }

    public PatOrder setSequenceNumber(final int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
        return this;
    }

    public PatOrder setIsSkinTest(final int isSkinTest) {
        this.isSkinTest = isSkinTest;
        return this;
    }

    public PatOrder setIsHighFlag(final int isHighFlag) {
        this.isHighFlag = isHighFlag;
        return this;
    }

    public PatOrder setRemark(final String remark) {
        this.remark = remark;
        return this;
    }

    public PatOrder setTodayTimes(final String todayTimes) {
        this.todayTimes = todayTimes;
        return this;
    }

    public PatOrder setOrderSeq(final String orderSeq) {
        this.orderSeq = orderSeq;
        return this;
    }

    public PatOrder setAntibiotic(final String antibiotic) {
        this.antibiotic = antibiotic;
        return this;
    }

    /**
     * A mutable collector with one field for each entity field. Set any subset of values, then
     * call build(). The builder can be reused: calling build() again makes another entity from the
     * same values, and values set between calls show up only in later results.
     */
    public static class PatOrderBuilder {
        /**
         * The builder's fields mirror the entity's field list one for one. Any field added to the
         * entity needs a matching field here, a setter method, a constructor parameter and a place
         * in the build() argument list, all in the same position.
         */
        private String orderNo;
        private String groupNo;
        private String orderCode;
        private String orderName;
        private String drugName;
        private String patientId;
        private String visitNo;
        /**
         * This int, like isAux, sequenceNumber, isSkinTest and isHighFlag below, starts at 0. A
         * built entity cannot tell "set to 0" apart from "never set".
         */
        private int series;
        private String admissionId;
        private String wardCode;
        private String deptCode;
        private String drugSpec;
        private String frequencyCode;
        private String frequencyName;
        private String dosage;
        private String dosageUnit;
        private String supplyCode;
        private String supplyName;
        private String orderStatus;
        private String orderClass;
        private String orderClassName;
        private String longOnceFlag;
        private int isAux;
        private Date startTime;
        private String doctorName;
        private Date stopTime;
        private String stopDoctorId;
        private String stopDoctorName;
        private int sequenceNumber;
        private int isSkinTest;
        private int isHighFlag;
        private String remark;
        private String todayTimes;
        private String orderSeq;
        private String antibiotic;

        /**
         * The constructor is package-private, so code outside this package has to get a builder
         * through PatOrder.builder().
         */
        PatOrderBuilder() {
        }

        /**
         * Each builder method stores its argument and returns this builder, so calls chain.
         * Setting the same value twice keeps only the last one.
         */
        public PatOrderBuilder orderNo(final String orderNo) {
            this.orderNo = orderNo;
            return this;
        }

        public PatOrderBuilder groupNo(final String groupNo) {
            this.groupNo = groupNo;
            return this;
        }

        public PatOrderBuilder orderCode(final String orderCode) {
            this.orderCode = orderCode;
            return this;
        }

        public PatOrderBuilder orderName(final String orderName) {
            this.orderName = orderName;
            return this;
        }

        public PatOrderBuilder drugName(final String drugName) {
            this.drugName = drugName;
            return this;
        }

        public PatOrderBuilder patientId(final String patientId) {
            this.patientId = patientId;
            return this;
        }

        public PatOrderBuilder visitNo(final String visitNo) {
            this.visitNo = visitNo;
            return this;
        }

        /**
         * Takes a primitive int, so a nullable Integer passed here is unboxed, and a null would
         * throw NullPointerException at the call site.
         */
        public PatOrderBuilder series(final int series) {
            this.series = series;
            return this;
        }

        public PatOrderBuilder admissionId(final String admissionId) {
            this.admissionId = admissionId;
            return this;
        }

        public PatOrderBuilder wardCode(final String wardCode) {
            this.wardCode = wardCode;
            return this;
        }

        public PatOrderBuilder deptCode(final String deptCode) {
            this.deptCode = deptCode;
            return this;
        }

        public PatOrderBuilder drugSpec(final String drugSpec) {
            this.drugSpec = drugSpec;
            return this;
        }

        public PatOrderBuilder frequencyCode(final String frequencyCode) {
            this.frequencyCode = frequencyCode;
            return this;
        }

        public PatOrderBuilder frequencyName(final String frequencyName) {
            this.frequencyName = frequencyName;
            return this;
        }

        public PatOrderBuilder dosage(final String dosage) {
            this.dosage = dosage;
            return this;
        }

        public PatOrderBuilder dosageUnit(final String dosageUnit) {
            this.dosageUnit = dosageUnit;
            return this;
        }

        public PatOrderBuilder supplyCode(final String supplyCode) {
            this.supplyCode = supplyCode;
            return this;
        }

        public PatOrderBuilder supplyName(final String supplyName) {
            this.supplyName = supplyName;
            return this;
        }

        public PatOrderBuilder orderStatus(final String orderStatus) {
            this.orderStatus = orderStatus;
            return this;
        }

        public PatOrderBuilder orderClass(final String orderClass) {
            this.orderClass = orderClass;
            return this;
        }

        public PatOrderBuilder orderClassName(final String orderClassName) {
            this.orderClassName = orderClassName;
            return this;
        }

        public PatOrderBuilder longOnceFlag(final String longOnceFlag) {
            this.longOnceFlag = longOnceFlag;
            return this;
        }

        public PatOrderBuilder isAux(final int isAux) {
            this.isAux = isAux;
            return this;
        }

        /**
         * Stores the Date reference itself. The built entity ends up holding that same object.
         */
        public PatOrderBuilder startTime(final Date startTime) {
            this.startTime = startTime;
            return this;
        }

        public PatOrderBuilder doctorName(final String doctorName) {
            this.doctorName = doctorName;
            return this;
        }

        public PatOrderBuilder stopTime(final Date stopTime) {
            this.stopTime = stopTime;
            return this;
        }

        public PatOrderBuilder stopDoctorId(final String stopDoctorId) {
            this.stopDoctorId = stopDoctorId;
            return this;
        }

        public PatOrderBuilder stopDoctorName(final String stopDoctorName) {
            this.stopDoctorName = stopDoctorName;
            return this;
        }

        public PatOrderBuilder sequenceNumber(final int sequenceNumber) {
            this.sequenceNumber = sequenceNumber;
            return this;
        }

        public PatOrderBuilder isSkinTest(final int isSkinTest) {
            this.isSkinTest = isSkinTest;
            return this;
        }

        public PatOrderBuilder isHighFlag(final int isHighFlag) {
            this.isHighFlag = isHighFlag;
            return this;
        }

        public PatOrderBuilder remark(final String remark) {
            this.remark = remark;
            return this;
        }

        public PatOrderBuilder todayTimes(final String todayTimes) {
            this.todayTimes = todayTimes;
            return this;
        }

        public PatOrderBuilder orderSeq(final String orderSeq) {
            this.orderSeq = orderSeq;
            return this;
        }

        public PatOrderBuilder antibiotic(final String antibiotic) {
            this.antibiotic = antibiotic;
            return this;
        }

        /**
         * Passes the 35 collected values to the full constructor in its parameter order. For
         * example, builder().orderNo("A").series(2).build() gives an entity whose orderNo is "A"
         * and series is 2, with every other String and Date null and every other int 0. Each call
         * makes a new PatOrder, but Date objects are shared by all entities built from this
         * builder.
         */
        public PatOrder build() {
            return new PatOrder(orderNo, groupNo, orderCode, orderName, drugName, patientId, visitNo, series, admissionId, wardCode, deptCode, drugSpec, frequencyCode, frequencyName, dosage, dosageUnit, supplyCode, supplyName, orderStatus, orderClass, orderClassName, longOnceFlag, isAux, startTime, doctorName, stopTime, stopDoctorId, stopDoctorName, sequenceNumber, isSkinTest, isHighFlag, remark, todayTimes, orderSeq, antibiotic);
        }

        /**
         * Joins every collected value into one string in field order. Null references print as
         * "null", and Dates use Date.toString(). The text describes the builder's current state,
         * not any entity built from it.
         */
        public String toString() {
            return "PatOrder.PatOrderBuilder(orderNo=" + this.orderNo + ", groupNo=" + this.groupNo + ", orderCode=" + this.orderCode + ", orderName=" + this.orderName + ", drugName=" + this.drugName + ", patientId=" + this.patientId + ", visitNo=" + this.visitNo + ", series=" + this.series + ", admissionId=" + this.admissionId + ", wardCode=" + this.wardCode + ", deptCode=" + this.deptCode + ", drugSpec=" + this.drugSpec + ", frequencyCode=" + this.frequencyCode + ", frequencyName=" + this.frequencyName + ", dosage=" + this.dosage + ", dosageUnit=" + this.dosageUnit + ", supplyCode=" + this.supplyCode + ", supplyName=" + this.supplyName + ", orderStatus=" + this.orderStatus + ", orderClass=" + this.orderClass + ", orderClassName=" + this.orderClassName + ", longOnceFlag=" + this.longOnceFlag + ", isAux=" + this.isAux + ", startTime=" + this.startTime + ", doctorName=" + this.doctorName + ", stopTime=" + this.stopTime + ", stopDoctorId=" + this.stopDoctorId + ", stopDoctorName=" + this.stopDoctorName + ", sequenceNumber=" + this.sequenceNumber + ", isSkinTest=" + this.isSkinTest + ", isHighFlag=" + this.isHighFlag + ", remark=" + this.remark + ", todayTimes=" + this.todayTimes + ", orderSeq=" + this.orderSeq + ", antibiotic=" + this.antibiotic + ")";
        }
    }
}
