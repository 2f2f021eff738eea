/*
 * Holds patient and user identifiers, each either as a single value or as a list.
 */
package np.module.system.controller.admin.patient.vo;

import lombok.Builder;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

/**
 * Lombok generates no public constructor here, so callers create instances through builder().
 */
@Data
@Builder
@Accessors(chain = true)
public class PatientAssociationVO implements Serializable {
    private String patientId;
    private List<String> patientIds;
    private String wxUserId;
    private List<String> wxUserIds;
}
