/*
 * Request body carrying patient and doctor-team identifiers for binding teams to patients; Lombok
 * generates a builder plus accessors whose setters return the object for chaining.
 */
package np.module.system.controller.app.patient.vo;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Builder;
import lombok.Data;
import lombok.experimental.Accessors;

import java.util.List;

@Schema(description = "患者小程序端 - 绑定医生团队到患者 Request VO")
@Builder
@Data
@Accessors(chain = true)
public class AddPatientToDoctorTeamVO {
    @Schema(description = "患者ID", requiredMode = Schema.RequiredMode.REQUIRED, example = "100153")
    private String patientId;
    /**
     * Has no Schema annotation, so the generated API description leaves it out, unlike the single
     * patientId above.
     */
    private List<String> patientIdList;
    @Schema(description = "团队ID")
    private String teamId;
    @Schema(description = "场景ID；如果传入场景ID，那么需要查询出对应的团队ID，再入库")
    private String sceneId;
    @Schema(description = "团队ID列表")
    private List<String> teamIdList;
    @Schema(description = "患者关联的微信号ID")
    private String patientWxUserId;
}
