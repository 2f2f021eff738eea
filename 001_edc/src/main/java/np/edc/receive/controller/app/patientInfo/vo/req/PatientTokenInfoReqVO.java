/*
 * Request body holding one token string for the internet-hospital patient lookup.
 */
package np.edc.receive.controller.app.patientInfo.vo.req;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;
import lombok.experimental.Accessors;

@Schema(description = "数据对接层 - 互联联网医院患者信息 Request VO")
@Data
@Accessors(chain = true)
public class PatientTokenInfoReqVO {

    private String token;

}
