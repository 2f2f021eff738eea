/*
 * Request for creating a customer-moment publishing task: the text and attachment ids to post,
 * which members publish it, and when.
 */
package np.wx.api.dto.message;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 创建客户朋友圈发表任务 入参
 */
@Data
@Accessors(chain = true)
@Schema(description = "朋友圈发表请求")
public class MomentSendReqDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "医院（机构）id")
    private String hospId;

    @Schema(description = "朋友圈（消息）id")
    private String messageId;

    /**
     * A LocalDateTime with no zone or offset.
     */
    @Schema(description = "发送时间")
    private LocalDateTime sendTime;

    /**
     * A list of WeCom userids; attachmentIds likewise holds ids, not files.
     */
    @Schema(description = "发表成员的企业微信 userid 列表")
    private List<String> publishUserListId;

    @Schema(description = "文本内容")
    private String content;

    @Schema(description = "附件素材id列表")
    private List<String> attachmentIds;
}
