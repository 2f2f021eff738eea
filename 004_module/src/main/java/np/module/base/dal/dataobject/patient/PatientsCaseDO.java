/*
 * Maps one row of the patients_case table to a MyBatis-Plus entity, linking a patient to the
 * adding user, a team and an organisation, with the time of adding held as a LocalDateTime.
 */
package np.module.base.dal.dataobject.patient;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * Setters return this so calls chain, and equality and toString include BaseDO fields.
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@TableName("patients_case")
public class PatientsCaseDO extends BaseDO {

    /**
     * id
     */
    @TableId
    private String id;
    /**
     * 患者id
     */
    private String patientId;
    /**
     * 添加用户id
     */
    private String addUserId;
    /**
     * 团队id
     */
    private String teamId;
    /**
     * 添加时间
     */
    private LocalDateTime addTime;

    /**
     * 机构id
     */
    private String hospId;
}
