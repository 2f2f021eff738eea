/*
 * Holds the team sort order for one questionnaire's collection statistics. Each nested TeamInfo
 * pairs a team with its sort value.
 */
package np.module.base.api.questionnaire.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 问卷回收统计排序信息
 */
@Data
@Accessors(chain = true)
@Schema(description = "问卷回收统计排序信息")
public class QuesStatsSortDTO {

    @Schema(description = "问卷id")
    private String quesId;

    @Schema(description = "团队排序列表")
    private List<TeamInfo> teamInfoList;

    /**
     * 团队排序
     */
    @Data
    @Schema(description = "团队排序")
    public static class TeamInfo {

        @Schema(description = "团队id")
        private String teamId;

        @Schema(description = "团队名称")
        private String teamName;

        /**
         * The sort value is a nullable Integer, so code that sorts by it must handle null.
         */
        @Schema(description = "排序")
        private Integer statsSort;
    }
}
