/*
 * Summarizes one group-sending entry for patient management: its name, completion status, finished
 * and unstarted task counts, and its task messages as PlanTaskMessageRespDTO entries.
 */
package np.module.base.api.message.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

import np.module.base.api.plan.dto.resp.PlanTaskMessageRespDTO;

/**
 * 患者群发管理 - 响应
 */
@Data
@Accessors(chain = true)
@Schema(description = "患者群发管理 - 响应")
public class PatientMessageRespDTO {

    @Schema(description = "主键")
    private String id;

    @Schema(description = "名称")
    private String name;

    @Schema(description = "状态（1 已完成）")
    private String status;

    /**
     * Only finished and unstarted counts are held; there is no field for tasks in progress.
     */
    @Schema(description = "已完成任务数")
    private Integer taskFinishNum;

    @Schema(description = "未开始任务数")
    private Integer taskUnStartNum;

    @Schema(description = "任务消息列表")
    private List<PlanTaskMessageRespDTO> taskList;
}
