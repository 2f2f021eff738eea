/*
 * Extends the inpatient record data object with three extra string fields; Lombok equality and
 * toString include the parent's fields, and setters return this for chaining.
 */
package np.module.system.controller.admin.microProgram.education.vo;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import np.module.base.dal.dataobject.patient.PatientInHospRecordDO;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
public class EducationPatientVO extends PatientInHospRecordDO {
    private String pId;
    private String archiveType;
    private String wxUserId;
}
