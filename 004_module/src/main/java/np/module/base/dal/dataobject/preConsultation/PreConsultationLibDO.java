/*
 * Maps one row of the pre_consultation_lib table as a MyBatis-Plus entity. Lombok generates
 * getters and setters that return this for chaining, plus equals, hashCode and toString that also
 * cover the fields inherited from BaseDO.
 */
package np.module.base.dal.dataobject.preConsultation;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * 预问诊模板
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
@TableName("pre_consultation_lib")
public class PreConsultationLibDO extends BaseDO {
    /**
     * Marked as the table's primary key, so MyBatis-Plus uses it for by-id lookups, updates and
     * deletes.
     */
    @TableId
    private String id;
    private String name;
    private Integer sendNum;
    private Integer reclaimNum;
    private String teamId;
    private String chiefComplaint;
    private String presentIllness;
    /* 其它资料 */
    private String otherMaterial;
    /* 封面地址 */
    private String coverUrl;
    /* 状态 */
    private String status;
    /* 医院ID */
    private String hospId;
}
