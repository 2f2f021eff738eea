/*
 * Holds one row of the WARDS table as a MyBatis-Plus entity. Each persisted field is bound to its
 * column by @TableId or @TableField, while batchType is marked exist = false and lives only in
 * memory. Instances come from one of three routes that all fill the same fields: the full
 * constructor, the empty constructor followed by chained setters, or builder(), whose build()
 * passes the collected values to the full constructor. Ward itself overrides no equals, hashCode
 * or toString, so two instances compare by identity.
 */
package np.edc.receive.common.dal.dataobject;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

/**
* <p>
* 病区信息视图
* </p>
*
*/
@TableName("WARDS")
public class Ward {

    /**
     * Primary key bound to WARD_INDEX_NO. As an Integer it stays null until set, as it does on a
     * Ward made by the empty constructor or by a builder that never calls id().
     */
    @TableId("WARD_INDEX_NO")
    private Integer id;

    /**
     * Separate from the integer key above; nothing in this class keeps the two in step, so callers
     * set each one themselves.
     */
    @TableField("WARD_ROW_ID")
    private String wardRowId;

    /**
     * 病区代码
     */
    @TableField("WARD_CODE")
    private String code;

    /**
     * 病区名称
     */
    @TableField("WARD_NAME")
    private String name;

    /**
     * 输入码
     */
    @TableField("INPUT_CODE")
    private String abb;

    /**
     * 所属科室代码
     */
    @TableField("DEPT_CODE")
    private String deptCode;

    /**
     * 所属科室名称
     */
    @TableField("DEPT_NAME")
    private String deptName;

    /**
     * 拼音
     */
    @TableField("PINYIN_CODE")
    private String pinyin;

    /**
     * 是否有效
     */
    @TableField("INVALID_FLAG")
    private Integer isValid;

    /**
     * Bound to IS_EMC and held as an Integer like isValid, so an absent value arrives as null
     * rather than zero; unboxing it without a null check throws NullPointerException.
     */
    @TableField("IS_EMC")
    private Integer isEmc;

    /**
     * 病区电话号码
     */
    @TableField("WARD_PHONE")
    private String phone;

    /**
     * 院区
     */
    @TableField("HOSPITAL_ID")
    private String hospitalId;

    /**
     * 人工添加
     */
    @TableField("MANUAL_ADD")
    private String manualAdd;

    /**
     * 创建时间
     */
    @TableField("CREATE_TIME")
    private Date createTime;

    /**
     * exist = false keeps this field out of the SQL MyBatis-Plus builds for WARDS, so a value set
     * here is never written by inserts or updates and is not filled by the default result mapping.
     */
    @TableField(exist = false)
    private String batchType;

    /**
     * Assigns all fifteen fields in declaration order without checks, so any argument may be null.
     * Eleven parameters are String, so a swapped pair still compiles, and build() depends on this
     * exact order; adding or reordering a field means changing both together.
     */
    public Ward(final Integer id, final String wardRowId, final String code, final String name, final String abb, final String deptCode, final String deptName, final String pinyin, final Integer isValid, final Integer isEmc, final String phone, final String hospitalId, final String manualAdd, final Date createTime, final String batchType) {
        this.id = id;
        this.wardRowId = wardRowId;
        this.code = code;
        this.name = name;
        this.abb = abb;
        this.deptCode = deptCode;
        this.deptName = deptName;
        this.pinyin = pinyin;
        this.isValid = isValid;
        this.isEmc = isEmc;
        this.phone = phone;
        this.hospitalId = hospitalId;
        this.manualAdd = manualAdd;
        this.createTime = createTime;
        this.batchType = batchType;
    }

    /**
     * Leaves every field null so that callers can fill the instance through the setters below.
     */
    public Ward() {
    }

    public Integer getId() {
        return this.id;
    }

    public String getWardRowId() {
        return this.wardRowId;
    }

    public String getCode() {
        return this.code;
    }

    public String getName() {
        return this.name;
    }

    public String getAbb() {
        return this.abb;
    }

    public String getDeptCode() {
        return this.deptCode;
    }

    public String getDeptName() {
        return this.deptName;
    }

    public String getPinyin() {
        return this.pinyin;
    }

    public Integer getIsValid() {
        return this.isValid;
    }

    public Integer getIsEmc() {
        return this.isEmc;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getHospitalId() {
        return this.hospitalId;
    }

    public String getManualAdd() {
        return this.manualAdd;
    }

    public Date getCreateTime() {
        return this.createTime;
    }

    public String getBatchType() {
        return this.batchType;
    }

    /**
     * Each setter stores its argument unchecked and returns this, so calls chain: new
     * Ward().setCode(c).setName(n) yields one Ward with both fields set.
     */
    public Ward setId(final Integer id) {
        this.id = id;
        return this;
    }

    public Ward setWardRowId(final String wardRowId) {
        this.wardRowId = wardRowId;
        return this;
    }

    public Ward setCode(final String code) {
        this.code = code;
        return this;
    }

    public Ward setName(final String name) {
        this.name = name;
        return this;
    }

    public Ward setAbb(final String abb) {
        this.abb = abb;
        return this;
    }

    public Ward setDeptCode(final String deptCode) {
        this.deptCode = deptCode;
        return this;
    }

    public Ward setDeptName(final String deptName) {
        this.deptName = deptName;
        return this;
    }

    public Ward setPinyin(final String pinyin) {
        this.pinyin = pinyin;
        return this;
    }

    public Ward setIsValid(final Integer isValid) {
        this.isValid = isValid;
        return this;
    }

    public Ward setIsEmc(final Integer isEmc) {
        this.isEmc = isEmc;
        return this;
    }

    public Ward setPhone(final String phone) {
        this.phone = phone;
        return this;
    }

    public Ward setHospitalId(final String hospitalId) {
        this.hospitalId = hospitalId;
        return this;
    }

    public Ward setManualAdd(final String manualAdd) {
        this.manualAdd = manualAdd;
        return this;
    }

    /**
     * Stores the given Date object itself, so changing that Date afterwards also changes this
     * Ward's createTime; getCreateTime likewise returns the same object.
     */
    public Ward setCreateTime(final Date createTime) {
        this.createTime = createTime;
        return this;
    }

    public Ward setBatchType(final String batchType) {
        this.batchType = batchType;
        return this;
    }


    /**
     * Returns a fresh builder on each call, so no builder is shared between callers.
     */
    public static WardBuilder builder() {
        return new WardBuilder();
    }

    /**
     * Mirrors every Ward field, including batchType, and collects values until build(); any field
     * never set stays null in the result.
     */
    public static class WardBuilder {
        private Integer id;
        private String wardRowId;
        private String code;
        private String name;
        private String abb;
        private String deptCode;
        private String deptName;
        private String pinyin;
        private Integer isValid;
        private Integer isEmc;
        private String phone;
        private String hospitalId;
        private String manualAdd;
        private Date createTime;
        private String batchType;

        
        /**
         * Package-private, so code outside this package gets a builder only through
         * Ward.builder().
         */
        WardBuilder() {
        }

        public WardBuilder id(final Integer id) {
            this.id = id;
            return this;
        }

        public WardBuilder wardRowId(final String wardRowId) {
            this.wardRowId = wardRowId;
            return this;
        }

        public WardBuilder code(final String code) {
            this.code = code;
            return this;
        }

        public WardBuilder name(final String name) {
            this.name = name;
            return this;
        }

        public WardBuilder abb(final String abb) {
            this.abb = abb;
            return this;
        }

        public WardBuilder deptCode(final String deptCode) {
            this.deptCode = deptCode;
            return this;
        }

        public WardBuilder deptName(final String deptName) {
            this.deptName = deptName;
            return this;
        }

        public WardBuilder pinyin(final String pinyin) {
            this.pinyin = pinyin;
            return this;
        }

        public WardBuilder isValid(final Integer isValid) {
            this.isValid = isValid;
            return this;
        }

        public WardBuilder isEmc(final Integer isEmc) {
            this.isEmc = isEmc;
            return this;
        }

        public WardBuilder phone(final String phone) {
            this.phone = phone;
            return this;
        }

        public WardBuilder hospitalId(final String hospitalId) {
            this.hospitalId = hospitalId;
            return this;
        }

        public WardBuilder manualAdd(final String manualAdd) {
            this.manualAdd = manualAdd;
            return this;
        }

        public WardBuilder createTime(final Date createTime) {
            this.createTime = createTime;
            return this;
        }

        public WardBuilder batchType(final String batchType) {
            this.batchType = batchType;
            return this;
        }

        /**
         * Creates a new Ward from the current values on each call, so calling build() twice gives
         * two separate objects, and later builder calls do not affect a Ward already built.
         */
        public Ward build() {
            return new Ward(this.id, this.wardRowId, this.code, this.name, this.abb, this.deptCode, this.deptName, this.pinyin, this.isValid, this.isEmc, this.phone, this.hospitalId, this.manualAdd, this.createTime, this.batchType);
        }

        /**
         * Describes the builder's pending values, not a built Ward; an unset field prints as null.
         */
        @Override
        public String toString() {
            return "Ward.WardBuilder(id=" + this.id + ", wardRowId=" + this.wardRowId + ", code=" + this.code + ", name=" + this.name + ", abb=" + this.abb + ", deptCode=" + this.deptCode + ", deptName=" + this.deptName + ", pinyin=" + this.pinyin + ", isValid=" + this.isValid + ", isEmc=" + this.isEmc + ", phone=" + this.phone + ", hospitalId=" + this.hospitalId + ", manualAdd=" + this.manualAdd + ", createTime=" + this.createTime + ", batchType=" + this.batchType + ")";
        }
    }
}
