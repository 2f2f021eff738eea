/*
 * Carries the input for creating or editing a group chat: name, team and group, tags, an optional
 * welcome message with attachment, settings for automatically created overflow chats, and the
 * internal and external members to place in the chat.
 */
package np.module.base.api.chat.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 群聊新增/修改
 */
@Data
@Accessors(chain = true)
@Schema(description = "群聊保存 - 请求")
public class ChatSaveReqDTO {

    @Schema(description = "群聊id，为空时新增")
    private String id;

    @Schema(description = "群名称")
    private String name;

    @Schema(description = "所属团队")
    private String teamId;

    @Schema(description = "群分组id")
    private String groupId;

    @Schema(description = "群分组名称，无分组id时按名称查找或新建")
    private String groupName;

    @Schema(description = "群标签（标签记录id）列表")
    private List<String> tagList;

    /**
     * A three-state Boolean: null, true and false are distinct, so a missing value must not be
     * read as false.
     */
    @Schema(description = "是否修改欢迎语：为空不修改，true 新建/编辑欢迎语模板")
    private Boolean isNewWelcome;

    @Schema(description = "入群欢迎语")
    private String welcomeText;

    @Schema(description = "欢迎语素材id")
    private String attachmentId;

    @Schema(description = "欢迎语素材补充信息（JSON）")
    private String attachmentExtraInfo;

    /**
     * prefixName and startNum describe only the automatically created chats, so they matter only
     * when autoCreate is true.
     */
    @Schema(description = "是否群满后自动建群")
    private Boolean autoCreate;

    @Schema(description = "自动建群的群名前缀")
    private String prefixName;

    @Schema(description = "自动建群的起始序号")
    private Integer startNum;

    /**
     * Members are given here by internal ids, while ChatSaveRespDTO returns WeChat Work ids for
     * the same two groups.
     */
    @Schema(description = "群内企业成员id列表")
    private List<String> userIdList;

    @Schema(description = "群内外部联系人（微信用户）id列表")
    private List<String> externalUserIdList;
}
