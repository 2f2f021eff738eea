/*
 * Statistics query for questionnaires, given by a single id or a list of ids, with an optional
 * team and a stats date.
 */
package np.module.base.api.questionnaire.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 问卷统计 - 请求
 */
@Data
@Accessors(chain = true)
@Schema(description = "问卷统计 - 请求")
public class QuestionnaireStatsReqDTO {

    @Schema(description = "问卷id")
    private String quesId;

    /**
     * Both quesId and quesIds exist, and this class does not say which one wins if both are set.
     */
    @Schema(description = "问卷id列表")
    private List<String> quesIds;

    @Schema(description = "团队id")
    private String teamId;

    /**
     * The date is text in yyyy-MM-dd form; this class does not parse it.
     */
    @Schema(description = "统计日期 yyyy-MM-dd")
    private String statsTime;
}
