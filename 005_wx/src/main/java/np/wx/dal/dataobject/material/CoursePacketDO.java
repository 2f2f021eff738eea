/*
 * Maps one row of the material_course_packet table through MyBatis-Plus, holding a packet's name,
 * owning team and hospital ids, two counters, a URL, a status flag and a version. @TableId marks
 * id as the key column, and BaseDO supplies inherited state that also feeds equals, hashCode and
 * toString. The class keeps no rules of its own: setters store any value, including null, and
 * return this so that several fields can be set in one chained expression. Equality and hashing
 * cover the inherited state plus all nine declared fields.
 */
package np.wx.dal.dataobject.material;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * 课程包 DO
 */
@TableName("material_course_packet")
public class CoursePacketDO extends BaseDO {

    /**
     * 主键ID
     */
    @TableId
    private String id;
    /**
     * 课程包名称
     */
    private String packetName;
    /**
     * 团队 ID
     */
    private String teamId;
    /**
     * 包含的课程数量
     */
    private Integer courseNum;
    /**
     * 被和患者关联的次数
     */
    private Integer sendNum;
    /**
     * 课程包的 URL
     */
    private String packetUrl;
    /**
     * 失效标识 1：有效 0：无效
     */
    private String status;
    /**
     * 版本
     */
    private Integer version;

    /**
     * HOSP ID 医院id
     */
    private String hospId;

    /**
     * Getters return the stored values as they are, so an unset Integer counter comes back as null
     * rather than 0.
     */
    public String getId() {
        return id;
    }

    public String getPacketName() {
        return packetName;
    }

    public String getTeamId() {
        return teamId;
    }

    public Integer getCourseNum() {
        return courseNum;
    }

    public Integer getSendNum() {
        return sendNum;
    }

    public String getPacketUrl() {
        return packetUrl;
    }

    public String getStatus() {
        return status;
    }

    public Integer getVersion() {
        return version;
    }

    public String getHospId() {
        return hospId;
    }

    /**
     * Setters do no checking and return this, so a new packet can be built as new
     * CoursePacketDO().setPacketName(n).setTeamId(t).setCourseNum(0).
     */
    public CoursePacketDO setId(final String id) {
        this.id = id;
        return this;
    }

    public CoursePacketDO setPacketName(final String packetName) {
        this.packetName = packetName;
        return this;
    }

    public CoursePacketDO setTeamId(final String teamId) {
        this.teamId = teamId;
        return this;
    }

    /**
     * courseNum and sendNum are never computed in this class; they hold whatever the caller sets,
     * so any code that adds links or sends a packet has to update them itself.
     */
    public CoursePacketDO setCourseNum(final Integer courseNum) {
        this.courseNum = courseNum;
        return this;
    }

    public CoursePacketDO setSendNum(final Integer sendNum) {
        this.sendNum = sendNum;
        return this;
    }

    public CoursePacketDO setPacketUrl(final String packetUrl) {
        this.packetUrl = packetUrl;
        return this;
    }

    public CoursePacketDO setStatus(final String status) {
        this.status = status;
        return this;
    }

    public CoursePacketDO setVersion(final Integer version) {
        this.version = version;
        return this;
    }

    public CoursePacketDO setHospId(final String hospId) {
        this.hospId = hospId;
        return this;
    }


    /**
     * Equal only when the other object's canEqual accepts this, BaseDO.equals agrees, and all nine
     * fields match, with null equal only to null. Integer fields are compared with equals, not ==,
     * so two counters of 1000 held in different Integer objects still match.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof CoursePacketDO)) {
            return false;
        }
        final CoursePacketDO cpdo = (CoursePacketDO) o;
        // Asking the other object keeps the result symmetric if a subclass overrides canEqual to
        // demand its own type.
        if (!cpdo.canEqual(this)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        final Integer courseNum = this.getCourseNum();
        final Integer courseNum1 = cpdo.getCourseNum();
        if (courseNum == null ? courseNum1 != null : !courseNum.equals(courseNum1)) {
            return false;
        }
        final Integer sendNum = this.getSendNum();
        final Integer sendNum1 = cpdo.getSendNum();
        if (sendNum == null ? sendNum1 != null : !sendNum.equals(sendNum1)) {
            return false;
        }
        final Integer version = this.getVersion();
        final Integer version1 = cpdo.getVersion();
        if (version == null ? version1 != null : !version.equals(version1)) {
            return false;
        }
        final String id = this.getId();
        final String id1 = cpdo.getId();
        if (id == null ? id1 != null : !id.equals(id1)) {
            return false;
        }
        final String packetName = this.getPacketName();
        final String packetName1 = cpdo.getPacketName();
        if (packetName == null ? packetName1 != null : !packetName.equals(packetName1)) {
            return false;
        }
        final String teamId = this.getTeamId();
        final String teamId1 = cpdo.getTeamId();
        if (teamId == null ? teamId1 != null : !teamId.equals(teamId1)) {
            return false;
        }
        final String packetUrl = this.getPacketUrl();
        final String packetUrl1 = cpdo.getPacketUrl();
        if (packetUrl == null ? packetUrl1 != null : !packetUrl.equals(packetUrl1)) {
            return false;
        }
        final String status = this.getStatus();
        final String status1 = cpdo.getStatus();
        if (status == null ? status1 != null : !status.equals(status1)) {
            return false;
        }
        final String hospId = this.getHospId();
        final String hospId1 = cpdo.getHospId();
        if (hospId == null ? hospId1 != null : !hospId.equals(hospId1)) {
            return false;
        }
        return true;
    }

    /**
     * Overridden in a subclass, this lets that subclass refuse equality with plain CoursePacketDO
     * objects in both directions.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof CoursePacketDO;
    }

    /**
     * Builds on BaseDO's hash: for each field, in the same order as equals, the running value is
     * multiplied by 59 and the field's hash is added, or 43 when the field is null. An Integer's
     * hash is its value, so a null courseNum and a courseNum of 43 add the same amount; the two
     * objects may share a hash while equals still tells them apart. The int arithmetic wraps
     * silently on overflow.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        final Integer courseNum = this.getCourseNum();
        result = result * 59 + (courseNum == null ? 43 : courseNum.hashCode());
        final Integer sendNum = this.getSendNum();
        result = result * 59 + (sendNum == null ? 43 : sendNum.hashCode());
        final Integer version = this.getVersion();
        result = result * 59 + (version == null ? 43 : version.hashCode());
        final String id = this.getId();
        result = result * 59 + (id == null ? 43 : id.hashCode());
        final String packetName = this.getPacketName();
        result = result * 59 + (packetName == null ? 43 : packetName.hashCode());
        final String teamId = this.getTeamId();
        result = result * 59 + (teamId == null ? 43 : teamId.hashCode());
        final String packetUrl = this.getPacketUrl();
        result = result * 59 + (packetUrl == null ? 43 : packetUrl.hashCode());
        final String status = this.getStatus();
        result = result * 59 + (status == null ? 43 : status.hashCode());
        final String hospId = this.getHospId();
        result = result * 59 + (hospId == null ? 43 : hospId.hashCode());
        return result;
    }

    /**
     * Includes BaseDO's text and all nine fields, so the output also shows the packet URL and both
     * ids.
     */
    @Override
    public String toString() {
        return "CoursePacketDO(super=" + super.toString() + ", id=" + this.getId() + ", packetName=" + this.getPacketName() + ", teamId=" + this.getTeamId() + ", courseNum=" + this.getCourseNum() + ", sendNum=" + this.getSendNum() + ", packetUrl=" + this.getPacketUrl() + ", status=" + this.getStatus() + ", version=" + this.getVersion() + ", hospId=" + this.getHospId() + ")";
    }

}
