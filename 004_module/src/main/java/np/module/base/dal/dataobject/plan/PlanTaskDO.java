/*
 * Holds one row of the plan_task table: a task tied to a plan by planId. It carries a type,
 * content and two attachment strings, plus a schedule made of the Integer fields timeType,
 * startTime and timeCycle and the String timeUnit. MyBatis-Plus maps it through the table name and
 * the annotated id, and callers build or update it with chained setters. equals, hashCode and
 * toString cover the same ten fields plus BaseDO's part, and equals and hashCode walk them in the
 * same order.
 */
package np.module.base.dal.dataobject.plan;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * <p>
 * 计划任务表
 * </p>
 */

@TableName("plan_task")
public class PlanTaskDO extends BaseDO {

    /**
     * String primary key. With no IdType set, MyBatis-Plus applies its global id strategy.
     */
    @TableId
    private String id;

    /**
     * 计划id
     */
    private String planId;

    /**
     * 任务类型
     */
    private String taskType;

    /**
     * 任务内容
     */
    private String content;

    /**
     * 任务附件
     */
    private String attachments;

    /**
     * 时间类型
     */
    private Integer timeType;

    /**
     * 开始时间
     */
    private Integer startTime;

    /**
     * 时间周期
     */
    private Integer timeCycle;

    /**
     * 时间单位
     */
    private String timeUnit;

    /**
     * 短信附件
     */
    private String smsAttachments;

    public String getId() {
        return id;
    }

    public String getPlanId() {
        return planId;
    }

    public String getTaskType() {
        return taskType;
    }

    public String getContent() {
        return content;
    }

    public String getAttachments() {
        return attachments;
    }

    public Integer getTimeType() {
        return timeType;
    }

    /**
     * Returns an Integer, not a timestamp as PlanPatientsDO.getStartTime does. Nothing in this
     * class turns it, timeCycle or timeUnit into a date or time.
     */
    public Integer getStartTime() {
        return startTime;
    }

    public Integer getTimeCycle() {
        return timeCycle;
    }

    /**
     * timeUnit is a free String. No check here limits it to particular unit names.
     */
    public String getTimeUnit() {
        return timeUnit;
    }

    public String getSmsAttachments() {
        return smsAttachments;
    }

    /**
     * Setters return this, so a task can be assembled in one expression, for example new
     * PlanTaskDO().setPlanId(p).setTaskType(t).setContent(c).
     */
    public PlanTaskDO setId(final String id) {
        this.id = id;
        return this;
    }

    public PlanTaskDO setPlanId(final String planId) {
        this.planId = planId;
        return this;
    }

    public PlanTaskDO setTaskType(final String taskType) {
        this.taskType = taskType;
        return this;
    }

    public PlanTaskDO setContent(final String content) {
        this.content = content;
        return this;
    }

    public PlanTaskDO setAttachments(final String attachments) {
        this.attachments = attachments;
        return this;
    }

    public PlanTaskDO setTimeType(final Integer timeType) {
        this.timeType = timeType;
        return this;
    }

    public PlanTaskDO setStartTime(final Integer startTime) {
        this.startTime = startTime;
        return this;
    }

    public PlanTaskDO setTimeCycle(final Integer timeCycle) {
        this.timeCycle = timeCycle;
        return this;
    }

    public PlanTaskDO setTimeUnit(final String timeUnit) {
        this.timeUnit = timeUnit;
        return this;
    }

    public PlanTaskDO setSmsAttachments(final String smsAttachments) {
        this.smsAttachments = smsAttachments;
        return this;
    }

    /**
     * Equal only when canEqual passes both ways, BaseDO's equals agrees, and all ten fields match
     * with null treated as equal only to null.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        // A null argument or an object of another class fails here and returns false.
        if (!(o instanceof PlanTaskDO ptdo)) {
            return false;
        }
        // The other object's canEqual is checked so that a subclass narrowing canEqual makes the
        // comparison fail in both directions, not just one.
        if (!ptdo.canEqual(this)) {
            return false;
        }
        // Inherited state must match before any local field is compared.
        if (!super.equals(o)) {
            return false;
        }
        Integer timeType = getTimeType();
        Integer timeType1 = ptdo.getTimeType();
        // Integer.equals compares values. Using == would compare references and could fail for
        // equal numbers outside the small cached range.
        if (timeType == null ? timeType1 != null : !timeType.equals(timeType1)) {
            return false;
        }
        Integer startTime = getStartTime();
        Integer startTime1 = ptdo.getStartTime();
        if (startTime == null ? startTime1 != null : !startTime.equals(startTime1)) {
            return false;
        }
        Integer timeCycle = getTimeCycle();
        Integer timeCycle1 = ptdo.getTimeCycle();
        if (timeCycle == null ? timeCycle1 != null : !timeCycle.equals(timeCycle1)) {
            return false;
        }
        // String fields follow the Integer ones. The order affects only which mismatch is found
        // first, not the result.
        String id = getId();
        String id1 = ptdo.getId();
        if (id == null ? id1 != null : !id.equals(id1)) {
            return false;
        }
        String planId = getPlanId();
        String planId1 = ptdo.getPlanId();
        if (planId == null ? planId1 != null : !planId.equals(planId1)) {
            return false;
        }
        String taskType = getTaskType();
        String taskType1 = ptdo.getTaskType();
        if (taskType == null ? taskType1 != null : !taskType.equals(taskType1)) {
            return false;
        }
        String content = getContent();
        String content1 = ptdo.getContent();
        if (content == null ? content1 != null : !content.equals(content1)) {
            return false;
        }
        String attachments = getAttachments();
        String attachments1 = ptdo.getAttachments();
        if (attachments == null ? attachments1 != null : !attachments.equals(attachments1)) {
            return false;
        }
        String timeUnit = getTimeUnit();
        String timeUnit1 = ptdo.getTimeUnit();
        if (timeUnit == null ? timeUnit1 != null : !timeUnit.equals(timeUnit1)) {
            return false;
        }
        String smsAttachments = getSmsAttachments();
        String smsAttachments1 = ptdo.getSmsAttachments();
        if (smsAttachments == null ? smsAttachments1 != null : !smsAttachments.equals(smsAttachments1)) {
            return false;
        }
        // Reached only when the inherited check and every field comparison have passed.
        return true;
    }

    /**
     * Protected hook for subclasses. Overriding equals in a subclass without also overriding this
     * would let a base instance claim equality with a richer subclass instance.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof PlanTaskDO;
    }

    @Override
    public int hashCode() {
        // Starts from BaseDO's hashCode so the hash reflects the same inherited state that equals
        // compares.
        int hashCode = super.hashCode();
        Integer timeType = getTimeType();
        // Each step computes result * 59 + fieldHash, with 43 for a null field. For example, a
        // seed of 1 with timeType 2 gives 61, then a null startTime gives 61 * 59 + 43 = 3642.
        int result = hashCode * 59 + (timeType == null ? 43 : timeType.hashCode());
        Integer startTime = getStartTime();
        result = result * 59 + (startTime == null ? 43 : startTime.hashCode());
        Integer timeCycle = getTimeCycle();
        result = result * 59 + (timeCycle == null ? 43 : timeCycle.hashCode());
        String id = getId();
        result = result * 59 + (id == null ? 43 : id.hashCode());
        String planId = getPlanId();
        result = result * 59 + (planId == null ? 43 : planId.hashCode());
        String taskType = getTaskType();
        result = result * 59 + (taskType == null ? 43 : taskType.hashCode());
        String content = getContent();
        result = result * 59 + (content == null ? 43 : content.hashCode());
        String attachments = getAttachments();
        result = result * 59 + (attachments == null ? 43 : attachments.hashCode());
        String timeUnit = getTimeUnit();
        result = result * 59 + (timeUnit == null ? 43 : timeUnit.hashCode());
        String smsAttachments = getSmsAttachments();
        // The final field is folded and returned directly. Int overflow on long content strings
        // simply wraps.
        return result * 59 + (smsAttachments == null ? 43 : smsAttachments.hashCode());
    }

    @Override
    public String toString() {
        // The output includes the full content and both attachment strings, so it can be long for
        // large tasks.
        return "PlanTaskDO(super=" + super.toString() + ", id=" + getId() + ", planId=" + getPlanId() + ", taskType=" + getTaskType() + ", content=" + getContent() + ", attachments=" + getAttachments() + ", timeType=" + getTimeType() + ", startTime=" + getStartTime() + ", timeCycle=" + getTimeCycle() + ", timeUnit=" + getTimeUnit() + ", smsAttachments=" + getSmsAttachments() + ")";
    }

}
