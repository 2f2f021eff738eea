/*
 * Request to save one task in a patient's plan. It names the task, plan, patient and fallback
 * team, the send channel and message, the timing fields (type, start delay, cycle, unit), and two
 * separate lists of attachment material ids.
 */
package np.module.base.api.plan.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 患者计划任务保存 - 请求
 */
@Data
@Accessors(chain = true)
@Schema(description = "患者计划任务保存 - 请求")
public class PlanPatientTaskReqDTO {

    @Schema(description = "任务id")
    private String id;

    @Schema(description = "计划id")
    private String planId;

    @Schema(description = "患者id")
    private String patientId;

    /**
     * Holds the team used when no plan exists yet; it is ignored otherwise.
     */
    @Schema(description = "团队id（计划不存在时，用于创建患者的个人计划）")
    private String teamId;

    /**
     * Holds an enum constant's name as a String, so the spelling and case must match that name
     * exactly.
     */
    @Schema(description = "发送类型（SendTypeEnum 名称）")
    private String reminderType;

    @Schema(description = "消息内容")
    private String content;

    @Schema(description = "时间类型")
    private Integer timeType;

    /**
     * This is an Integer delay count, not a timestamp, and its unit comes from timeUnit.
     */
    @Schema(description = "开始时间（延迟数）")
    private Integer startTime;

    @Schema(description = "周期")
    private Integer timeCycle;

    @Schema(description = "时间单位")
    private String timeUnit;

    @Schema(description = "附件素材id列表")
    private List<String> attachmentIds;

    /**
     * SMS attachments are kept in their own list, so filling one list does not fill the other.
     */
    @Schema(description = "短信附件素材id列表")
    private List<String> smsAttachmentIds;
}
