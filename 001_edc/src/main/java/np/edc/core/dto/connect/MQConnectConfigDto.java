/*
 * Extends the base connection settings with message-queue parameters, nearly all kept as strings
 * behind setters that return this. Only mqVersion ("4") and mqWaitInterval (30) start with values,
 * and every other added field is null until set. equals defers to the base for id and connection
 * type, checks the single int field, then compares each string null-safely. hashCode folds the
 * same fields in the same order from the base hash, so equal objects share a hash. toString nests
 * the base class text.
 */
package np.edc.core.dto.connect;

public class MQConnectConfigDto extends ConnectConfigDto {

    private String mqGateKeeper;
    /**
     * A String rather than a number, so equals treats "4" and "4.0" as different versions. It
     * stays "4" unless setMqVersion replaces it.
     */
    private String mqVersion = "4";
    /**
     * The only primitive added field. It starts at 30 and takes part in equals and hashCode by
     * plain value.
     */
    private int mqWaitInterval = 30;
    private String mqSysFlag;
    private String mqUserName;
    private String mqPassword;
    private String mqSourceSysCode;
    private String mqTargetSysCode;
    private String mqOrderNo;
    private String mqChannel;
    private String mqHospCode;

    public String getMqGateKeeper() {
        return mqGateKeeper;
    }

    public String getMqVersion() {
        return mqVersion;
    }

    public int getMqWaitInterval() {
        return mqWaitInterval;
    }

    public String getMqSysFlag() {
        return mqSysFlag;
    }

    public String getMqUserName() {
        return mqUserName;
    }

    public String getMqPassword() {
        return mqPassword;
    }

    public String getMqSourceSysCode() {
        return mqSourceSysCode;
    }

    public String getMqTargetSysCode() {
        return mqTargetSysCode;
    }

    public String getMqOrderNo() {
        return mqOrderNo;
    }

    public String getMqChannel() {
        return mqChannel;
    }

    public String getMqHospCode() {
        return mqHospCode;
    }

    /**
     * Each setter here returns this typed as MQConnectConfigDto, so calls chain. The inherited
     * setId and setConnectionType return the base type, so they belong at the end of a chain.
     */
    public MQConnectConfigDto setMqGateKeeper(final String mqGateKeeper) {
        this.mqGateKeeper = mqGateKeeper;
        return this;
    }

    public MQConnectConfigDto setMqVersion(final String mqVersion) {
        this.mqVersion = mqVersion;
        return this;
    }

    public MQConnectConfigDto setMqWaitInterval(final int mqWaitInterval) {
        this.mqWaitInterval = mqWaitInterval;
        return this;
    }

    public MQConnectConfigDto setMqSysFlag(final String mqSysFlag) {
        this.mqSysFlag = mqSysFlag;
        return this;
    }

    public MQConnectConfigDto setMqUserName(final String mqUserName) {
        this.mqUserName = mqUserName;
        return this;
    }

    public MQConnectConfigDto setMqPassword(final String mqPassword) {
        this.mqPassword = mqPassword;
        return this;
    }

    public MQConnectConfigDto setMqSourceSysCode(final String mqSourceSysCode) {
        this.mqSourceSysCode = mqSourceSysCode;
        return this;
    }

    public MQConnectConfigDto setMqTargetSysCode(final String mqTargetSysCode) {
        this.mqTargetSysCode = mqTargetSysCode;
        return this;
    }

    public MQConnectConfigDto setMqOrderNo(final String mqOrderNo) {
        this.mqOrderNo = mqOrderNo;
        return this;
    }

    public MQConnectConfigDto setMqChannel(final String mqChannel) {
        this.mqChannel = mqChannel;
        return this;
    }

    public MQConnectConfigDto setMqHospCode(final String mqHospCode) {
        this.mqHospCode = mqHospCode;
        return this;
    }

    @Override
    public String toString() {
        // Output starts like MQConnectConfigDto(super=ConnectConfigDto(id=...,
        // connectionType=...), mqGateKeeper=... and follows declaration order for the added
        // fields.
        return "MQConnectConfigDto(super=" + super.toString() + ", mqGateKeeper=" + this.getMqGateKeeper() + ", mqVersion=" + this.getMqVersion() + ", mqWaitInterval=" + this.getMqWaitInterval() + ", mqSysFlag=" + this.getMqSysFlag() + ", mqUserName=" + this.getMqUserName() + ", mqPassword=" + this.getMqPassword() + ", mqSourceSysCode=" + this.getMqSourceSysCode() + ", mqTargetSysCode=" + this.getMqTargetSysCode() + ", mqOrderNo=" + this.getMqOrderNo() + ", mqChannel=" + this.getMqChannel() + ", mqHospCode=" + this.getMqHospCode() + ")";
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        // A DBConnectConfigDto fails this check, so database and message-queue settings are never
        // equal, even with the same id and type.
        if (!(o instanceof MQConnectConfigDto)) return false;
        final MQConnectConfigDto other = (MQConnectConfigDto) o;
        // The other object's canEqual decides, so a further subclass that overrides canEqual can
        // refuse a plain MQConnectConfigDto. That keeps the result symmetric.
        if (!other.canEqual((Object) this)) return false;
        // The base check compares id and connectionType. Its own canEqual call reaches this
        // class's override and accepts.
        if (!super.equals(o)) return false;
        // The int field is checked before the strings so a differing interval ends the comparison
        // without any string work.
        if (this.getMqWaitInterval() != other.getMqWaitInterval()) return false;
        // Each string is compared null-safely: two nulls match, a null against a value does not,
        // and otherwise String.equals decides. The same pattern repeats for every remaining field.
        final Object this$mqGateKeeper = this.getMqGateKeeper();
        final Object other$mqGateKeeper = other.getMqGateKeeper();
        if (this$mqGateKeeper == null ? other$mqGateKeeper != null : !this$mqGateKeeper.equals(other$mqGateKeeper))
            return false;
        final Object this$mqVersion = this.getMqVersion();
        final Object other$mqVersion = other.getMqVersion();
        if (this$mqVersion == null ? other$mqVersion != null : !this$mqVersion.equals(other$mqVersion)) return false;
        final Object this$mqSysFlag = this.getMqSysFlag();
        final Object other$mqSysFlag = other.getMqSysFlag();
        if (this$mqSysFlag == null ? other$mqSysFlag != null : !this$mqSysFlag.equals(other$mqSysFlag)) return false;
        final Object this$mqUserName = this.getMqUserName();
        final Object other$mqUserName = other.getMqUserName();
        if (this$mqUserName == null ? other$mqUserName != null : !this$mqUserName.equals(other$mqUserName))
            return false;
        final Object this$mqPassword = this.getMqPassword();
        final Object other$mqPassword = other.getMqPassword();
        if (this$mqPassword == null ? other$mqPassword != null : !this$mqPassword.equals(other$mqPassword))
            return false;
        final Object this$mqSourceSysCode = this.getMqSourceSysCode();
        final Object other$mqSourceSysCode = other.getMqSourceSysCode();
        if (this$mqSourceSysCode == null ? other$mqSourceSysCode != null : !this$mqSourceSysCode.equals(other$mqSourceSysCode))
            return false;
        final Object this$mqTargetSysCode = this.getMqTargetSysCode();
        final Object other$mqTargetSysCode = other.getMqTargetSysCode();
        if (this$mqTargetSysCode == null ? other$mqTargetSysCode != null : !this$mqTargetSysCode.equals(other$mqTargetSysCode))
            return false;
        final Object this$mqOrderNo = this.getMqOrderNo();
        final Object other$mqOrderNo = other.getMqOrderNo();
        if (this$mqOrderNo == null ? other$mqOrderNo != null : !this$mqOrderNo.equals(other$mqOrderNo)) return false;
        final Object this$mqChannel = this.getMqChannel();
        final Object other$mqChannel = other.getMqChannel();
        if (this$mqChannel == null ? other$mqChannel != null : !this$mqChannel.equals(other$mqChannel)) return false;
        final Object this$mqHospCode = this.getMqHospCode();
        final Object other$mqHospCode = other.getMqHospCode();
        if (this$mqHospCode == null ? other$mqHospCode != null : !this$mqHospCode.equals(other$mqHospCode))
            return false;
        return true;
    }

    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof MQConnectConfigDto;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        // Seeding with the base hash makes id and connectionType count, matching the base check
        // that equals makes.
        int result = super.hashCode();
        // For an otherwise empty DTO the base hash is 6061, and the default interval 30 gives
        // 6061*59+30 = 357629. Each later string multiplies by 59 again, and overflow simply
        // wraps.
        result = result * PRIME + this.getMqWaitInterval();
        final Object $mqGateKeeper = this.getMqGateKeeper();
        // Null strings add 43, the same marker the base class uses, so a missing value still
        // shifts the hash at its position.
        result = result * PRIME + ($mqGateKeeper == null ? 43 : $mqGateKeeper.hashCode());
        final Object $mqVersion = this.getMqVersion();
        result = result * PRIME + ($mqVersion == null ? 43 : $mqVersion.hashCode());
        final Object $mqSysFlag = this.getMqSysFlag();
        result = result * PRIME + ($mqSysFlag == null ? 43 : $mqSysFlag.hashCode());
        final Object $mqUserName = this.getMqUserName();
        result = result * PRIME + ($mqUserName == null ? 43 : $mqUserName.hashCode());
        final Object $mqPassword = this.getMqPassword();
        result = result * PRIME + ($mqPassword == null ? 43 : $mqPassword.hashCode());
        final Object $mqSourceSysCode = this.getMqSourceSysCode();
        result = result * PRIME + ($mqSourceSysCode == null ? 43 : $mqSourceSysCode.hashCode());
        final Object $mqTargetSysCode = this.getMqTargetSysCode();
        result = result * PRIME + ($mqTargetSysCode == null ? 43 : $mqTargetSysCode.hashCode());
        final Object $mqOrderNo = this.getMqOrderNo();
        result = result * PRIME + ($mqOrderNo == null ? 43 : $mqOrderNo.hashCode());
        final Object $mqChannel = this.getMqChannel();
        result = result * PRIME + ($mqChannel == null ? 43 : $mqChannel.hashCode());
        final Object $mqHospCode = this.getMqHospCode();
        result = result * PRIME + ($mqHospCode == null ? 43 : $mqHospCode.hashCode());
        return result;
    }
}
