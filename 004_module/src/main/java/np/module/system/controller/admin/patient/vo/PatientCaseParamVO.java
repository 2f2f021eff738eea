/*
 * Holds patient, team and hosp identifiers, plus a list of patient ids.
 */
package np.module.system.controller.admin.patient.vo;

import lombok.Builder;
import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

/**
 * Only builder() creates instances outside this package, and the chained setters return this so
 * updates can be strung together.
 */
@Data
@Builder
@ToString
@Accessors(chain = true)
public class PatientCaseParamVO implements Serializable {
    private String patientId;
    private String teamId;
    private List<String> patientIdList;
    private String hospId;
}
