package np.module.system.controller.admin.questionnaire.vo.resp;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import np.module.base.api.questionnaire.dto.QuestionnaireSubjectDTO;

/**
 * @title: QuestionnaireSubjectRespVO
 */
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Data
public class QuestionnaireSubjectRespVO extends QuestionnaireSubjectDTO {
}
