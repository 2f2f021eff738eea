/*
 * Adds the questionnaire name to the stored statistics record; equals, hashCode and toString also
 * cover the inherited fields because callSuper is true.
 */
package np.module.system.controller.admin.questionnaire.vo;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import np.module.base.dal.dataobject.questionnaire.QuestionnaireStatsRecordDO;

/**
 * 问卷统计结果记录
*/
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Data
@Accessors(chain = true)

public class QuestionnaireStatsResultVO extends QuestionnaireStatsRecordDO {

    @Schema(description = "问卷名称")
    private String quesName;
}
