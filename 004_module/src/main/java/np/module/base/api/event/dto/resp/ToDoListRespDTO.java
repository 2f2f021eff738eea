/*
 * Carries one to-do entry as seen by a handler: the entry's own id and status, the event it
 * belongs to with its title, content and link, the handler and creator, the patient, attached
 * materials and its times.
 */
package np.module.base.api.event.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

import np.module.base.api.material.dto.resp.MaterialsSimpleRespDTO;

/**
 * 待办事项 - 响应
 */
@Data
@Accessors(chain = true)
@Schema(description = "待办事项 - 响应")
public class ToDoListRespDTO {

    /**
     * id and eventId are separate keys: one names this entry, the other the event it belongs to.
     */
    @Schema(description = "主键")
    private String id;

    @Schema(description = "事件id")
    private String eventId;

    @Schema(description = "事件类型")
    private String type;

    @Schema(description = "事件标题")
    private String eventTitle;

    @Schema(description = "事件内容")
    private String eventContent;

    @Schema(description = "事件链接")
    private String eventUrl;

    @Schema(description = "状态")
    private String status;

    @Schema(description = "处理人id")
    private String userId;

    @Schema(description = "处理人姓名")
    private String userName;

    @Schema(description = "处理人头像")
    private String userAvatar;

    /**
     * creator holds a display value and creatorId holds the key, so filtering by user goes through
     * creatorId.
     */
    @Schema(description = "创建人")
    private String creator;

    @Schema(description = "创建人id")
    private String creatorId;

    @Schema(description = "患者id")
    private String patientId;

    @Schema(description = "患者姓名")
    private String patientName;

    @Schema(description = "附件")
    private List<MaterialsSimpleRespDTO> attachments;

    /**
     * time records when the entry was executed or completed, while finishTime is the deadline.
     */
    @Schema(description = "执行/完成时间")
    private LocalDateTime time;

    @Schema(description = "完成期限")
    private LocalDateTime finishTime;

    @Schema(description = "备注")
    private String remark;

    @Schema(description = "素材类型")
    private String materialType;

    @Schema(description = "记录id")
    private String recordId;
}
