/*
 * Ties a micro program and a team to one ward by code and name, with a bed count, a scene id and
 * that scene's QR code. It also carries a list of ward items typed as HospitalEnumRespDTO, the
 * same item type MicroProgramTeamRespDTO uses for its teams.
 */
package np.module.base.api.microProgram.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

import np.module.base.api.hospital.dto.resp.HospitalEnumRespDTO;

/**
 * 团队病区配置
 */
@Data
@Accessors(chain = true)
@Schema(description = "团队病区配置")
public class EducationTeamWardRespDTO {

    @Schema(description = "主键")
    private String id;

    @Schema(description = "微程序id")
    private String programId;

    @Schema(description = "团队id")
    private String teamId;

    @Schema(description = "病区编码")
    private String wardCode;

    @Schema(description = "病区名称")
    private String wardName;

    @Schema(description = "床位数")
    private Integer bedNum;

    @Schema(description = "场景id")
    private String sceneId;

    @Schema(description = "场景二维码")
    private String sceneQrCode;

    /**
     * Separate from wardCode and wardName above: those name the single configured ward, while this
     * list holds ward entries as enum-style items.
     */
    @Schema(description = "病区列表")
    private List<HospitalEnumRespDTO> wardList;
}
