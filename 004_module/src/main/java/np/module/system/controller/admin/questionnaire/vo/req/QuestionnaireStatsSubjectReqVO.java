/*
 * Describes a statistics request for one question: the question number with its answer options,
 * the questionnaire, one or several teams and a submission time window. It does not extend
 * PageParam, so it has no paging. The two times are Date values that Jackson reads and writes as
 * yyyy-MM-dd HH:mm:ss in GMT+8.
 */
package np.module.system.controller.admin.questionnaire.vo.req;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

import np.module.base.api.questionnaire.dto.QuestionnaireSubjectDTO;

/**
 * 问卷答卷 请求实体VO对象
 */
@Data
@Accessors(chain = true)
public class QuestionnaireStatsSubjectReqVO {

    /**
     * 题目序号
     */
    @Schema(description = "题目序号")
    private String quesNum;

    /**
     * Each option is a QuestionnaireSubjectDTO, and the list is not checked for null or empty
     * here.
     */
    @Schema(description = "答卷选项")
    private List<QuestionnaireSubjectDTO> quesList;

    /**
     * 问卷ID
     */
    @Schema(description = "问卷ID")
    private String quesId;

    /**
     * Sits alongside teamIdList, and nothing here decides which one wins when both are filled.
     */
    @Schema(description = "所属团队")
    private String teamId;

    /**
     * 所属团队多个
     */
    @Schema(description = "所属团队多个")
    private List<String> teamIdList;

    /**
     * 开始时间
     */
    @Schema(description = "开始时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss",timezone="GMT+8")
    private Date statsStartTime;

    /**
     * 结束时间
     */
    @Schema(description = "结束时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss",timezone="GMT+8")
    private Date statsEndTime;
}
