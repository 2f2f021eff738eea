/*
 * Carries the filters and column options for exporting questionnaire results. The filters are a
 * team, a questionnaire, a submission time window and a tag list, and three flags choose optional
 * columns. Values go in through chainable setters and come out through getters. equals, hashCode
 * and toString are all built from the same nine fields, so two requests with identical values
 * compare equal and hash alike. Nothing here validates or parses input; the time bounds stay as
 * the raw strings supplied.
 */
package np.module.system.controller.admin.questionnaire.vo.req;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * The Schema descriptions only feed generated API documentation; they have no effect on how values
 * are stored or compared.
 */
@Schema(description = "问卷导出 - 请求对象")
public class QuestionnairePatientExportReqVO {
    /**
     * 问卷所属团队ID
     */
    @Schema(description = "问卷所属团队ID")
    private String teamId;
    /**
     * 问卷所属团队名称
     */
    @Schema(description = "问卷所属团队名称")
    private String teamName;
    /**
     * 问卷Id
     */
    @Schema(description = "问卷ID")
    private String quesId;
    /**
     * 提交问卷 - 开始时间
     */
    @Schema(description = "提交问卷 - 开始时间")
    private String startTime;
    /**
     * 提交问卷 - 结束时间
     */
    @Schema(description = "提交问卷 - 结束时间")
    private String endTime;
    /**
     * 标签列表
     */
    @Schema(description = "问卷关联的标签列表")
    private List<String> tagLibList;
    /**
     * 是否导出问卷发送时间
     */
    @Schema(description = "是否导出问卷发送时间")
    private Boolean isExportSendTime;
    /**
     * 是否导出问卷提交时间
     */
    @Schema(description = "是否导出问卷提交时间")
    private Boolean isExportSubmitTime;
    /**
     * 是否导出问卷所属团队
     */
    @Schema(description = "是否导出问卷所属团队")
    private Boolean isExportTeam;

    /**
     * Getters return the stored value unchanged, which is null for any field that was never set.
     */
    public String getTeamId() {
        return this.teamId;
    }

    public String getTeamName() {
        return this.teamName;
    }

    public String getQuesId() {
        return this.quesId;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public String getEndTime() {
        return this.endTime;
    }

    /**
     * Returns the same list instance that was set, so edits made through it change this object's
     * equals and hashCode results too.
     */
    public List<String> getTagLibList() {
        return this.tagLibList;
    }

    /**
     * The flags are boxed Booleans, so null, false and true are three distinct states; callers
     * must handle null rather than assume false.
     */
    public Boolean getIsExportSendTime() {
        return this.isExportSendTime;
    }

    public Boolean getIsExportSubmitTime() {
        return this.isExportSubmitTime;
    }

    public Boolean getIsExportTeam() {
        return this.isExportTeam;
    }

    /**
     * Each setter assigns the field and returns this, which allows chaining such as new
     * QuestionnairePatientExportReqVO().setQuesId(id).setIsExportTeam(true).
     */
    public QuestionnairePatientExportReqVO setTeamId(final String teamId) {
        this.teamId = teamId;
        return this;
    }

    public QuestionnairePatientExportReqVO setTeamName(final String teamName) {
        this.teamName = teamName;
        return this;
    }

    public QuestionnairePatientExportReqVO setQuesId(final String quesId) {
        this.quesId = quesId;
        return this;
    }

    public QuestionnairePatientExportReqVO setStartTime(final String startTime) {
        this.startTime = startTime;
        return this;
    }

    public QuestionnairePatientExportReqVO setEndTime(final String endTime) {
        this.endTime = endTime;
        return this;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list are seen
     * by this request.
     */
    public QuestionnairePatientExportReqVO setTagLibList(final List<String> tagLibList) {
        this.tagLibList = tagLibList;
        return this;
    }

    public QuestionnairePatientExportReqVO setIsExportSendTime(final Boolean isExportSendTime) {
        this.isExportSendTime = isExportSendTime;
        return this;
    }

    public QuestionnairePatientExportReqVO setIsExportSubmitTime(final Boolean isExportSubmitTime) {
        this.isExportSubmitTime = isExportSubmitTime;
        return this;
    }

    public QuestionnairePatientExportReqVO setIsExportTeam(final Boolean isExportTeam) {
        this.isExportTeam = isExportTeam;
        return this;
    }

    @Override
    public boolean equals(final Object o) {
        // Identity shortcut: the same instance is equal without any field comparison.
        if (o == this) return true;
        if (!(o instanceof QuestionnairePatientExportReqVO)) return false;
        final QuestionnairePatientExportReqVO other = (QuestionnairePatientExportReqVO) o;
        // Asking the other object's canEqual keeps equality symmetric when a subclass overrides
        // canEqual to refuse plain instances.
        if (!other.canEqual((Object) this)) return false;
        final Object this$isExportSendTime = this.getIsExportSendTime();
        final Object other$isExportSendTime = other.getIsExportSendTime();
        // Null-safe comparison repeated for every field: two nulls match, while null against a
        // value fails, and so does null against false.
        if (this$isExportSendTime == null ? other$isExportSendTime != null : !this$isExportSendTime.equals(other$isExportSendTime))
            return false;
        final Object this$isExportSubmitTime = this.getIsExportSubmitTime();
        final Object other$isExportSubmitTime = other.getIsExportSubmitTime();
        if (this$isExportSubmitTime == null ? other$isExportSubmitTime != null : !this$isExportSubmitTime.equals(other$isExportSubmitTime))
            return false;
        final Object this$isExportTeam = this.getIsExportTeam();
        final Object other$isExportTeam = other.getIsExportTeam();
        if (this$isExportTeam == null ? other$isExportTeam != null : !this$isExportTeam.equals(other$isExportTeam))
            return false;
        final Object this$teamId = this.getTeamId();
        final Object other$teamId = other.getTeamId();
        if (this$teamId == null ? other$teamId != null : !this$teamId.equals(other$teamId)) return false;
        final Object this$teamName = this.getTeamName();
        final Object other$teamName = other.getTeamName();
        if (this$teamName == null ? other$teamName != null : !this$teamName.equals(other$teamName)) return false;
        final Object this$quesId = this.getQuesId();
        final Object other$quesId = other.getQuesId();
        if (this$quesId == null ? other$quesId != null : !this$quesId.equals(other$quesId)) return false;
        final Object this$startTime = this.getStartTime();
        final Object other$startTime = other.getStartTime();
        if (this$startTime == null ? other$startTime != null : !this$startTime.equals(other$startTime)) return false;
        final Object this$endTime = this.getEndTime();
        final Object other$endTime = other.getEndTime();
        if (this$endTime == null ? other$endTime != null : !this$endTime.equals(other$endTime)) return false;
        final Object this$tagLibList = this.getTagLibList();
        final Object other$tagLibList = other.getTagLibList();
        // List equality is element by element in order, so the same tags in a different order make
        // the requests unequal.
        if (this$tagLibList == null ? other$tagLibList != null : !this$tagLibList.equals(other$tagLibList))
            return false;
        return true;
    }

    /**
     * Subclasses may override this to narrow which objects they accept as equal, and equals
     * consults it before any fields.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof QuestionnairePatientExportReqVO;
    }

    @Override
    public int hashCode() {
        // Same nine fields as equals, so equal objects always produce equal hashes; 43 stands in
        // for any null field.
        final int PRIME = 59;
        int result = 1;
        final Object $isExportSendTime = this.getIsExportSendTime();
        // Worked example with every field null: 1*59+43 gives 102, then 102*59+43 gives 6061, and
        // so on; int overflow wraps silently, which is harmless for a hash.
        result = result * PRIME + ($isExportSendTime == null ? 43 : $isExportSendTime.hashCode());
        final Object $isExportSubmitTime = this.getIsExportSubmitTime();
        result = result * PRIME + ($isExportSubmitTime == null ? 43 : $isExportSubmitTime.hashCode());
        final Object $isExportTeam = this.getIsExportTeam();
        result = result * PRIME + ($isExportTeam == null ? 43 : $isExportTeam.hashCode());
        final Object $teamId = this.getTeamId();
        result = result * PRIME + ($teamId == null ? 43 : $teamId.hashCode());
        final Object $teamName = this.getTeamName();
        result = result * PRIME + ($teamName == null ? 43 : $teamName.hashCode());
        final Object $quesId = this.getQuesId();
        result = result * PRIME + ($quesId == null ? 43 : $quesId.hashCode());
        final Object $startTime = this.getStartTime();
        result = result * PRIME + ($startTime == null ? 43 : $startTime.hashCode());
        final Object $endTime = this.getEndTime();
        result = result * PRIME + ($endTime == null ? 43 : $endTime.hashCode());
        final Object $tagLibList = this.getTagLibList();
        result = result * PRIME + ($tagLibList == null ? 43 : $tagLibList.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // super.toString() is Object's class-name-and-identity-hash text, so two equal requests
        // still print differently; the tag list is rendered by its own toString.
        return "QuestionnairePatientExportReqVO(super=" + super.toString() + ", teamId=" + this.getTeamId() + ", teamName=" + this.getTeamName() + ", quesId=" + this.getQuesId() + ", startTime=" + this.getStartTime() + ", endTime=" + this.getEndTime() + ", tagLibList=" + this.getTagLibList() + ", isExportSendTime=" + this.getIsExportSendTime() + ", isExportSubmitTime=" + this.getIsExportSubmitTime() + ", isExportTeam=" + this.getIsExportTeam() + ")";
    }
}
