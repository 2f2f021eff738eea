/*
 * Carries the request fields for getQuestionnaireResult: questionnaire, patient, event and
 * questionnaire-patient ids, a send date, and an embedded QuestionnairePatientDO.
 */
package np.module.system.controller.app.questionnaire.vo;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import np.module.base.dal.dataobject.questionnaire.QuestionnairePatientDO;

@Builder
@Setter
@Getter
@EqualsAndHashCode
@ToString
@Accessors(chain = true)
public class QuestionnaireResultReqVO {
    private String quesId;

    private String patientId;

    /**
     * Kept as a String, so its format is whatever callers send.
     */
    private String sendDate;

    private String eventId;

    private QuestionnairePatientDO quesPatientDO;

    private String quesPatientId;
}
