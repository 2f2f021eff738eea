/*
 * Carries the detail of one to-do event, including the target patient's id, the resolved patient
 * name and the deadline.
 */
package np.module.base.api.event.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 待办事项详情 - 响应
 */
@Data
@Accessors(chain = true)
@Schema(description = "待办事项详情 - 响应")
public class EventDetailRespDTO {

    @Schema(description = "主键")
    private String id;

    @Schema(description = "事件名称")
    private String name;

    @Schema(description = "事件类型")
    private String type;

    @Schema(description = "事件备注")
    private String remark;

    @Schema(description = "目标患者id")
    private String target;

    @Schema(description = "目标患者姓名")
    private String targetName;

    /**
     * A LocalDateTime here but a formatted string in EventSaveReqDTO, so the value is converted
     * between the two types.
     */
    @Schema(description = "完成期限")
    private LocalDateTime finishTime;
}
