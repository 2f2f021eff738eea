/*
 * Holds one team member's row in the patient statistics: how many customers the member added, when
 * they last added one, and that intake split into archived and unarchived patients.
 */
package np.module.base.api.patient.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 患者数据统计 - 成员数据
 */
@Data
@Accessors(chain = true)
@Schema(description = "患者数据统计 - 成员")
public class PatientStatisticMemberRespDTO {

    @Schema(description = "成员id")
    private String userId;

    @Schema(description = "成员名称")
    private String userName;

    @Schema(description = "新增客户数")
    private Integer addNum;

    @Schema(description = "最近添加客户时间")
    private LocalDateTime addPatientDate;

    /**
     * The archived and unarchived counts are separate Integers; nothing here makes them add up to
     * addNum.
     */
    @Schema(description = "建档患者数")
    private Integer archiveNum;

    @Schema(description = "未建档患者数")
    private Integer noArchiveNum;
}
