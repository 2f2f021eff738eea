/*
 * Submission of one completed questionnaire. It names the send record, questionnaire, patient,
 * event and send date, plus the score, fill time, submitter and test marker. It then carries
 * per-question answers and per-dimension sub-results.
 */
package np.module.base.api.questionnaire.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

import np.module.base.api.questionnaire.dto.QuestionResultDTO;
import np.module.base.api.questionnaire.dto.QuestionResultInfoDTO;

/**
 * 问卷提交 - 请求
 */
@Data
@Accessors(chain = true)
@Schema(description = "问卷提交 - 请求")
public class QuestionnaireResultReqDTO {

    @Schema(description = "问卷发送记录id")
    private String quesPatientId;

    @Schema(description = "问卷id")
    private String quesId;

    @Schema(description = "患者id")
    private String patientId;

    @Schema(description = "事件id")
    private String eventId;

    /**
     * The date arrives as text in yyyy-MM-dd form and is not parsed by this class.
     */
    @Schema(description = "发送日期 yyyy-MM-dd")
    private String sendDate;

    /**
     * totalScore is supplied by the caller; nothing here sums the scores in resultList.
     */
    @Schema(description = "总分")
    private Integer totalScore;

    @Schema(description = "填写时长")
    private Integer writeDuration;

    @Schema(description = "提交人id")
    private String submitUserId;

    /**
     * Holds an enum constant's name as plain text, so its spelling must match that name.
     */
    @Schema(description = "提交人类型（UserTypeEnum 名称）")
    private String submitUserType;

    /**
     * The marker is a String, not a Boolean, so the receiver compares text such as "true".
     */
    @Schema(description = "是否测试（true 不保存）")
    private String isTest;

    @Schema(description = "帐套id")
    private String hospId;

    @Schema(description = "发送人")
    private String sender;

    @Schema(description = "题目回答")
    private List<QuestionResultInfoDTO> resultList;

    @Schema(description = "分项结果")
    private List<QuestionResultDTO> subResultList;
}
