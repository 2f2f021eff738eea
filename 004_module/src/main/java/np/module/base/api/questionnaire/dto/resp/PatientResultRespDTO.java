/*
 * A patient's result for one questionnaire. It names the questionnaire, account set, patient and
 * WeChat user, then gives the score, the matched result and detail, and the content data. Boolean
 * flags say whether to show the result and score and whether the questionnaire is finished. It
 * ends with the submit time, per-question answers and sub-results.
 */
package np.module.base.api.questionnaire.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

import np.module.base.api.questionnaire.dto.QuestionResultDTO;
import np.module.base.api.questionnaire.dto.QuestionResultInfoDTO;

/**
 * 患者问卷结果 - 响应
 */
@Data
@Accessors(chain = true)
@Schema(description = "患者问卷结果 - 响应")
public class PatientResultRespDTO {

    @Schema(description = "问卷id")
    private String quesId;

    @Schema(description = "问卷名称")
    private String quesName;

    @Schema(description = "帐套id")
    private String hospId;

    @Schema(description = "患者id")
    private String patientId;

    @Schema(description = "患者姓名")
    private String patientName;

    @Schema(description = "微信用户id")
    private String wxUserId;

    /**
     * The total is an Integer; QuestionDetailDTO uses Doubles for per-question scores.
     */
    @Schema(description = "总分")
    private Integer totalScore;

    /**
     * Result and detail mirror the fields of the rule that QuestionnaireRuleInfoDTO links to a
     * score range.
     */
    @Schema(description = "结果")
    private String result;

    @Schema(description = "结果详情")
    private String detail;

    @Schema(description = "问卷内容数据")
    private String contentData;

    /**
     * These flags are Boolean wrappers, so null means unset, not false.
     */
    @Schema(description = "是否展示结果")
    private Boolean resultShow;

    @Schema(description = "是否展示得分")
    private Boolean scoreShow;

    @Schema(description = "是否已完成")
    private Boolean finish;

    /**
     * This is about the patient, not the questionnaire, and it sits beside finish, which is about
     * this submission.
     */
    @Schema(description = "患者是否已建档")
    private Boolean archive;

    @Schema(description = "提交时间")
    private LocalDateTime submitTime;

    @Schema(description = "题目回答")
    private List<QuestionResultInfoDTO> resultList;

    @Schema(description = "分项结果")
    private List<QuestionResultDTO> subResultList;
}
