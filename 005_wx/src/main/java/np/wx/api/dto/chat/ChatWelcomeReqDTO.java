/*
 * Request body for saving a group welcome-message template; an empty templateId creates a new one,
 * and a filled one updates the named template.
 */
package np.wx.api.dto.chat;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 入群欢迎语素材 新增 / 修改 入参
 */
@Data
@Accessors(chain = true)
@Schema(description = "群欢迎语请求")
public class ChatWelcomeReqDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "医院（机构）id")
    private String hospId;

    @Schema(description = "欢迎语模板id，为空时新增")
    private String templateId;

    @Schema(description = "欢迎语文本，%xxx% 占位替换为客户昵称")
    private String content;

    @Schema(description = "附件素材id")
    private String attachmentId;

    /**
     * Boxed Integer, so an omitted flag arrives as null rather than 0.
     */
    @Schema(description = "是否通知成员：0-否，1-是")
    private Integer notify;
}
