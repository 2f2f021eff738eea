/*
 * Returns one patient to the admin side, including the linked WeChat user, associated doctor
 * teams, base archive tags, case list and grouped archive fields.
 */
package np.module.system.controller.admin.patient.vo;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import np.module.base.api.tag.dto.TagLibDTO;

@Accessors(chain = true)
@Data
@ToString(callSuper = true)
@Schema(description = "客户中心模块 - 患者返回")
public class PatientRespVO {
    @Schema(description = "患者ID")
    private String id;

    @Schema(description = "患者姓名")
    private String name;

    /**
     * Kept as a String, unlike archiveTime, so its format comes from whatever fills it.
     */
    @Schema(description = "最近互动日期")
    private String lastContact;

    @Schema(description = "患者所关联医生团队")
    private List<String> teamIdList;

    @Schema(description = "建档基本字段")
    private List<TagLibDTO> patientBaseVOList;

    /**
     * Primary key of the linked WeChat user record, not the WeCom id in patientWechatId.
     */
    @Schema(description = "患者关联微信用户的主键id")
    private String wxUserId;

    @Schema(description = "患者关联微信用户的企微id")
    private String patientWechatId;

    @Schema(description = "患者个案")
    private List<PatientCaseVO> patientCaseVOList;

    /**
     * Groups lists of PatientArchiveVO.ArchiveTagDO entries under string keys.
     */
    @Schema(description = "患者档案字段列")
    private Map<String, List<PatientArchiveVO.ArchiveTagDO>> patientArchiveVOMap;

    @Schema(description = "建档时间")
    private LocalDateTime archiveTime;

}
