/*
 * Records one execution of a plan task in plan_task_execute_record, tying a planId and taskId to a
 * messageId, a send time and a status string. It follows the same pattern as the other plan rows:
 * MyBatis-Plus mapping through the table name and the String id, chained setters, and equals,
 * hashCode and toString over its six fields after BaseDO's part.
 */
package np.module.base.dal.dataobject.plan;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.time.LocalDateTime;

import np.framework.mybatis.core.dataobject.BaseDO;

@TableName("plan_task_execute_record")
public class PlanTaskExecuteRecordDO extends BaseDO {

    /**
     * String primary key. The id strategy falls back to MyBatis-Plus's global setting because no
     * IdType is given.
     */
    @TableId
    private String id;

    private String planId;

    private String taskId;

    private String messageId;

    /**
     * LocalDateTime.equals compares down to nanoseconds, so two records differing only by a
     * fraction of a second are unequal.
     */
    private LocalDateTime sendTime;

    private String status;

    public String getId() {
        return id;
    }

    public String getPlanId() {
        return planId;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public LocalDateTime getSendTime() {
        return sendTime;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Each setter returns this so a record can be filled in a single chain, for example
     * setTaskId(t).setMessageId(m).setSendTime(now).
     */
    public PlanTaskExecuteRecordDO setId(final String id) {
        this.id = id;
        return this;
    }

    public PlanTaskExecuteRecordDO setPlanId(final String planId) {
        this.planId = planId;
        return this;
    }

    public PlanTaskExecuteRecordDO setTaskId(final String taskId) {
        this.taskId = taskId;
        return this;
    }

    public PlanTaskExecuteRecordDO setMessageId(final String messageId) {
        this.messageId = messageId;
        return this;
    }

    public PlanTaskExecuteRecordDO setSendTime(final LocalDateTime sendTime) {
        this.sendTime = sendTime;
        return this;
    }

    public PlanTaskExecuteRecordDO setStatus(final String status) {
        this.status = status;
        return this;
    }

    /**
     * Equal only when canEqual accepts this type, BaseDO's equals agrees, and all six fields match
     * with nulls paired only with nulls.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof PlanTaskExecuteRecordDO pterdo)) {
            return false;
        }
        // The reverse canEqual call keeps equality symmetric when a subclass narrows what it will
        // equal.
        if (!pterdo.canEqual(this)) {
            return false;
        }
        // Inherited state is compared before the local fields.
        if (!super.equals(o)) {
            return false;
        }
        String id = getId();
        String id1 = pterdo.getId();
        // Null-safe comparison: null equals only null, and otherwise String.equals compares
        // characters.
        if (id == null ? id1 != null : !id.equals(id1)) {
            return false;
        }
        String planId = getPlanId();
        String planId1 = pterdo.getPlanId();
        if (planId == null ? planId1 != null : !planId.equals(planId1)) {
            return false;
        }
        String taskId = getTaskId();
        String taskId1 = pterdo.getTaskId();
        if (taskId == null ? taskId1 != null : !taskId.equals(taskId1)) {
            return false;
        }
        String messageId = getMessageId();
        String messageId1 = pterdo.getMessageId();
        if (messageId == null ? messageId1 != null : !messageId.equals(messageId1)) {
            return false;
        }
        LocalDateTime sendTime = getSendTime();
        LocalDateTime sendTime1 = pterdo.getSendTime();
        if (sendTime == null ? sendTime1 != null : !sendTime.equals(sendTime1)) {
            return false;
        }
        String status = getStatus();
        String status1 = pterdo.getStatus();
        if (status == null ? status1 != null : !status.equals(status1)) {
            return false;
        }
        // Reached only after all six fields and the inherited check agree.
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof PlanTaskExecuteRecordDO;
    }

    @Override
    public int hashCode() {
        // Seeded from BaseDO's hashCode so that objects equal under equals hash alike.
        int hashCode = super.hashCode();
        String id = getId();
        // Folds fields as result * 59 + fieldHash, with 43 for null. For example, a seed of 0 with
        // a null id gives 43, and then a null planId gives 43 * 59 + 43 = 2580.
        int result = hashCode * 59 + (id == null ? 43 : id.hashCode());
        String planId = getPlanId();
        result = result * 59 + (planId == null ? 43 : planId.hashCode());
        String taskId = getTaskId();
        result = result * 59 + (taskId == null ? 43 : taskId.hashCode());
        String messageId = getMessageId();
        result = result * 59 + (messageId == null ? 43 : messageId.hashCode());
        LocalDateTime sendTime = getSendTime();
        result = result * 59 + (sendTime == null ? 43 : sendTime.hashCode());
        String status = getStatus();
        // The folding order is fixed. Changing it changes the hash without changing equals.
        return result * 59 + (status == null ? 43 : status.hashCode());
    }

    @Override
    public String toString() {
        // Prints BaseDO's toString followed by every field through its getter.
        return "PlanTaskExecuteRecordDO(super=" + super.toString() + ", id=" + getId() + ", planId=" + getPlanId() + ", taskId=" + getTaskId() + ", messageId=" + getMessageId() + ", sendTime=" + getSendTime() + ", status=" + getStatus() + ")";
    }


}
