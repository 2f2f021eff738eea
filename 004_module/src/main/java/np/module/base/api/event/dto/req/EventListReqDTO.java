/*
 * Filter for listing to-do items by account, handler, status, event, date or time range, and
 * patient. The handler and patient criteria come in both a single form and a list form, such as
 * userId and userIds.
 */
package np.module.base.api.event.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 待办事项列表 - 请求
 */
@Data
@Accessors(chain = true)
@Schema(description = "待办事项列表 - 请求")
public class EventListReqDTO {

    @Schema(description = "帐套id")
    private String hospId;

    @Schema(description = "处理人id")
    private String userId;

    @Schema(description = "处理人id列表")
    private List<String> userIds;

    @Schema(description = "状态（0 未办理 1 已办理）")
    private String status;

    @Schema(description = "事件id列表")
    private List<String> eventIds;

    /**
     * date, startTime and endTime are strings in the stated formats, so a malformed value only
     * shows up where it is parsed.
     */
    @Schema(description = "日期 yyyy-MM-dd")
    private String date;

    @Schema(description = "开始时间 yyyy-MM-dd HH:mm:ss")
    private String startTime;

    @Schema(description = "结束时间 yyyy-MM-dd HH:mm:ss")
    private String endTime;

    @Schema(description = "患者id")
    private String patientId;

    @Schema(description = "患者id列表")
    private List<String> patientIds;
}
