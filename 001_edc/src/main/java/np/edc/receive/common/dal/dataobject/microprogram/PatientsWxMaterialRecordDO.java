/*
 * Represents one row of patients_wx_material_record as a MyBatis-Plus entity extending BaseDO. The
 * row holds a material reference and title, patient and user references, an eventId, send and read
 * times, an isRead flag, and sendType, source, status and teamId. Only id carries a mapping
 * annotation, so the other thirteen columns follow the mapper's naming rules. Values are
 * unvalidated strings, integers and LocalDateTime, and setters chain by returning this. equals,
 * hashCode and toString each start from BaseDO and then walk all fourteen fields in a fixed order.
 */
package np.edc.receive.common.dal.dataobject.microprogram;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.time.LocalDateTime;

import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * 给微信端推送患者素材记录单数据Dataobject;
 *
 */
@TableName("patients_wx_material_record")
public class PatientsWxMaterialRecordDO extends BaseDO {

    /**
     * 主键;
     */
    @TableId
    private Long id;

    /**
     * 素材识别号(医院库、个人库、科室库、系统库素材ID);
     */
    private String materialIdRef;

    /**
     * 推送文案（患者自定义素材对应文案为“自定义”，健康教育文案查询HealthEducationMaterial表对应的title字段）;
     */
    private String materialTitle;

    /**
     * 微信患者id;
     */
    private String patientWxUserIdRef;

    /**
     * 事件id/任务id;
     */
    private String eventId;

    /**
     * 发送时间;
     */
    private LocalDateTime sendDate;

    /**
     * 是否已读;
     */
    private Integer isRead;

    /**
     * 患者信息;
     */
    private String patientIdRef;

    /**
     * 责任护士;
     */
    private String userIdRef;

    /**
     * 推送类型（手动、自动、宣教讲解）;
     */
    private String sendType;

    /**
     * 素材来源（院区库、系统库、个人库、科室库、自定义）;
     */
    private String source;

    /**
     * 阅读时间;
     */
    private LocalDateTime readTime;

    /**
     * 发送状态(成功、失败);
     */
    private String status;

    /**
     * teamId;
     */
    private String teamId;

    public Long getId() {
        return this.id;
    }

    public String getMaterialIdRef() {
        return this.materialIdRef;
    }

    public String getMaterialTitle() {
        return this.materialTitle;
    }

    public String getPatientWxUserIdRef() {
        return this.patientWxUserIdRef;
    }

    public String getEventId() {
        return this.eventId;
    }

    /**
     * LocalDateTime is immutable, so returning the stored value lets no caller change this
     * record's send time.
     */
    public LocalDateTime getSendDate() {
        return this.sendDate;
    }

    /**
     * Returns the boxed value as stored, possibly null; unboxing it into an int without a null
     * check throws NullPointerException.
     */
    public Integer getIsRead() {
        return this.isRead;
    }

    public String getPatientIdRef() {
        return this.patientIdRef;
    }

    public String getUserIdRef() {
        return this.userIdRef;
    }

    public String getSendType() {
        return this.sendType;
    }

    public String getSource() {
        return this.source;
    }

    public LocalDateTime getReadTime() {
        return this.readTime;
    }

    public String getStatus() {
        return this.status;
    }

    public String getTeamId() {
        return this.teamId;
    }

    /**
     * Like every setter here, stores the value unchecked and returns this, so a record fills in
     * one chained expression such as new
     * PatientsWxMaterialRecordDO().setMaterialIdRef(m).setStatus(s).
     */
    public PatientsWxMaterialRecordDO setId(final Long id) {
        this.id = id;
        return this;
    }

    public PatientsWxMaterialRecordDO setMaterialIdRef(final String materialIdRef) {
        this.materialIdRef = materialIdRef;
        return this;
    }

    public PatientsWxMaterialRecordDO setMaterialTitle(final String materialTitle) {
        this.materialTitle = materialTitle;
        return this;
    }

    public PatientsWxMaterialRecordDO setPatientWxUserIdRef(final String patientWxUserIdRef) {
        this.patientWxUserIdRef = patientWxUserIdRef;
        return this;
    }

    public PatientsWxMaterialRecordDO setEventId(final String eventId) {
        this.eventId = eventId;
        return this;
    }

    /**
     * Nothing ties sendDate to readTime or isRead, so a readTime earlier than sendDate, or a
     * readTime with isRead unset, is kept as given.
     */
    public PatientsWxMaterialRecordDO setSendDate(final LocalDateTime sendDate) {
        this.sendDate = sendDate;
        return this;
    }

    /**
     * isRead feeds equals and hashCode, so changing it on a record already in a hash-based
     * collection moves its hash and the collection can no longer find it.
     */
    public PatientsWxMaterialRecordDO setIsRead(final Integer isRead) {
        this.isRead = isRead;
        return this;
    }

    public PatientsWxMaterialRecordDO setPatientIdRef(final String patientIdRef) {
        this.patientIdRef = patientIdRef;
        return this;
    }

    public PatientsWxMaterialRecordDO setUserIdRef(final String userIdRef) {
        this.userIdRef = userIdRef;
        return this;
    }

    public PatientsWxMaterialRecordDO setSendType(final String sendType) {
        this.sendType = sendType;
        return this;
    }

    public PatientsWxMaterialRecordDO setSource(final String source) {
        this.source = source;
        return this;
    }

    public PatientsWxMaterialRecordDO setReadTime(final LocalDateTime readTime) {
        this.readTime = readTime;
        return this;
    }

    /**
     * Accepts any string, including null; the class limits none of status, sendType or source to
     * fixed values.
     */
    public PatientsWxMaterialRecordDO setStatus(final String status) {
        this.status = status;
        return this;
    }

    public PatientsWxMaterialRecordDO setTeamId(final String teamId) {
        this.teamId = teamId;
        return this;
    }

    /**
     * Records are equal only if the other is a PatientsWxMaterialRecordDO that accepts this one
     * through canEqual, BaseDO's equals agrees, and all fourteen fields match null-safely. Checks
     * run id, isRead, then the rest in declaration order, stopping at the first mismatch.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof PatientsWxMaterialRecordDO)) {
            return false;
        }
        final PatientsWxMaterialRecordDO pwmrdo = (PatientsWxMaterialRecordDO) o;
        // The other object's canEqual decides, so a subclass overriding canEqual can decline to
        // equal a base instance and equality stays symmetric.
        if (!pwmrdo.canEqual(this)) {
            return false;
        }
        // Inherited state is compared before any field here, so two records with identical fields
        // in this class can still be unequal.
        if (!super.equals(o)) {
            return false;
        }
        final Long id = this.getId();
        final Long id1 = pwmrdo.getId();
        // Long.equals compares values rather than references, so two ids of 1000 in separate boxes
        // match even though == on them may be false.
        if (id == null ? id1 != null : !id.equals(id1)) {
            return false;
        }
        final Integer isRead = this.getIsRead();
        final Integer isRead1 = pwmrdo.getIsRead();
        if (isRead == null ? isRead1 != null : !isRead.equals(isRead1)) {
            return false;
        }
        final String materialIdRef = this.getMaterialIdRef();
        final String materialIdRef1 = pwmrdo.getMaterialIdRef();
        if (materialIdRef == null ? materialIdRef1 != null : !materialIdRef.equals(materialIdRef1)) {
            return false;
        }
        final String materialTitle = this.getMaterialTitle();
        final String materialTitle1 = pwmrdo.getMaterialTitle();
        if (materialTitle == null ? materialTitle1 != null : !materialTitle.equals(materialTitle1)) {
            return false;
        }
        final String patientWxUserIdRef = this.getPatientWxUserIdRef();
        final String patientWxUserIdRef1 = pwmrdo.getPatientWxUserIdRef();
        if (patientWxUserIdRef == null ? patientWxUserIdRef1 != null : !patientWxUserIdRef.equals(patientWxUserIdRef1)) {
            return false;
        }
        final String eventId = this.getEventId();
        final String eventId1 = pwmrdo.getEventId();
        if (eventId == null ? eventId1 != null : !eventId.equals(eventId1)) {
            return false;
        }
        final LocalDateTime sendDate = this.getSendDate();
        final LocalDateTime sendDate1 = pwmrdo.getSendDate();
        // LocalDateTime.equals compares date and time down to the nanosecond, so send times a
        // fraction of a second apart make records unequal.
        if (sendDate == null ? sendDate1 != null : !sendDate.equals(sendDate1)) {
            return false;
        }
        final String patientIdRef = this.getPatientIdRef();
        final String patientIdRef1 = pwmrdo.getPatientIdRef();
        if (patientIdRef == null ? patientIdRef1 != null : !patientIdRef.equals(patientIdRef1)) {
            return false;
        }
        final String userIdRef = this.getUserIdRef();
        final String userIdRef1 = pwmrdo.getUserIdRef();
        if (userIdRef == null ? userIdRef1 != null : !userIdRef.equals(userIdRef1)) {
            return false;
        }
        final String sendType = this.getSendType();
        final String sendType1 = pwmrdo.getSendType();
        if (sendType == null ? sendType1 != null : !sendType.equals(sendType1)) {
            return false;
        }
        final String source = this.getSource();
        final String source1 = pwmrdo.getSource();
        if (source == null ? source1 != null : !source.equals(source1)) {
            return false;
        }
        final LocalDateTime readTime = this.getReadTime();
        final LocalDateTime readTime1 = pwmrdo.getReadTime();
        if (readTime == null ? readTime1 != null : !readTime.equals(readTime1)) {
            return false;
        }
        final String status = this.getStatus();
        final String status1 = pwmrdo.getStatus();
        if (status == null ? status1 != null : !status.equals(status1)) {
            return false;
        }
        final String teamId = this.getTeamId();
        final String teamId1 = pwmrdo.getTeamId();
        if (teamId == null ? teamId1 != null : !teamId.equals(teamId1)) {
            return false;
        }
        return true;
    }

    /**
     * Returns true for this class and any subclass; equals calls it on the other object, not on
     * this one.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof PatientsWxMaterialRecordDO;
    }

    /**
     * Combines BaseDO's hash with the fourteen fields in the same order equals checks them,
     * multiplying the running value by 59 before each field and using 43 for a null. Example: with
     * super.hashCode() of 0, a null id and isRead of 1, the first step gives 43 and the second
     * 43*59+1 = 2538. Overflow only wraps the value.
     */
    @Override
    public int hashCode() {
        int PRIME = 59;
        int result = super.hashCode();
        final Long id = this.getId();
        result = result * PRIME + (id == null ? 43 : id.hashCode());
        final Integer isRead = this.getIsRead();
        result = result * PRIME + (isRead == null ? 43 : isRead.hashCode());
        final String materialIdRef = this.getMaterialIdRef();
        result = result * PRIME + (materialIdRef == null ? 43 : materialIdRef.hashCode());
        final String materialTitle = this.getMaterialTitle();
        result = result * PRIME + (materialTitle == null ? 43 : materialTitle.hashCode());
        final String patientWxUserIdRef = this.getPatientWxUserIdRef();
        result = result * PRIME + (patientWxUserIdRef == null ? 43 : patientWxUserIdRef.hashCode());
        final String eventId = this.getEventId();
        result = result * PRIME + (eventId == null ? 43 : eventId.hashCode());
        final LocalDateTime sendDate = this.getSendDate();
        result = result * PRIME + (sendDate == null ? 43 : sendDate.hashCode());
        final String patientIdRef = this.getPatientIdRef();
        result = result * PRIME + (patientIdRef == null ? 43 : patientIdRef.hashCode());
        final String userIdRef = this.getUserIdRef();
        result = result * PRIME + (userIdRef == null ? 43 : userIdRef.hashCode());
        final String sendType = this.getSendType();
        result = result * PRIME + (sendType == null ? 43 : sendType.hashCode());
        final String source = this.getSource();
        result = result * PRIME + (source == null ? 43 : source.hashCode());
        final LocalDateTime readTime = this.getReadTime();
        result = result * PRIME + (readTime == null ? 43 : readTime.hashCode());
        final String status = this.getStatus();
        result = result * PRIME + (status == null ? 43 : status.hashCode());
        final String teamId = this.getTeamId();
        result = result * PRIME + (teamId == null ? 43 : teamId.hashCode());
        return result;
    }

    /**
     * Prints BaseDO's toString after super= and then all fourteen fields; unset fields show as
     * null and LocalDateTime values appear in their standard text form.
     */
    @Override
    public String toString() {
        return "PatientsWxMaterialRecordDO(super=" + super.toString() + ", id=" + this.getId() + ", materialIdRef=" + this.getMaterialIdRef() + ", materialTitle=" + this.getMaterialTitle() + ", patientWxUserIdRef=" + this.getPatientWxUserIdRef() + ", eventId=" + this.getEventId() + ", sendDate=" + this.getSendDate() + ", isRead=" + this.getIsRead() + ", patientIdRef=" + this.getPatientIdRef() + ", userIdRef=" + this.getUserIdRef() + ", sendType=" + this.getSendType() + ", source=" + this.getSource() + ", readTime=" + this.getReadTime() + ", status=" + this.getStatus() + ", teamId=" + this.getTeamId() + ")";
    }
}
