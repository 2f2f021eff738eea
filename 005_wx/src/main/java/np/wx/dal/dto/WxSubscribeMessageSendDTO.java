/*
 * Holds the input for sending a subscription message: a title, a patient id and a contact id. Its
 * @Schema descriptions are swagger annotations that describe each field in the generated OpenAPI
 * documentation. It extends no class, so equals and hashCode depend on these three fields alone
 * and hashCode starts from 1. Setters return the instance so calls can be chained.
 */
package np.wx.dal.dto;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * 发送微信订阅消息
 */
public class WxSubscribeMessageSendDTO {

    @Schema(description = "消息主题内容")
    private String title;

    @Schema(description = "患者ID")
    private String patientId;

    @Schema(description = "微信联系人ID")
    private String wxUserId;

    public String getTitle() {
        return title;
    }

    public String getPatientId() {
        return patientId;
    }

    public String getWxUserId() {
        return wxUserId;
    }

    /**
     * Returns this so that setTitle, setPatientId and setWxUserId can be chained in a single
     * expression.
     */
    public WxSubscribeMessageSendDTO setTitle(String title) {
        this.title = title;
        return this;
    }

    public WxSubscribeMessageSendDTO setPatientId(String patientId) {
        this.patientId = patientId;
        return this;
    }

    public WxSubscribeMessageSendDTO setWxUserId(String wxUserId) {
        this.wxUserId = wxUserId;
        return this;
    }


    /**
     * Compares title, then patientId, then wxUserId, treating two nulls as equal; asking the other
     * object's canEqual keeps the check symmetric if a subclass narrows it.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof WxSubscribeMessageSendDTO)) return false;
        final WxSubscribeMessageSendDTO other = (WxSubscribeMessageSendDTO) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$title = this.getTitle();
        final Object other$title = other.getTitle();
        if (this$title == null ? other$title != null : !this$title.equals(other$title)) return false;
        final Object this$patientId = this.getPatientId();
        final Object other$patientId = other.getPatientId();
        if (this$patientId == null ? other$patientId != null : !this$patientId.equals(other$patientId))
            return false;
        final Object this$wxUserId = this.getWxUserId();
        final Object other$wxUserId = other.getWxUserId();
        if (this$wxUserId == null ? other$wxUserId != null : !this$wxUserId.equals(other$wxUserId)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof WxSubscribeMessageSendDTO;
    }

    @Override
    public int hashCode() {
        // With all three fields null the steps give 1*59+43 = 102, then 102*59+43 = 6061, then
        // 6061*59+43 = 357642.
        final int PRIME = 59;
        int result = 1;
        final Object $title = this.getTitle();
        result = result * PRIME + ($title == null ? 43 : $title.hashCode());
        final Object $patientId = this.getPatientId();
        result = result * PRIME + ($patientId == null ? 43 : $patientId.hashCode());
        final Object $wxUserId = this.getWxUserId();
        result = result * PRIME + ($wxUserId == null ? 43 : $wxUserId.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Prints the patient id and contact id in full, so both appear wherever this string is
        // logged.
        return "WxSubscribeMessageSendDTO(title=" + this.getTitle() + ", patientId=" + this.getPatientId() + ", wxUserId=" + this.getWxUserId() + ")";
    }
}
