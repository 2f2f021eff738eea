/*
 * Filters for tag operation records by patient, tag, value, category, team, scene or chat, most of
 * them in both single and list form. It also has switches for status filtering and for the kind of
 * record. It can be built by the builder or a constructor, and any list or wrapper left unset
 * stays null.
 */
package np.module.base.api.tag.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

/**
 * 标签操作记录查询 - 请求
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Accessors(chain = true)
@Schema(description = "标签操作记录查询 - 请求")
public class TagOperateStatsRecordReqDTO {

    @Schema(description = "患者id")
    private String patientId;

    @Schema(description = "患者id列表")
    private List<String> patientIdList;

    @Schema(description = "标签编码列表")
    private List<String> tagLibIdList;

    @Schema(description = "标签值id列表")
    private List<String> tagLibRecordIdList;

    @Schema(description = "标签值")
    private String tagLibRecordValue;

    @Schema(description = "标签值列表")
    private List<String> tagLibRecordValueList;

    @Schema(description = "标签分类")
    private String tagLibClassCode;

    @Schema(description = "标签分类列表")
    private List<String> tagLibClassCodeList;

    @Schema(description = "团队id列表")
    private List<String> teamIdList;

    @Schema(description = "场景id")
    private String sceneId;

    @Schema(description = "群聊id")
    private String chatId;

    @Schema(description = "群聊id列表")
    private List<String> chatIdList;

    @Schema(description = "状态")
    private Integer status;

    /**
     * isNotFilterStatus is a Boolean wrapper, so Lombok names its getter getIsNotFilterStatus.
     */
    @Schema(description = "是否不按状态过滤")
    private Boolean isNotFilterStatus;

    /**
     * For this primitive field with an is prefix, Lombok generates isCloseTeamSelected and
     * setCloseTeamSelected; with the builder, this flag and the three below default to false.
     */
    @Schema(description = "是否关闭按登录用户团队过滤")
    private boolean isCloseTeamSelected;

    /**
     * The three NotNull flags are independent booleans, and nothing here stops more than one of
     * them from being set.
     */
    @Schema(description = "是否只查患者的记录")
    private boolean patientIdNotNull;

    @Schema(description = "是否只查群聊的记录")
    private boolean chatIdNotNull;

    @Schema(description = "是否只查团队的记录")
    private boolean teamIdNotNull;
}
