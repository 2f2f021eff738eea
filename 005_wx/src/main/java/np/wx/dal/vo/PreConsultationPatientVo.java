/*
 * Serializable holder of five string identifiers, with Lombok-generated accessors, setters that
 * return this for chaining, and a builder.
 */
package np.wx.dal.vo;

import java.io.Serializable;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Builder
@Accessors(chain = true)
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class PreConsultationPatientVo implements Serializable {
    private String patientId;
    private String preConsultationLibId;
    private String sender;
    private String eventId;
    private String teamId;
}
