/*
 * Maps one row of team_education_stats_record, tying a team id and name to a month string, integer
 * counts and BigDecimal rates; Lombok gives chained setters and equality that includes BaseDO
 * fields.
 */
package np.edc.receive.common.dal.dataobject.microprogram;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.math.BigDecimal;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import np.framework.mybatis.core.dataobject.BaseDO;

@TableName("team_education_stats_record")
@Data
@Accessors(chain = true)
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class TeamEducationStatsRecordDO extends BaseDO {

    /**
     * Declares id as the MyBatis-Plus primary key column.
     */
    @TableId
    private String id;

    private String teamId;

    private String teamName;

    private Integer newPatientNum;

    private Integer pushPatientNum;

    private BigDecimal educationRate;

    private Integer senNum;

    private Integer readNum;

    private BigDecimal readRate;

    private String statsMonth;

}
