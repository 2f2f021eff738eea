/*
 * Describes one message produced by a plan task for a patient: its type, text, receive status,
 * send time and attachment materials.
 */
package np.module.base.api.plan.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

import np.module.base.api.material.dto.resp.MaterialsSimpleRespDTO;

/**
 * 计划任务消息 - 响应
 */
@Data
@Accessors(chain = true)
@Schema(description = "计划任务消息 - 响应")
public class PlanTaskMessageRespDTO {

    @Schema(description = "消息id")
    private String messageId;

    @Schema(description = "患者id")
    private String patientId;

    @Schema(description = "任务类型")
    private String taskType;

    @Schema(description = "消息内容")
    private String content;

    @Schema(description = "接收状态")
    private String status;

    @Schema(description = "发送时间")
    private LocalDateTime time;

    /**
     * Unlike MessageRespDTO, which holds material ids in one string, this list carries resolved
     * MaterialsSimpleRespDTO entries.
     */
    @Schema(description = "附件")
    private List<MaterialsSimpleRespDTO> attachments;
}
