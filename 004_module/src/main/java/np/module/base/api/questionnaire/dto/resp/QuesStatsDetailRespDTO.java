/*
 * One questionnaire send record in the collection detail view. It covers the patient and their
 * WeChat user, the inpatient number, the team, the sender, how and from where it was sent, the
 * status, a positive flag, the send and submit times, and the questions with their answers.
 */
package np.module.base.api.questionnaire.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

import np.module.base.api.questionnaire.dto.QuestionDetailDTO;

/**
 * 问卷回收详情 - 响应
 */
@Data
@Accessors(chain = true)
@Schema(description = "问卷回收详情 - 响应")
public class QuesStatsDetailRespDTO {

    @Schema(description = "问卷发送记录id")
    private String id;

    @Schema(description = "患者id")
    private String patientId;

    @Schema(description = "患者姓名")
    private String patientName;

    @Schema(description = "患者微信用户id")
    private String patientWxUserId;

    @Schema(description = "住院号")
    private String inHospNo;

    @Schema(description = "团队id")
    private String teamId;

    @Schema(description = "团队名称")
    private String teamName;

    /**
     * Despite its name, this field holds the questionnaire's name.
     */
    @Schema(description = "问卷名称")
    private String content;

    /**
     * sender holds an id and senderName holds its display text; both are sent so the client needs
     * no lookup.
     */
    @Schema(description = "发送人")
    private String sender;

    @Schema(description = "发送人名称")
    private String senderName;

    @Schema(description = "发送方式")
    private String sendType;

    @Schema(description = "来源")
    private String source;

    @Schema(description = "状态")
    private String status;

    @Schema(description = "是否阳性")
    private String positive;

    @Schema(description = "发送时间")
    private LocalDateTime sendTime;

    /**
     * actionTime is null-able and, with status, tells whether the patient has submitted yet.
     */
    @Schema(description = "提交时间")
    private LocalDateTime actionTime;

    /**
     * Each entry is a QuestionDetailDTO tree, with options nested under children and answers and
     * scores set per question.
     */
    @Schema(description = "题目及回答")
    private List<QuestionDetailDTO> questionList;
}
