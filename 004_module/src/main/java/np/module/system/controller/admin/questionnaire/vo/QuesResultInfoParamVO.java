/*
 * Holds criteria for querying questionnaire results: single IDs and ID lists for questionnaires,
 * patients and patient questionnaires, plus flags and a time window, built through the Lombok
 * builder.
 */
package np.module.system.controller.admin.questionnaire.vo;

import lombok.Builder;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

@Data
@Builder
@Accessors(chain = true)
public class QuesResultInfoParamVO implements Serializable {
    // 问卷ID
    private String quesId;
    // 问卷ID集合
    private List<String> quesIdList;
    // 患者ID
    private String patientId;
    // 患者ID集合
    private List<String> patientIdList;
    // 患者问卷ID
    private String quesPatientId;
    // 患者问卷ID集合
    private List<String> quesPatientIdList;
    /**
     * Boxed Booleans, so each flag can stay null, which is distinct from false.
     */
    private Boolean positive;
    private Boolean patientIdNotNull;
    private Boolean answerNotNull;
    /**
     * Bounds of a time window; both can be left null.
     */
    private Date startTime;
    private Date endTime;

}
