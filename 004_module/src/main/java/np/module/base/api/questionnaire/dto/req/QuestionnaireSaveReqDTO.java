/*
 * Request to create or update a questionnaire. It carries the name, typed category, content in
 * text and data forms, the team, cover, status, display switches, account set, operator and a list
 * of score-to-result rules.
 */
package np.module.base.api.questionnaire.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

import np.module.base.api.questionnaire.dto.QuestionnaireRuleInfoDTO;
import np.module.base.enums.questionnaire.QuestionnaireTypeEnum;

/**
 * 问卷保存 - 请求
 */
@Data
@Accessors(chain = true)
@Schema(description = "问卷保存 - 请求")
public class QuestionnaireSaveReqDTO {

    @Schema(description = "问卷id")
    private String id;

    @Schema(description = "问卷名称")
    private String name;

    /**
     * Because the type is an enum, a JSON value that does not match a QuestionnaireTypeEnum
     * constant fails when the request is read.
     */
    @Schema(description = "问卷类型")
    private QuestionnaireTypeEnum type;

    @Schema(description = "问卷内容文本")
    private String contentText;

    @Schema(description = "问卷内容数据")
    private String contentData;

    @Schema(description = "团队id")
    private String teamId;

    @Schema(description = "封面地址")
    private String coverUrl;

    @Schema(description = "状态")
    private String status;

    /**
     * The two display switches are Strings here but Booleans in PatientResultRespDTO, so they must
     * be converted between the two.
     */
    @Schema(description = "是否展示结果")
    private String resultShow;

    @Schema(description = "是否展示得分")
    private String scoreShow;

    @Schema(description = "帐套id")
    private String hospId;

    @Schema(description = "操作人")
    private String creator;

    /**
     * Rules travel as QuestionnaireRuleInfoDTO items, and each item maps a score range to a
     * result.
     */
    @Schema(description = "结果规则")
    private List<QuestionnaireRuleInfoDTO> ruleInfoDTOList;
}
