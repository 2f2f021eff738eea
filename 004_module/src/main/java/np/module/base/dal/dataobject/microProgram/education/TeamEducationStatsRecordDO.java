package np.module.base.dal.dataobject.microProgram.education;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.math.BigDecimal;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * <p>
 * 团队宣教统计表
 * </p>
 *
 */
@Accessors(chain = true)
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@TableName("team_education_stats_record")
public class TeamEducationStatsRecordDO extends BaseDO {

    /**
     * 主键
     */
    @TableId
    private String id;

    /**
     * 团队ID
     */
    private String teamId;

    /**
     * 团队名称
     */
    private String teamName;

    /**
     * 月新增患者数
     */
    private Integer newPatientNum;

    /**
     * 月已推送患者数
     */
    private Integer pushPatientNum;

    /**
     * 月宣教率
     */
    private BigDecimal educationRate;

    /**
     * 月已发送（推送）次数
     */
    private Integer senNum;

    /**
     * 月已阅读次数
     */
    private Integer readNum;

    /**
     * 月已阅读率
     */
    private BigDecimal readRate;

    /**
     * 统计月份
     */
    private String statsMonth;

}
