/*
 * Holds an id and a connection type string that the database and message-queue connection settings
 * build on, with setters that return the same object so calls can be chained. equals and hashCode
 * both use exactly these two fields and treat two nulls as equal. The canEqual hook lets a
 * subclass refuse equality with a plain base instance, so the comparison gives the same answer
 * from either side.
 */
package np.edc.core.dto.connect;

public class ConnectConfigDto {

    private Integer id;
    private String connectionType;

    public Integer getId() {
        return id;
    }

    public String getConnectionType() {
        return connectionType;
    }

    public ConnectConfigDto setId(final Integer id) {
        this.id = id;
        return this;
    }

    public ConnectConfigDto setConnectionType(final String connectionType) {
        this.connectionType = connectionType;
        return this;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof ConnectConfigDto)) return false;
        final ConnectConfigDto other = (ConnectConfigDto) o;
        // Asking the other object, not this one, matters when o is a subclass. Its canEqual
        // override rejects a plain ConnectConfigDto, so base.equals(sub) returns false, just as
        // sub.equals(base) does.
        if (!other.canEqual((Object) this)) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$connectionType = this.getConnectionType();
        final Object other$connectionType = other.getConnectionType();
        if (this$connectionType == null ? other$connectionType != null : !this$connectionType.equals(other$connectionType))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof ConnectConfigDto;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.getId();
        // A null field contributes 43. With both fields null the hash is (1*59+43)*59+43 = 6061.
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $connectionType = this.getConnectionType();
        result = result * PRIME + ($connectionType == null ? 43 : $connectionType.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "ConnectConfigDto(id=" + this.getId() + ", connectionType=" + this.getConnectionType() + ")";
    }
}
