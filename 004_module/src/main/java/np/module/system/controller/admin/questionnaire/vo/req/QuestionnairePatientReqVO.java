/*
 * Carries filter and paging criteria for querying questionnaires sent to patients, with PageParam
 * supplying the paging fields. Lombok generates accessors, chained setters that return this
 * object, a builder, and equals, hashCode and toString that include the parent's fields.
 */
package np.module.system.controller.admin.questionnaire.vo.req;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.common.pojo.PageParam;

/**
 * The builder sets only fields declared in this class, so inherited paging values must be set
 * afterwards through the chained setters.
 */
@Data
@Builder
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
public class QuestionnairePatientReqVO extends PageParam {

    @Schema(description = "id")
    private String id;

    @Schema(description = "id列表")
    private List<String> idList;

    @Schema(description = "问卷已填写的Id列表")
    private List<String> alreadyFillIdList;

    @Schema(description = "问卷ID")
    private String quesId;

    @Schema(description = "患者ID")
    private String patientId;

    @Schema(description = "患者D列表")
    private List<String> patientIds;

    @Schema(description = "成员ID")
    private String senderId;

    @Schema(description = "成员ID列表")
    private List<String> senderIdList;

    @Schema(description = "状态")
    private String status;

    @Schema(description = "事件ID")
    private String eventId;

    /**
     * Each time range is two independent values, and nothing here checks that the start precedes
     * the end.
     */
    @Schema(description = "发送开始时间")
    private LocalDateTime sendStartTime;

    @Schema(description = "发送结束时间")
    private LocalDateTime sendEndTime;

    @Schema(description = "发送类型")
    private String sendType;

    @Schema(description = "阳性项")
    private String positive;

    @Schema(description = "问卷类型")
    private String quesType;

    @Schema(description = "问卷ID列表")
    private List<String> quesIdList;

    @Schema(description = "提交问卷开始时间")
    private LocalDateTime submitStartTime;

    @Schema(description = "提交问卷结束时间")
    private LocalDateTime submitEndTime;

    @Schema(description = "是否查询所有问卷")
    private Boolean isAll;

    /**
     * Lacks a schema description, unlike every other field.
     */
    private Boolean teamIsNull;

    @Schema(description = "团队ID")
    private String teamId;

    @Schema(description = "团队ID列表")
    private List<String> teamIdList;

    @Schema(description = "事件ID列表")
    private List<String> eventIdList;

}
