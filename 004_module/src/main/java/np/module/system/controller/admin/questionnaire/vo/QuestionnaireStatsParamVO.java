/*
 * Carries the filter parameters for questionnaire statistics queries as a serializable Lombok
 * bean, built through its generated builder and given setters that return the object for chaining.
 */
package np.module.system.controller.admin.questionnaire.vo;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Builder;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

/**
 * 问卷统计前端参数VO
 */
@Data
@Builder
@Accessors(chain = true)
public class QuestionnaireStatsParamVO implements Serializable {

    @Schema(description = "问卷ID")
    private String quesId;

    /**
     * Lets a caller pass several questionnaire IDs in one list, alongside the single quesId.
     */
    @Schema(description = "问卷ID列表")
    private List<String> quesIdList;

    @Schema(description = "所属团队")
    private String teamId;

    @Schema(description = "所属团队多个")
    private List<String> teamIdList;

    /**
     * The start and end times bound the statistics window as LocalDateTime values, with no time
     * zone.
     */
    @Schema(description = "开始时间")
    private LocalDateTime statsStartTime;

    @Schema(description = "结束时间")
    private LocalDateTime statsEndTime;

    @Schema(description = "问卷类型")
    private String quesType;

    @Schema(description = "问卷状态")
    private String quesStatus;
}
