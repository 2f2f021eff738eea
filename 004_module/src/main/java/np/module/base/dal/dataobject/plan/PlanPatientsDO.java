/*
 * Represents one row of the plan_patients table as a mutable object that MyBatis-Plus fills from
 * the database and writes back to it. The row links a plan, a patient and a task id, and carries
 * join and start timestamps, a timeType number and a status string. Setters return the same
 * instance, so a row can be built in one chained expression. Equality, hashing and printing all
 * cover the same twelve fields after delegating to BaseDO, so a new field must be added to all
 * three methods to keep them consistent.
 */
package np.module.base.dal.dataobject.plan;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.time.LocalDateTime;

import np.framework.mybatis.core.dataobject.BaseDO;
import np.module.base.enums.hospital.RelationEnum;

@TableName("plan_patients")
public class PlanPatientsDO extends BaseDO {

    @TableId
    private String id;

    private String planId;

    private String patientId;

    private String wxUserId;

    private String senderId;

    private String patientName;

    private RelationEnum patientRelation;

    private LocalDateTime joinTime;

    /**
     * Unlike PlanTaskDO.startTime, which is an Integer, this startTime is a full LocalDateTime.
     */
    private LocalDateTime startTime;

    private Integer timeType;

    private String status;

    /**
     * A plain String column. No annotation here requires it to match a plan_task row.
     */
    private String taskId;

    public String getId() {
        return id;
    }

    public String getPlanId() {
        return planId;
    }

    public String getPatientId() {
        return patientId;
    }

    public String getWxUserId() {
        return wxUserId;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getPatientName() {
        return patientName;
    }

    public RelationEnum getPatientRelation() {
        return patientRelation;
    }

    public LocalDateTime getJoinTime() {
        return joinTime;
    }

    public LocalDateTime getStartTime() {
        return startTime;
    }

    public Integer getTimeType() {
        return timeType;
    }

    public String getStatus() {
        return status;
    }

    public String getTaskId() {
        return taskId;
    }

    /**
     * Each setter assigns the field and returns this, so calls chain, for example new
     * PlanPatientsDO().setPlanId(p).setPatientId(q).setStatus(s).
     */
    public PlanPatientsDO setId(final String id) {
        this.id = id;
        return this;
    }

    public PlanPatientsDO setPlanId(final String planId) {
        this.planId = planId;
        return this;
    }

    public PlanPatientsDO setPatientId(final String patientId) {
        this.patientId = patientId;
        return this;
    }

    public PlanPatientsDO setWxUserId(final String wxUserId) {
        this.wxUserId = wxUserId;
        return this;
    }

    public PlanPatientsDO setSenderId(final String senderId) {
        this.senderId = senderId;
        return this;
    }

    public PlanPatientsDO setPatientName(final String patientName) {
        this.patientName = patientName;
        return this;
    }

    public PlanPatientsDO setPatientRelation(final RelationEnum patientRelation) {
        this.patientRelation = patientRelation;
        return this;
    }

    public PlanPatientsDO setJoinTime(final LocalDateTime joinTime) {
        this.joinTime = joinTime;
        return this;
    }

    public PlanPatientsDO setStartTime(final LocalDateTime startTime) {
        this.startTime = startTime;
        return this;
    }

    public PlanPatientsDO setTimeType(final Integer timeType) {
        this.timeType = timeType;
        return this;
    }

    public PlanPatientsDO setStatus(final String status) {
        this.status = status;
        return this;
    }

    public PlanPatientsDO setTaskId(final String taskId) {
        this.taskId = taskId;
        return this;
    }

    /**
     * Two rows are equal only when the other object accepts this type through canEqual, BaseDO's
     * equals agrees, and all twelve fields match pairwise with nulls handled.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        // The pattern variable ppdo binds the cast result. null fails instanceof, so equals(null)
        // returns false.
        if (!(o instanceof PlanPatientsDO ppdo)) {
            return false;
        }
        // Asking the other object's canEqual keeps equality symmetric. If a subclass overrides
        // canEqual to reject plain PlanPatientsDO instances, both a.equals(b) and b.equals(a) come
        // out false.
        if (!ppdo.canEqual(this)) {
            return false;
        }
        // Inherited state is compared by BaseDO's equals before any local field is looked at.
        if (!super.equals(o)) {
            return false;
        }
        Integer timeType = getTimeType();
        Integer timeType1 = ppdo.getTimeType();
        // Null-safe check: two nulls match, null against non-null fails, and otherwise
        // Integer.equals compares values, so two separately boxed 200s still match.
        if (timeType == null ? timeType1 != null : !timeType.equals(timeType1)) {
            return false;
        }
        String id = getId();
        String id1 = ppdo.getId();
        if (id == null ? id1 != null : !id.equals(id1)) {
            return false;
        }
        String planId = getPlanId();
        String planId1 = ppdo.getPlanId();
        if (planId == null ? planId1 != null : !planId.equals(planId1)) {
            return false;
        }
        String patientId = getPatientId();
        String patientId1 = ppdo.getPatientId();
        if (patientId == null ? patientId1 != null : !patientId.equals(patientId1)) {
            return false;
        }
        String wxUserId = getWxUserId();
        String wxUserId1 = ppdo.getWxUserId();
        if (wxUserId == null ? wxUserId1 != null : !wxUserId.equals(wxUserId1)) {
            return false;
        }
        String senderId = getSenderId();
        String senderId1 = ppdo.getSenderId();
        if (senderId == null ? senderId1 != null : !senderId.equals(senderId1)) {
            return false;
        }
        String patientName = getPatientName();
        String patientName1 = ppdo.getPatientName();
        if (patientName == null ? patientName1 != null : !patientName.equals(patientName1)) {
            return false;
        }
        RelationEnum patientRelation = getPatientRelation();
        RelationEnum patientRelation1 = ppdo.getPatientRelation();
        // The cast to Object changes only the static type. At run time the call still dispatches
        // to RelationEnum's own equals.
        if (patientRelation == null ? patientRelation1 != null : !((Object) patientRelation).equals(patientRelation1)) {
            return false;
        }
        LocalDateTime joinTime = getJoinTime();
        LocalDateTime joinTime1 = ppdo.getJoinTime();
        if (joinTime == null ? joinTime1 != null : !joinTime.equals(joinTime1)) {
            return false;
        }
        LocalDateTime startTime = getStartTime();
        LocalDateTime startTime1 = ppdo.getStartTime();
        if (startTime == null ? startTime1 != null : !startTime.equals(startTime1)) {
            return false;
        }
        String status = getStatus();
        String status1 = ppdo.getStatus();
        if (status == null ? status1 != null : !status.equals(status1)) {
            return false;
        }
        String taskId = getTaskId();
        String taskId1 = ppdo.getTaskId();
        if (taskId == null ? taskId1 != null : !taskId.equals(taskId1)) {
            return false;
        }
        // Reached only when the inherited check and every field comparison have passed.
        return true;
    }

    /**
     * Protected so subclasses can narrow it. A subclass that adds fields must override this
     * together with equals, or symmetry breaks.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof PlanPatientsDO;
    }

    @Override
    public int hashCode() {
        // Seeding from BaseDO's hashCode keeps objects that are equal under equals, which also
        // consults BaseDO, on equal hashes.
        int hashCode = super.hashCode();
        Integer timeType = getTimeType();
        // Each field folds in as result * 59 + fieldHash, and a null field contributes 43. For
        // example, with a seed of 0, a null timeType gives 43 while timeType 1 gives 1. Int
        // arithmetic wraps on overflow without error.
        int result = hashCode * 59 + (timeType == null ? 43 : timeType.hashCode());
        String id = getId();
        result = result * 59 + (id == null ? 43 : id.hashCode());
        String planId = getPlanId();
        result = result * 59 + (planId == null ? 43 : planId.hashCode());
        String patientId = getPatientId();
        result = result * 59 + (patientId == null ? 43 : patientId.hashCode());
        String wxUserId = getWxUserId();
        result = result * 59 + (wxUserId == null ? 43 : wxUserId.hashCode());
        String senderId = getSenderId();
        result = result * 59 + (senderId == null ? 43 : senderId.hashCode());
        String patientName = getPatientName();
        result = result * 59 + (patientName == null ? 43 : patientName.hashCode());
        RelationEnum patientRelation = getPatientRelation();
        result = result * 59 + (patientRelation == null ? 43 : ((Object) patientRelation).hashCode());
        LocalDateTime joinTime = getJoinTime();
        result = result * 59 + (joinTime == null ? 43 : joinTime.hashCode());
        LocalDateTime startTime = getStartTime();
        result = result * 59 + (startTime == null ? 43 : startTime.hashCode());
        String status = getStatus();
        result = result * 59 + (status == null ? 43 : status.hashCode());
        String taskId = getTaskId();
        // The folding order fixes the value. Swapping two fields' lines changes every hash but not
        // equals, so stored hashes are not comparable across such a change.
        return result * 59 + (taskId == null ? 43 : taskId.hashCode());
    }

    @Override
    public String toString() {
        // Prints every field, including patientName and wxUserId, after BaseDO's toString. Values
        // come through the getters, so a subclass that overrides a getter changes the output.
        return "PlanPatientsDO(super=" + super.toString() + ", id=" + getId() + ", planId=" + getPlanId() + ", patientId=" + getPatientId() + ", wxUserId=" + getWxUserId() + ", senderId=" + getSenderId() + ", patientName=" + getPatientName() + ", patientRelation=" + getPatientRelation() + ", joinTime=" + getJoinTime() + ", startTime=" + getStartTime() + ", timeType=" + getTimeType() + ", status=" + getStatus() + ", taskId=" + getTaskId() + ")";
    }


}
