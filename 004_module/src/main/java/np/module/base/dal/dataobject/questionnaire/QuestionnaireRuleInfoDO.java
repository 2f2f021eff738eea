package np.module.base.dal.dataobject.questionnaire;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * 问卷规则详情
 *
 *
 * @package_name np.module.base.dal.dataobject.questionnaire
 */
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
@TableName("questionnaire_rule_info")
@Data
public class QuestionnaireRuleInfoDO extends BaseDO {
    // id
    @TableId
    private String id;
    //问卷表id字段
    private String quesId;
    // 最小分数
    private Integer minScore;
    // 最大分数
    private Integer maxScore;
    // 结果
    private String result;
    //详情
    private String detail;
}
