/*
 * Describes one questionnaire response row: team, patient, answer text, push method, and send and
 * submit times, with Lombok-built chainable accessors plus equals, hashCode and toString.
 */
package np.module.system.controller.admin.questionnaire.vo.resp;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.util.Date;

/**
 * @title: QuestionnaireScoreRespVO
 */
@Accessors(chain = true)
@EqualsAndHashCode
@ToString
@Data
public class QuestionnaireScoreRespVO {
    @Schema(description = "团队名称")
    private String teamName;

    @Schema(description = "调查对象（患者姓名）")
    private String patientName;

    @Schema(description = "门诊号或住院号")
    private String patientNo;

    @Schema(description = "答卷选项")
    private String question;

    @Schema(description = "推送方式")
    private String sendType;

    @Schema(description = "发送时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date sendTime;

    @Schema(description = "回收时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date submitTime;
}
