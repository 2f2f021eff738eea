package np.wx.dal.dataobject.patient;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * 患者团队关联表 DO：对应数据库表 patients_team。
 *
 * <p>使用 AUTO 主键自增。</p>
 */
@TableName("patients_team")
@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
public class PatientsTeamDO extends BaseDO {

    /** 自增 ID，使用数据库自增策略。 */
    @TableId(type = IdType.AUTO)
    private Long id;

    /** 患者 ID。 */
    private String patientId;

    /** 所属团队 ID。 */
    private String teamId;

}
