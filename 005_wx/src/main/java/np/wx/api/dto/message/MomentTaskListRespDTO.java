/*
 * One page of members' publishing status for a moment task, each TaskDTO pairing a member userid
 * with a status code, plus the WxResultDTO fields.
 */
package np.wx.api.dto.message;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import np.wx.api.dto.WxResultDTO;

/**
 * 朋友圈成员发表情况列表（分页由 nextCursor 继续拉取）
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Schema(description = "朋友圈发表情况")
public class MomentTaskListRespDTO extends WxResultDTO {

    @Schema(description = "成员发表情况")
    private List<TaskDTO> taskList;

    /**
     * 成员发表情况
     */
    @Data
    @Accessors(chain = true)
    public static class TaskDTO implements Serializable {

        private static final long serialVersionUID = 1L;

        @Schema(description = "发表成员 userid")
        private String userId;

        /**
         * The status is a string, so compare it with "0" and "1" rather than with numbers.
         */
        @Schema(description = "发表状态：0-未发表，1-已发表")
        private String publishStatus;
    }
}
