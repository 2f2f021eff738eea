/*
 * Serializable holder for lists of patient, questionnaire and attachment ids plus send details,
 * with Lombok-generated accessors and a builder.
 */
package np.wx.dal.vo.questionnaire;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Builder;
import lombok.Data;
import lombok.experimental.Accessors;

/**
 * Setters return the object itself, so calls can be chained after building.
 */
@Data
@Builder
@Accessors(chain = true)
public class QuestionnairePatientParamVo implements Serializable {

    private List<String> attachmentIds;

    private LocalDateTime sendTime;

    private List<String> patientIds;

    private List<String> quesIds;

    private String sender;

    private String eventId;

    /** 发送类型 */
    private String sendType;

    /** 发送来源 */
    private String source;

    private String teamId;
}
