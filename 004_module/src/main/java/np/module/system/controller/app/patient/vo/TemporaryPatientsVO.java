/*
 * Holds a patient's WeChat user, scene, team and name with a delete-all flag; instances come from
 * the Lombok builder or from chained setters.
 */
package np.module.system.controller.app.patient.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Builder;
import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Builder
@Accessors(chain = true)
public class TemporaryPatientsVO implements Serializable {
    @Schema(description = "患者关联的微信ID")
    private String patientWxUserId;

    @Schema(description = "场景ID")
    private String sceneId;

    @Schema(description = "团队ID")
    private String teamId;

    /**
     * Primitive, so it is false unless set; Lombok names its accessors isAllDelete() and
     * setAllDelete().
     */
    @Schema(description = "是否全部删除")
    private boolean isAllDelete;

    @Schema(description = "患者名称")
    private String patientName;
}
