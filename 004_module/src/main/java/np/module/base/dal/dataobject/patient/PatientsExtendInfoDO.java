/*
 * Entity for the patients_extend_info table, holding a free-text remark for the patient named by
 * patientId, with the same chained Lombok accessors as the other patient entities.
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
 * 患者扩展信息表
 */
@TableName(value = "patients_extend_info")
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class PatientsExtendInfoDO extends BaseDO {

    /**
     * Own String key, separate from patientId, assigned by the global id strategy.
     */
    @TableId
    private String id;

    /**
     * 患者id
     */
    private String patientId;
    /**
     * 备注
     */
    private String remark;
}
