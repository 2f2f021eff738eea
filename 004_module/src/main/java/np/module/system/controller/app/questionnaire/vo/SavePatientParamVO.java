/*
 * Plain holder of five string fields, with getters, setters, equals, hashCode and toString all
 * generated by Lombok.
 */
package np.module.system.controller.app.questionnaire.vo;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * With chain accessors each setter returns this, so calls such as setQuesId(a).setPatientId(b) can
 * be strung together.
 */
@Setter
@Getter
@EqualsAndHashCode
@ToString
@Accessors(chain = true)
public class SavePatientParamVO {
    private String quesId;

    private String hospId;

    private String eventId;

    private String patientId;

    private String sender;
}
