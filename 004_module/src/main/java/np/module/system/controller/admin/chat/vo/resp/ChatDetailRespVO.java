/*
 * Response body for one group chat's detail: identity, owning team, members, group and tags,
 * welcome text with its attachments, and the settings for auto-creating a new chat when this one
 * is full. Lombok generates the accessors, equals/hashCode and toString, and the Schema
 * descriptions feed the OpenAPI docs.
 */
package np.module.system.controller.admin.chat.vo.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;
import np.module.base.api.chat.dto.ChatMemberDTO;
import np.module.base.api.hospital.dto.resp.HospitalEnumRespDTO;
import np.module.system.controller.admin.chat.vo.AttachmentVO;

/**
 * Chained setters return the object itself, so a response can be built in one expression, e.g. new
 * ChatDetailRespVO().setId(id).setName(name).
 */
@Accessors(chain = true)
@Data
public class ChatDetailRespVO implements Serializable {

    @Schema(description = "群聊id")
    private String id;

    @Schema(description = "群聊名称")
    private String name;

    @Schema(description = "所属团队")
    private String teamId;

    @Schema(description = "群成员列表对象")
    private List<ChatMemberDTO> memberList;

    @Schema(description = "群分组id")
    private String groupId;

    @Schema(description = "群分组名称")
    private String groupName;

    @Schema(description = "群标签")
    private List<HospitalEnumRespDTO> tagList;

    @Schema(description = "入群欢迎语")
    private String welcomeText;

    /**
     * The id and the attachments list below are separate fields; nothing in this class keeps them
     * consistent, so whoever fills the response must set both.
     */
    @Schema(description = "群聊欢迎语素材id")
    private String attachmentId;

    @Schema(description = "群聊欢迎语素材")
    private List<AttachmentVO> attachments;

    /**
     * Held as a String rather than a boolean, so the accepted flag values are set by the code that
     * fills it.
     */
    @Schema(description = "是否群满后自动建群")
    private String autoCreateFlag;

    @Schema(description = "群名前缀")
    private String autoCreatePrefix;

    @Schema(description = "群起始序号")
    private Integer autoCreateStartNum;

}
