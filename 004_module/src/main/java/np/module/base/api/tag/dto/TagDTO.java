/*
 * Request to save tags on a patient, team, scene or group chat. It carries the target ids, the
 * operator, the source and the tags with their values, and has a builder and both constructors.
 */
package np.module.base.api.tag.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

/**
 * 标签保存（建档/团队/场景/群聊）
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Accessors(chain = true)
@Schema(description = "标签保存（建档/团队/场景/群聊）")
public class TagDTO {

    @Schema(description = "患者id")
    private String patientId;

    @Schema(description = "患者姓名")
    private String patientName;

    /**
     * teamId is a List despite its singular name.
     */
    @Schema(description = "团队id列表")
    private List<String> teamId;

    @Schema(description = "场景id")
    private String sceneId;

    @Schema(description = "群聊id")
    private String chatId;

    @Schema(description = "微信用户id")
    private String wxUserId;

    @Schema(description = "帐套id")
    private String hospId;

    @Schema(description = "操作人")
    private String creator;

    /**
     * sourceType holds the name of an enum constant as a String.
     */
    @Schema(description = "标签来源（TagSourceTypeEnum 名称）")
    private String sourceType;

    /**
     * As a primitive boolean it defaults to false, including in the builder, and Lombok names its
     * getter isCloseTeamSelected.
     */
    @Schema(description = "是否关闭自动选择团队")
    private boolean closeTeamSelected;

    @Schema(description = "标签列表")
    private List<TagLibDTO> tagLibDTOList;
}
