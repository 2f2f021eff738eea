/*
 * Full detail of one questionnaire for display or editing. It carries the identity, type, status,
 * owning team, send and reclaim counts, content in text and data forms, cover, display switches,
 * score rules, audit fields, and a flag for whether it was already sent to a given patient.
 */
package np.module.base.api.questionnaire.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

import np.module.base.api.questionnaire.dto.QuestionnaireRuleInfoDTO;

/**
 * 问卷详情 - 响应
 */
@Data
@Accessors(chain = true)
@Schema(description = "问卷详情 - 响应")
public class QuestionDetailRespDTO {

    @Schema(description = "问卷id")
    private String id;

    @Schema(description = "问卷名称")
    private String name;

    @Schema(description = "问卷类型")
    private String type;

    @Schema(description = "状态")
    private String status;

    @Schema(description = "团队id")
    private String teamId;

    @Schema(description = "团队名称")
    private String teamName;

    /**
     * The send and reclaim counts are stored separately, and no rate is derived here.
     */
    @Schema(description = "发送数")
    private Integer sendNum;

    @Schema(description = "回收数")
    private Integer reclaimNum;

    /**
     * Content comes in two forms, text and data, matching the two content fields of
     * QuestionnaireSaveReqDTO.
     */
    @Schema(description = "问卷内容文本")
    private String contentText;

    @Schema(description = "问卷内容数据")
    private String contentData;

    @Schema(description = "封面地址")
    private String coverUrl;

    /**
     * The display switches are Strings here, as in the save request, while PatientResultRespDTO
     * uses Booleans.
     */
    @Schema(description = "是否展示结果")
    private String resultShow;

    @Schema(description = "是否展示得分")
    private String scoreShow;

    @Schema(description = "结果规则")
    private List<QuestionnaireRuleInfoDTO> ruleInfoDTOList;

    /**
     * This flag matters only when a patient id is given in the query, as QuestionnaireListReqDTO
     * allows.
     */
    @Schema(description = "是否已推送给该患者")
    private Boolean sendFlag;

    @Schema(description = "创建人")
    private String creator;

    @Schema(description = "创建时间")
    private LocalDateTime createTime;
}
