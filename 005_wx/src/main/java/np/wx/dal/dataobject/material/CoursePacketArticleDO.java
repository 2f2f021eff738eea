/*
 * Maps one row of the material_course_packet_article table through MyBatis-Plus, joining a packet
 * id to an article id with an order value, a version and a status flag. @TableId marks id as the
 * key column, and BaseDO supplies inherited state. Setters return the same object so calls can be
 * chained. equals, hashCode and toString each take in the inherited BaseDO result before the six
 * fields declared here.
 */
package np.wx.dal.dataobject.material;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * 课程包关联素材 DO
 */
@TableName("material_course_packet_article")
public class CoursePacketArticleDO extends BaseDO {

    /**
     * 主键ID
     */
    @TableId
    private String id;
    private String packetId;
    /**
     * 素材 ID
     */
    private String articleId;
    /**
     * 排序
     */
    private Integer sorted;
    /**
     * 版本
     */
    private Integer version;
    /**
     * 数据是否有效,1:有效,0:无效
     */
    private String status;

    public String getId() {
        return id;
    }

    public String getPacketId() {
        return packetId;
    }

    public String getArticleId() {
        return articleId;
    }

    public Integer getSorted() {
        return sorted;
    }

    public Integer getVersion() {
        return version;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Each setter writes one field and returns this, so a row can be built as new
     * CoursePacketArticleDO().setPacketId(p).setArticleId(a).setSorted(1); no value is checked,
     * and null is stored as given.
     */
    public CoursePacketArticleDO setId(final String id) {
        this.id = id;
        return this;
    }

    public CoursePacketArticleDO setPacketId(final String packetId) {
        this.packetId = packetId;
        return this;
    }

    public CoursePacketArticleDO setArticleId(final String articleId) {
        this.articleId = articleId;
        return this;
    }

    public CoursePacketArticleDO setSorted(final Integer sorted) {
        this.sorted = sorted;
        return this;
    }

    public CoursePacketArticleDO setVersion(final Integer version) {
        this.version = version;
        return this;
    }

    public CoursePacketArticleDO setStatus(final String status) {
        this.status = status;
        return this;
    }


    /**
     * Two objects are equal only when the other side's canEqual accepts this, BaseDO.equals
     * agrees, and all six fields match, with null matching only null. Because id counts too, a row
     * read back from the table differs from an unsaved copy whose id is still null.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof CoursePacketArticleDO)) {
            return false;
        }
        final CoursePacketArticleDO cpado = (CoursePacketArticleDO) o;
        // Asking the other object rather than this one keeps equality symmetric when a subclass
        // narrows canEqual.
        if (!cpado.canEqual(this)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        final Integer sorted = this.getSorted();
        final Integer sorted1 = cpado.getSorted();
        if (sorted == null ? sorted1 != null : !sorted.equals(sorted1)) {
            return false;
        }
        final Integer version = this.getVersion();
        final Integer version1 = cpado.getVersion();
        if (version == null ? version1 != null : !version.equals(version1)) {
            return false;
        }
        final String id = this.getId();
        final String id1 = cpado.getId();
        if (id == null ? id1 != null : !id.equals(id1)) {
            return false;
        }
        final String packetId = this.getPacketId();
        final String packetId1 = cpado.getPacketId();
        if (packetId == null ? packetId1 != null : !packetId.equals(packetId1)) {
            return false;
        }
        final String articleId = this.getArticleId();
        final String articleId1 = cpado.getArticleId();
        if (articleId == null ? articleId1 != null : !articleId.equals(articleId1)) {
            return false;
        }
        final String status = this.getStatus();
        final String status1 = cpado.getStatus();
        if (status == null ? status1 != null : !status.equals(status1)) {
            return false;
        }
        return true;
    }

    /**
     * A subclass that overrides this to require its own type makes comparison with a plain
     * CoursePacketArticleDO fail in both directions.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof CoursePacketArticleDO;
    }

    /**
     * Starts from BaseDO's hash and, for each field in the same order as equals, multiplies by 59
     * and adds the field's hash, or 43 for null. With a BaseDO hash of 0, only sorted set to 1 and
     * the rest null, the steps give 1, 102, 6061, 357642, 21100921 and 1244954382. Changing a
     * field after the object is placed in a HashSet or used as a HashMap key changes this value,
     * so the entry can no longer be found.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        final Integer sorted = this.getSorted();
        result = result * 59 + (sorted == null ? 43 : sorted.hashCode());
        final Integer version = this.getVersion();
        result = result * 59 + (version == null ? 43 : version.hashCode());
        final String id = this.getId();
        result = result * 59 + (id == null ? 43 : id.hashCode());
        final String packetId = this.getPacketId();
        result = result * 59 + (packetId == null ? 43 : packetId.hashCode());
        final String articleId = this.getArticleId();
        result = result * 59 + (articleId == null ? 43 : articleId.hashCode());
        final String status = this.getStatus();
        result = result * 59 + (status == null ? 43 : status.hashCode());
        return result;
    }

    /**
     * Prints BaseDO's text first and then every field, with null shown as "null".
     */
    @Override
    public String toString() {
        return "CoursePacketArticleDO(super=" + super.toString() + ", id=" + this.getId() + ", packetId=" + this.getPacketId() + ", articleId=" + this.getArticleId() + ", sorted=" + this.getSorted() + ", version=" + this.getVersion() + ", status=" + this.getStatus() + ")";
    }
}
