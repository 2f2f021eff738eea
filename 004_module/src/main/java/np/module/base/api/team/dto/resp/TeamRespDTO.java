/*
 * Carries one team's details between the base API and its callers, and its schema description
 * marks it for both the detail view and the save request. One object therefore holds display
 * fields and edit-only data such as member ids to delete. Lombok @Data generates the accessors,
 * and @Accessors(chain = true) makes setters return this so fields can be set in one chain.
 * Leaders appear in two forms: bare user ids, and nested TeamLeader id/name pairs.
 */
package np.module.base.api.team.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

import np.module.base.api.scene.dto.resp.SceneListRespDTO;

/**
 * 团队详情/保存
 */
@Data
@Accessors(chain = true)
@Schema(description = "团队详情/保存")
public class TeamRespDTO {

    @Schema(description = "团队id")
    private String teamId;

    @Schema(description = "团队名称")
    private String name;

    @Schema(description = "团队类型")
    private String type;

    @Schema(description = "帐套id")
    private String hospId;

    @Schema(description = "备注")
    private String remark;

    @Schema(description = "简介")
    private String profile;

    @Schema(description = "团队logo地址")
    private String logoUrl;

    @Schema(description = "团队logo资源id")
    private String logoId;

    @Schema(description = "状态")
    private String status;

    @Schema(description = "排序")
    private Integer teamSorted;

    /**
     * Leader user ids only; the leaders list below pairs the same kind of id with a display name.
     */
    @Schema(description = "组长id列表")
    private List<String> leaderIdList;

    @Schema(description = "组长")
    private List<TeamLeader> leaders;

    @Schema(description = "团队成员")
    private List<TeamMemberRespDTO> teamMembers;

    /**
     * Member ids flagged for removal, kept separate from teamMembers.
     */
    @Schema(description = "删除的成员id列表")
    private List<String> delMemberIds;

    @Schema(description = "团队场景")
    private List<SceneListRespDTO> sceneList;

    @Schema(description = "操作人")
    private String updater;

    @Schema(description = "创建时间")
    private LocalDateTime createTime;

    /**
     * 组长
     */
    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    @Schema(description = "组长")
    public static class TeamLeader {

        /**
         * User id of the leader, the same kind of value held in leaderIdList.
         */
        @Schema(description = "组长用户id")
        private String id;

        @Schema(description = "组长姓名")
        private String name;
    }
}
