/*
 * Input for creating a to-do event: name, type, target patient, remark, deadline, the handlers to
 * assign and the creator.
 */
package np.module.base.api.event.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 待办事项保存 - 请求
 */
@Data
@Accessors(chain = true)
@Schema(description = "待办事项保存 - 请求")
public class EventSaveReqDTO {

    @Schema(description = "帐套id")
    private String hospId;

    @Schema(description = "事件名称")
    private String name;

    /**
     * Carries the enum constant's name as text, not the enum itself.
     */
    @Schema(description = "事件类型（EventTypeEnum 名称，为空时为 OTHER）")
    private String type;

    @Schema(description = "目标患者id")
    private String target;

    @Schema(description = "事件备注")
    private String remark;

    @Schema(description = "完成期限 yyyy-MM-dd HH:mm:ss")
    private String finishTime;

    /**
     * A list, so one event can be assigned to several handlers at once.
     */
    @Schema(description = "处理人id列表")
    private List<String> userIds;

    @Schema(description = "创建人")
    private String creator;
}
