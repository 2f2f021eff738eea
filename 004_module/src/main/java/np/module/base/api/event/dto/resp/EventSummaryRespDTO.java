/*
 * One day of a monthly to-do summary. The Boolean wrapper can be null when the flag is unset.
 */
package np.module.base.api.event.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 待办事项月度汇总 - 响应
 */
@Data
@Accessors(chain = true)
@Schema(description = "待办事项月度汇总 - 响应")
public class EventSummaryRespDTO {

    @Schema(description = "日期 yyyy-MM-dd")
    private String date;

    @Schema(description = "当日是否全部办理")
    private Boolean isFinished;
}
