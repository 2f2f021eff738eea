/*
 * Reports whether the patient has an archive in one team, identified by its ID and name.
 */
package np.module.system.controller.app.patient.vo.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

@Accessors(chain = true)
@Data
public class PatientArchiveTeamRespVO {

    /**
     * A wrapper Boolean, so it can be null; Lombok names its getter getIsArchive().
     */
    @Schema(description = "是否在该团队建档")
    private Boolean isArchive;

    @Schema(description = "团队Id")
    private String teamId;

    @Schema(description = "团队名称")
    private String name;

}
