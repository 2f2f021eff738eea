/*
 * One patient's row in a plan's patient list. It links the enrollment id to the plan, patient,
 * WeChat user and sender. It also holds the patient's name and relation, the join and start times,
 * the timing type, the status and a related task id.
 */
package np.module.base.api.plan.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.experimental.Accessors;

import np.module.base.enums.hospital.RelationEnum;

/**
 * 计划患者 - 响应
 */
@Data
@Accessors(chain = true)
@Schema(description = "计划患者 - 响应")
public class PlanPatientsListRespDTO {

    @Schema(description = "主键")
    private String id;

    @Schema(description = "计划id")
    private String planId;

    @Schema(description = "患者id")
    private String patientId;

    @Schema(description = "微信用户id")
    private String wxUserId;

    @Schema(description = "发送人id")
    private String senderId;

    @Schema(description = "患者姓名")
    private String patientName;

    /**
     * The relation is to the WeChat user in wxUserId, and it uses the same RelationEnum as the
     * patient DTOs.
     */
    @Schema(description = "与微信用户关系")
    private RelationEnum patientRelation;

    @Schema(description = "加入时间")
    private LocalDateTime joinTime;

    /**
     * joinTime and startTime are separate, so a plan can start at a different time than the
     * patient joined.
     */
    @Schema(description = "计划开始时间")
    private LocalDateTime startTime;

    @Schema(description = "时间类型")
    private Integer timeType;

    @Schema(description = "状态")
    private String status;

    @Schema(description = "任务id")
    private String taskId;
}
