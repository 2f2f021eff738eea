/*
 * Returned after a chat is saved. It carries the chat id and name, plus the WeChat Work ids of the
 * internal and external members, which the class comment ties to creating the chat.
 */
package np.module.base.api.chat.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 群聊保存结果（新增时带回建群所需的成员）
 */
@Data
@Accessors(chain = true)
@Schema(description = "群聊保存 - 响应")
public class ChatSaveRespDTO {

    @Schema(description = "群聊id")
    private String chatId;

    @Schema(description = "群名称")
    private String groupName;

    @Schema(description = "群内企业成员企业微信id列表")
    private List<String> userIds;

    @Schema(description = "群内外部联系人企业微信id列表")
    private List<String> externalUserIds;
}
