/*
 * Asynchronous result of a moment-creation task: its progress status, the resulting moment id, and
 * the users and departments rejected as executors.
 */
package np.wx.api.dto.message;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import np.wx.api.dto.WxResultDTO;

/**
 * 创建朋友圈任务的异步结果
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Schema(description = "朋友圈任务结果")
public class MomentTaskResultDTO extends WxResultDTO {

    /**
     * A string code, compared as "1", "2" or "3", where 3 marks creation as complete.
     */
    @Schema(description = "任务状态：1-开始创建，2-正在创建，3-创建完成")
    private String status;

    @Schema(description = "操作类型")
    private String type;

    @Schema(description = "朋友圈id")
    private String momentId;

    @Schema(description = "不合法的执行者 userid 列表")
    private List<String> invalidSendUsers;

    @Schema(description = "不合法的执行部门 id 列表")
    private List<String> invalidSendDepts;
}
