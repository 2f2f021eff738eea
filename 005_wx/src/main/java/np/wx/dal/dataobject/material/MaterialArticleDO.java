/*
 * Maps one row of the material_article table through MyBatis-Plus: a piece of material with its
 * type, title, cover, body content, source, tag list, link, owning team and hospital, and three
 * usage counters. @TableId marks id as the key column, and BaseDO supplies inherited state.
 * Setters store values unchecked and return this for chaining. equals and hashCode combine
 * BaseDO's result with all fifteen declared fields, reading the three Integer counters first and
 * then the twelve Strings, and toString prints them all, including the full content text.
 */
package np.wx.dal.dataobject.material;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * 素材 DO
 */
@TableName("material_article")
public class MaterialArticleDO extends BaseDO {

    /**
     * 主键ID
     */
    @TableId
    private String id;
    /**
     * 素材类型
     */
    private String type;
    /**
     * 标题
     */
    private String title;
    /**
     * 封面图 ID
     */
    private String coverId;
    /**
     * 封面预览URL
     */
    private String coverUrl;
    /**
     * 内容
     */
    private String content;
    /**
     * Held as a String rather than a boolean, so any text can be stored here, and equals compares
     * it by exact string value.
     */
    private String isOpen;
    /**
     * 内容来源
     */
    private String contentSource;
    /**
     * 标签 ID，以逗号分开
     */
    private String tagIds;
    /**
     * 链接 URL
     */
    private String linkUrl;
    /**
     * 团队 ID
     */
    private String teamId;
    /**
     * HOSP ID
     */
    private String hospId;
    /**
     * 分享数
     */
    private Integer sendNum;
    /**
     * 查看数
     */
    private Integer viewNum;
    /**
     * 阅读数
     */
    private Integer readNum;

    /**
     * Getters hand back the stored values directly; unset fields, counters included, come back as
     * null.
     */
    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getIsOpen() {
        return isOpen;
    }

    public String getContentSource() {
        return contentSource;
    }

    public String getTagIds() {
        return tagIds;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getTeamId() {
        return teamId;
    }

    public String getHospId() {
        return hospId;
    }

    public Integer getReadNum() {
        return readNum;
    }

    public Integer getSendNum() {
        return sendNum;
    }

    public Integer getViewNum() {
        return viewNum;
    }

    public String getCoverId() {
        return coverId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    /**
     * Setters store the value without checks, including null, and return this, so a row can be
     * assembled as new MaterialArticleDO().setTitle(t).setType(k).setTeamId(id).
     */
    public MaterialArticleDO setId(final String id) {
        this.id = id;
        return this;
    }

    public MaterialArticleDO setType(final String type) {
        this.type = type;
        return this;
    }

    public MaterialArticleDO setTitle(final String title) {
        this.title = title;
        return this;
    }

    public MaterialArticleDO setContent(final String content) {
        this.content = content;
        return this;
    }

    public MaterialArticleDO setIsOpen(final String isOpen) {
        this.isOpen = isOpen;
        return this;
    }

    public MaterialArticleDO setContentSource(final String contentSource) {
        this.contentSource = contentSource;
        return this;
    }

    /**
     * The string is stored as given; nothing here splits, trims or reorders the ids.
     */
    public MaterialArticleDO setTagIds(final String tagIds) {
        this.tagIds = tagIds;
        return this;
    }

    public MaterialArticleDO setLinkUrl(final String linkUrl) {
        this.linkUrl = linkUrl;
        return this;
    }

    public MaterialArticleDO setTeamId(final String teamId) {
        this.teamId = teamId;
        return this;
    }

    public MaterialArticleDO setHospId(final String hospId) {
        this.hospId = hospId;
        return this;
    }

    /**
     * The counters are plain stored values; this class never increments them, so callers must
     * read, change and set them back.
     */
    public MaterialArticleDO setReadNum(final Integer readNum) {
        this.readNum = readNum;
        return this;
    }

    public MaterialArticleDO setSendNum(final Integer sendNum) {
        this.sendNum = sendNum;
        return this;
    }

    public MaterialArticleDO setViewNum(final Integer viewNum) {
        this.viewNum = viewNum;
        return this;
    }

    public MaterialArticleDO setCoverId(final String coverId) {
        this.coverId = coverId;
        return this;
    }

    public MaterialArticleDO setCoverUrl(final String coverUrl) {
        this.coverUrl = coverUrl;
        return this;
    }

    /**
     * Equal only when the other side's canEqual accepts this, BaseDO.equals agrees and all fifteen
     * fields match, with null equal only to null. Because content is compared in full, two rows
     * that differ by a single character of body text are unequal.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof MaterialArticleDO)) {
            return false;
        }
        final MaterialArticleDO mado = (MaterialArticleDO) o;
        // Asking the other object keeps the result symmetric if a subclass overrides canEqual to
        // demand its own type.
        if (!mado.canEqual(this)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        // A null counter and a counter of 0 are different here, so a freshly built object with no
        // counts set does not equal one whose counts were set to 0.
        final Integer readNum = this.getReadNum();
        final Integer readNum1 = mado.getReadNum();
        if (readNum == null ? readNum1 != null : !readNum.equals(readNum1)) {
            return false;
        }
        final Integer sendNum = this.getSendNum();
        final Integer sendNum1 = mado.getSendNum();
        if (sendNum == null ? sendNum1 != null : !sendNum.equals(sendNum1)) {
            return false;
        }
        final Integer viewNum = this.getViewNum();
        final Integer viewNum1 = mado.getViewNum();
        if (viewNum == null ? viewNum1 != null : !viewNum.equals(viewNum1)) {
            return false;
        }
        final String id = this.getId();
        final String id1 = mado.getId();
        if (id == null ? id1 != null : !id.equals(id1)) {
            return false;
        }
        final String type = this.getType();
        final String type1 = mado.getType();
        if (type == null ? type1 != null : !type.equals(type1)) {
            return false;
        }
        final String title = this.getTitle();
        final String title1 = mado.getTitle();
        if (title == null ? title1 != null : !title.equals(title1)) {
            return false;
        }
        final String content = this.getContent();
        final String content1 = mado.getContent();
        if (content == null ? content1 != null : !content.equals(content1)) {
            return false;
        }
        final String isOpen = this.getIsOpen();
        final String isOpen1 = mado.getIsOpen();
        if (isOpen == null ? isOpen1 != null : !isOpen.equals(isOpen1)) {
            return false;
        }
        final String contentSource = this.getContentSource();
        final String contentSource1 = mado.getContentSource();
        if (contentSource == null ? contentSource1 != null : !contentSource.equals(contentSource1)) {
            return false;
        }
        // The tag list is compared as one string, so "1,2" and "2,1" make the objects unequal even
        // though they list the same ids.
        final String tagIds = this.getTagIds();
        final String tagIds1 = mado.getTagIds();
        if (tagIds == null ? tagIds1 != null : !tagIds.equals(tagIds1)) {
            return false;
        }
        final String linkUrl = this.getLinkUrl();
        final String linkUrl1 = mado.getLinkUrl();
        if (linkUrl == null ? linkUrl1 != null : !linkUrl.equals(linkUrl1)) {
            return false;
        }
        final String teamId = this.getTeamId();
        final String teamId1 = mado.getTeamId();
        if (teamId == null ? teamId1 != null : !teamId.equals(teamId1)) {
            return false;
        }
        final String hospId = this.getHospId();
        final String hospId1 = mado.getHospId();
        if (hospId == null ? hospId1 != null : !hospId.equals(hospId1)) {
            return false;
        }
        final String coverId = this.getCoverId();
        final String coverId1 = mado.getCoverId();
        if (coverId == null ? coverId1 != null : !coverId.equals(coverId1)) {
            return false;
        }
        final String coverUrl = this.getCoverUrl();
        final String coverUrl1 = mado.getCoverUrl();
        if (coverUrl == null ? coverUrl1 != null : !coverUrl.equals(coverUrl1)) {
            return false;
        }
        return true;
    }

    /**
     * A subclass overriding this can refuse equality with plain MaterialArticleDO objects in both
     * directions.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof MaterialArticleDO;
    }

    /**
     * Starts from BaseDO's hash; for each field, in the same order as equals, it multiplies the
     * running value by 59 and adds the field's hash, or 43 for null. With fifteen steps the int
     * overflows and wraps silently, which is harmless because only equal inputs need equal
     * results. Since content and every other field feed the hash, changing any of them while the
     * object is a HashMap key or HashSet member leaves it stored under the old hash.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        final Integer readNum = this.getReadNum();
        // An Integer hashes to its own value, so a readNum of 0 adds 0 while a null readNum adds
        // 43; with a BaseDO hash of 0 this first step yields 0 or 43.
        result = result * 59 + (readNum == null ? 43 : readNum.hashCode());
        final Integer sendNum = this.getSendNum();
        result = result * 59 + (sendNum == null ? 43 : sendNum.hashCode());
        final Integer viewNum = this.getViewNum();
        result = result * 59 + (viewNum == null ? 43 : viewNum.hashCode());
        final String id = this.getId();
        result = result * 59 + (id == null ? 43 : id.hashCode());
        final String type = this.getType();
        result = result * 59 + (type == null ? 43 : type.hashCode());
        final String title = this.getTitle();
        result = result * 59 + (title == null ? 43 : title.hashCode());
        final String content = this.getContent();
        result = result * 59 + (content == null ? 43 : content.hashCode());
        final String isOpen = this.getIsOpen();
        result = result * 59 + (isOpen == null ? 43 : isOpen.hashCode());
        final String contentSource = this.getContentSource();
        result = result * 59 + (contentSource == null ? 43 : contentSource.hashCode());
        final String tagIds = this.getTagIds();
        result = result * 59 + (tagIds == null ? 43 : tagIds.hashCode());
        final String linkUrl = this.getLinkUrl();
        result = result * 59 + (linkUrl == null ? 43 : linkUrl.hashCode());
        final String teamId = this.getTeamId();
        result = result * 59 + (teamId == null ? 43 : teamId.hashCode());
        final String hospId = this.getHospId();
        result = result * 59 + (hospId == null ? 43 : hospId.hashCode());
        final String coverId = this.getCoverId();
        result = result * 59 + (coverId == null ? 43 : coverId.hashCode());
        final String coverUrl = this.getCoverUrl();
        result = result * 59 + (coverUrl == null ? 43 : coverUrl.hashCode());
        return result;
    }

    /**
     * Prints BaseDO's text and then every field, including the whole content, so the output grows
     * with the length of the article body.
     */
    @Override
    public String toString() {
        return "MaterialArticleDO(super=" + super.toString() + ", id=" + this.getId() + ", type=" + this.getType() + ", title=" + this.getTitle() + ", content=" + this.getContent() + ", isOpen=" + this.getIsOpen() + ", contentSource=" + this.getContentSource() + ", tagIds=" + this.getTagIds() + ", linkUrl=" + this.getLinkUrl() + ", teamId=" + this.getTeamId() + ", hospId=" + this.getHospId() + ", readNum=" + this.getReadNum() + ", sendNum=" + this.getSendNum() + ", viewNum=" + this.getViewNum() + ", coverId=" + this.getCoverId() + ", coverUrl=" + this.getCoverUrl() + ")";
    }

}
