/*
 * Program detail together with its linked teams. It holds the same program fields as
 * MicroProgramListRespDTO, without the single teamId and teamName and without the timestamps. It
 * adds a list of teams instead, so one program can show many teams, whereas a list row names only
 * one.
 */
package np.module.base.api.microProgram.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

import np.module.base.api.hospital.dto.resp.HospitalEnumRespDTO;

/**
 * 微程序团队详情 - 响应
 */
@Data
@Accessors(chain = true)
@Schema(description = "微程序团队详情 - 响应")
public class MicroProgramTeamRespDTO {

    @Schema(description = "主键")
    private String id;

    @Schema(description = "微程序名称")
    private String programName;

    @Schema(description = "场景类型")
    private String programSceneType;

    @Schema(description = "封面资源id")
    private String programCoverId;

    @Schema(description = "封面地址")
    private String programCoverUrl;

    @Schema(description = "描述")
    private String programDesc;

    @Schema(description = "接入方式")
    private String accessType;

    @Schema(description = "患者服务类型")
    private String patientServiceType;

    @Schema(description = "小程序id")
    private String mpId;

    @Schema(description = "微程序地址")
    private String programUrl;

    @Schema(description = "应用登录地址")
    private String appLoginUrl;

    @Schema(description = "登录地址")
    private String loginUrl;

    @Schema(description = "服务类型")
    private String programServiceType;

    @Schema(description = "创建人")
    private String creator;

    /**
     * Each linked team is an enum-style HospitalEnumRespDTO item rather than a bare teamId string.
     * EducationTeamWardRespDTO uses the same item type for wards.
     */
    @Schema(description = "关联团队")
    private List<HospitalEnumRespDTO> teamList;
}
