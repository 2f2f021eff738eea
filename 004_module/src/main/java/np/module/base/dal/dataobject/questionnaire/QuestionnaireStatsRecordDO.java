package np.module.base.dal.dataobject.questionnaire;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;
import np.module.base.enums.questionnaire.QuestionnaireTypeEnum;

/**
 * 问卷统计记录
 *
 *
 * @package_name np.module.base.dal.dataobject.questionnaire
 */
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
@TableName("questionnaire_stats_record")
@Data
public class QuestionnaireStatsRecordDO extends BaseDO {
    // id
    @TableId
    private String id;
    // 问卷表id字段
    private String quesId;
    // 问卷类别
    private QuestionnaireTypeEnum sourceType;
    // 团队id字段
    private String teamId;
    // 发送数量
    private Integer sendNum;
    // 回收数量
    private Integer reclaimNum;
    // 问卷分数
    private Double score;
    // 问卷总分数
    private Double totalScore;
    // 统计时间
    private LocalDateTime statsTime;
    // 撤回数量
    private Integer withdrawNum;
}
