/*
 * Holds one patient's hospital-stay data: id, admit and discharge Dates, type, admit diagnosis and
 * ward, with chainable Lombok accessors.
 */
package np.message.api.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;
import lombok.experimental.Accessors;

import java.util.Date;

@Data
@Accessors(chain = true)
@Schema(description = "患者住院消息 - 请求")
public class PatientMessageReqDTO {

    private String patientId;
    private Date admitDate;
    private Date dischargeDate;
    private String type;
    private String admitDiagName;
    private String wardCode;
}
