/*
 * Carries the filters for questionnaire statistics queries: questionnaire and question, submission
 * time range, team, month or month range, type, sorting and the requesting user. Extending
 * PageParam adds paging. Because equality and toString include the superclass, two requests that
 * differ only in page settings are not equal. Chained accessors make each setter return the
 * object.
 */
package np.module.system.controller.admin.questionnaire.vo.req;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import np.framework.common.pojo.PageParam;

/**
 * 问卷统计 请求实体对象
 */
@Schema(description = "问卷统计 - 请求对象")
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
public class QuestionnaireStatsReqVO extends PageParam {

    /**
     * 问卷ID
     */
    @Schema(description = "问卷ID")
    private String quesId;
    /**
     * 题目序号
     */
    @Schema(description = "题目序号")
    private String quesNum;
    /**
     * 开始时间
     */
    @Schema(description = "提交问卷 - 开始时间")
    private String startTime;
    /**
     * 结束时间
     */
    @Schema(description = "提交问卷 - 结束时间")
    private String endTime;
    /**
     * 团队 ID
     */
    @Schema(description = "所属团队")
    private String teamId;

    /**
     * 月份
     */
    @Schema(description = "统计月份")
    private String statsMonth;
    /**
     * 开始月份
     */
    @Schema(description = "统计开始月份")
    private String statsStartMonth;
    /**
     * 结束月份
     */
    @Schema(description = "统计结束月份")
    private String statsEndMonth;

    /**
     * Free text, with no allowed values defined or checked here.
     */
    @Schema(description = "统计类型")
    private String statsType;

    /**
     * 过滤无数据团队
     */
    @Schema(description = "过滤无数据团队")
    private Boolean dataIsNotNull;

    /**
     * 问卷类型
     */
    @Schema(description = "问卷类型")
    private String quesType;

    /**
     * Taken as given, with no check against any list of columns.
     */
    @Schema(description = "排序字段")
    private String sortField;
    /**
     * No fixed set of values is enforced here.
     */
    @Schema(description = "排序方式")
    private String sortOrder;

    /**
     * Bound from the request like the other fields unless a caller overwrites it afterwards.
     */
    @Schema(description = "登录用户Id")
    private String userId;
}
