/*
 * Carries the member identity values returned by a lookup, on top of what WxResultDTO holds: ids
 * for the corp, the member, a non-member, the device and an external contact, plus a member
 * ticket. Some field names start with an uppercase letter (CorpId, UserId, DeviceId, OpenId) while
 * others are camel case, and the getters and setters capitalize both kinds the same way, so
 * getCorpId reads CorpId and getOpenUserId reads openUserId. Setters return the instance for
 * chaining. equals, hashCode and toString cover all eight fields after the parent's version, and
 * toString labels use the field names exactly as written.
 */
package np.wx.dal.dto;

import np.wx.api.dto.WxResultDTO;

public class WxUserRespDTO extends WxResultDTO {

    /**
     * id
     */
    private String id;

    /**
     * 企业微信CorpID
     */
    private String CorpId;

    /**
     * 成员UserID
     */
    private String UserId;


    /**
     * 非企业成员的标识
     */
    private String openUserId;

    /**
     * 手机设备号
     */
    private String DeviceId;

    /**
     * 外部联系人id
     */
    private String externalUserId;

    /**
     * 非企业成员的标识
     */
    private String OpenId;

    /**
     * 成员票据
     */
    private String userTicket;


    /**
     * Two responses are equal only when the parent's equals agrees and all eight fields match,
     * null matching only null; responses that differ in nothing but userTicket or DeviceId are
     * unequal.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof WxUserRespDTO)) return false;
        final WxUserRespDTO other = (WxUserRespDTO) o;
        // Asks the other object's canEqual so a subclass that narrows canEqual cannot make
        // equality one-sided.
        if (!other.canEqual((Object) this)) return false;
        // What this check covers depends on WxResultDTO's own equals; if it fails, none of the
        // fields below is compared.
        if (!super.equals(o)) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$CorpId = this.getCorpId();
        final Object other$CorpId = other.getCorpId();
        if (this$CorpId == null ? other$CorpId != null : !this$CorpId.equals(other$CorpId)) return false;
        final Object this$UserId = this.getUserId();
        final Object other$UserId = other.getUserId();
        if (this$UserId == null ? other$UserId != null : !this$UserId.equals(other$UserId)) return false;
        final Object this$openUserId = this.getOpenUserId();
        final Object other$openUserId = other.getOpenUserId();
        if (this$openUserId == null ? other$openUserId != null : !this$openUserId.equals(other$openUserId))
            return false;
        final Object this$DeviceId = this.getDeviceId();
        final Object other$DeviceId = other.getDeviceId();
        if (this$DeviceId == null ? other$DeviceId != null : !this$DeviceId.equals(other$DeviceId)) return false;
        final Object this$externalUserId = this.getExternalUserId();
        final Object other$externalUserId = other.getExternalUserId();
        if (this$externalUserId == null ? other$externalUserId != null : !this$externalUserId.equals(other$externalUserId))
            return false;
        final Object this$OpenId = this.getOpenId();
        final Object other$OpenId = other.getOpenId();
        if (this$OpenId == null ? other$OpenId != null : !this$OpenId.equals(other$OpenId)) return false;
        final Object this$userTicket = this.getUserTicket();
        final Object other$userTicket = other.getUserTicket();
        if (this$userTicket == null ? other$userTicket != null : !this$userTicket.equals(other$userTicket))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof WxUserRespDTO;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        // For a parent hash h and id set to "a", the first step gives h*59+97, since
        // "a".hashCode() is 97; each later null field then multiplies by 59 and adds 43, wrapping
        // on int overflow.
        int result = super.hashCode();
        final Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $CorpId = this.getCorpId();
        result = result * PRIME + ($CorpId == null ? 43 : $CorpId.hashCode());
        final Object $UserId = this.getUserId();
        result = result * PRIME + ($UserId == null ? 43 : $UserId.hashCode());
        final Object $openUserId = this.getOpenUserId();
        result = result * PRIME + ($openUserId == null ? 43 : $openUserId.hashCode());
        final Object $DeviceId = this.getDeviceId();
        result = result * PRIME + ($DeviceId == null ? 43 : $DeviceId.hashCode());
        final Object $externalUserId = this.getExternalUserId();
        result = result * PRIME + ($externalUserId == null ? 43 : $externalUserId.hashCode());
        final Object $OpenId = this.getOpenId();
        result = result * PRIME + ($OpenId == null ? 43 : $OpenId.hashCode());
        final Object $userTicket = this.getUserTicket();
        result = result * PRIME + ($userTicket == null ? 43 : $userTicket.hashCode());
        return result;
    }

    public String getId() {
        return id;
    }

    public String getCorpId() {
        return CorpId;
    }

    public String getUserId() {
        return UserId;
    }

    public String getOpenUserId() {
        return openUserId;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public String getExternalUserId() {
        return externalUserId;
    }

    public String getOpenId() {
        return OpenId;
    }

    public String getUserTicket() {
        return userTicket;
    }

    public WxUserRespDTO setId(String id) {
        this.id = id;

        return this;
    }

    /**
     * The parameter CorpId has the same name as the field, so this.CorpId is what writes the
     * field; without the this. prefix the assignment would only reassign the parameter, and the
     * same holds for the other setters here.
     */
    public WxUserRespDTO setCorpId(String CorpId) {
        this.CorpId = CorpId;

        return this;
    }

    public WxUserRespDTO setUserId(String UserId) {
        this.UserId = UserId;

        return this;
    }

    /**
     * openUserId and OpenId are separate fields with separate getters and setters; setting one
     * leaves the other unchanged, and equals compares both.
     */
    public WxUserRespDTO setOpenUserId(String openUserId) {
        this.openUserId = openUserId;

        return this;
    }

    public WxUserRespDTO setDeviceId(String DeviceId) {
        this.DeviceId = DeviceId;

        return this;
    }

    public WxUserRespDTO setExternalUserId(String externalUserId) {
        this.externalUserId = externalUserId;

        return this;
    }

    /**
     * Writes only OpenId; openUserId keeps whatever value it had before.
     */
    public WxUserRespDTO setOpenId(String OpenId) {
        this.OpenId = OpenId;

        return this;
    }

    /**
     * userTicket takes part in equals and hashCode, so changing it after the object is placed in a
     * hash-based collection leaves it under a stale hash.
     */
    public WxUserRespDTO setUserTicket(String userTicket) {
        this.userTicket = userTicket;

        return this;
    }

    @Override
    public String toString() {
        // Prints every id and the userTicket in full, so all of them appear wherever this string
        // is logged.
        return "WxUserRespDTO(super=" + super.toString() + ", id=" + this.getId() + ", CorpId=" + this.getCorpId() + ", UserId=" + this.getUserId() + ", openUserId=" + this.getOpenUserId() + ", DeviceId=" + this.getDeviceId() + ", externalUserId=" + this.getExternalUserId() + ", OpenId=" + this.getOpenId() + ", userTicket=" + this.getUserTicket() + ")";
    }
}
