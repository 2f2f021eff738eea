/*
 * Link entity for the patients_team table, where each row pairs one patient id with one group chat
 * id.
 */
package np.module.base.dal.dataobject.patient;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * 群患者关联
 */
@TableName(value = "patients_team")
@EqualsAndHashCode(callSuper = true)
@Data
@Accessors(chain = true)
@ToString(callSuper = true)
public class PatientsTeamDO extends BaseDO {

    /**
     * Database auto-increment key, which MyBatis-Plus writes back into this field after an insert.
     */
    @TableId(type = IdType.AUTO)
    private Long id;
    /**
     * 患者id
     */
    private String patientId;
    /**
     * 群聊id
     */
    private String teamId;

}
