package np.module.base.dal.dataobject.microProgram;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * 微信小程序团队确认表，DO： 用于对应数据库对象
 *
 */
@TableName("micro_program_team")
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
public class MicroProgramTeamDO extends BaseDO {
    /**
     * 主键id
     */
    @TableId
    private String id;
    /**
     * 团队id
     */
    private String teamId;

    /**
     * 团队名称
     */
    private String teamName;

    /**
     * 应用名称
     */
    private String programName;

    /**
     * 应用自己的Id
     */
    private String microProgramLibId;

}
