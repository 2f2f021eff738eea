/*
 * Holds team-level patient statistics: a team id and name, a total of added customers, and one
 * PatientStatisticMemberRespDTO per member.
 */
package np.module.base.api.patient.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 患者数据统计 - 团队数据
 */
@Data
@Accessors(chain = true)
@Schema(description = "患者数据统计 - 响应")
public class PatientStatisticRespDTO {

    @Schema(description = "团队id")
    private String teamId;

    @Schema(description = "团队名称")
    private String teamName;

    /**
     * This total is stored, not computed from teamMemberData, so it matches the sum of the
     * members' addNum only if the filler makes it so.
     */
    @Schema(description = "团队新增客户总数")
    private Integer addTotalNum;

    @Schema(description = "团队成员数据")
    private List<PatientStatisticMemberRespDTO> teamMemberData;
}
