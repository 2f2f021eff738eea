/*
 * Holds the request values for member lookups: an authorization code, a single userid, a list of
 * userids and a member ticket, on top of WxBaseDTO. No setter or other method here checks which of
 * these is set or whether they agree with one another. Setters return the instance for chaining,
 * and equals, hashCode and toString each begin with the parent's version.
 */
package np.wx.dal.dto;

import java.util.List;

public class WxUserDTO extends WxBaseDTO {

    /**
     * 授权code
     */
    private String code;

    /**
     * 成员UserID
     */
    private String userid;

    /**
     * 需要查询的userid列表
     */
    private List<String> useridlist;

    /**
     * 成员票据
     */
    private String user_ticket;


    /**
     * Equal only when the parent's equals agrees and code, userid, useridlist and user_ticket all
     * match, null matching only null; useridlist compares element by element in order, so the same
     * ids in another order are not equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof WxUserDTO)) return false;
        final WxUserDTO other = (WxUserDTO) o;
        // Asking the other object's canEqual keeps equality symmetric if a subclass narrows
        // canEqual.
        if (!other.canEqual((Object) this)) return false;
        if (!super.equals(o)) return false;
        final Object this$code = this.getCode();
        final Object other$code = other.getCode();
        if (this$code == null ? other$code != null : !this$code.equals(other$code)) return false;
        final Object this$userid = this.getUserid();
        final Object other$userid = other.getUserid();
        if (this$userid == null ? other$userid != null : !this$userid.equals(other$userid)) return false;
        final Object this$useridlist = this.getUseridlist();
        final Object other$useridlist = other.getUseridlist();
        if (this$useridlist == null ? other$useridlist != null : !this$useridlist.equals(other$useridlist))
            return false;
        final Object this$user_ticket = this.getUser_ticket();
        final Object other$user_ticket = other.getUser_ticket();
        if (this$user_ticket == null ? other$user_ticket != null : !this$user_ticket.equals(other$user_ticket))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof WxUserDTO;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        // Follows the same field order as equals: for a parent hash h with every field null the
        // result is ((((h*59+43)*59+43)*59+43)*59+43), with int overflow wrapping.
        int result = super.hashCode();
        final Object $code = this.getCode();
        result = result * PRIME + ($code == null ? 43 : $code.hashCode());
        final Object $userid = this.getUserid();
        result = result * PRIME + ($userid == null ? 43 : $userid.hashCode());
        final Object $useridlist = this.getUseridlist();
        result = result * PRIME + ($useridlist == null ? 43 : $useridlist.hashCode());
        final Object $user_ticket = this.getUser_ticket();
        result = result * PRIME + ($user_ticket == null ? 43 : $user_ticket.hashCode());
        return result;
    }

    public String getCode() {
        return code;
    }

    public String getUserid() {
        return userid;
    }

    public List<String> getUseridlist() {
        return useridlist;
    }

    public String getUser_ticket() {
        return user_ticket;
    }

    public WxUserDTO setCode(String code) {
        this.code = code;

        return this;
    }

    public WxUserDTO setUserid(String userid) {
        this.userid = userid;

        return this;
    }

    /**
     * The list is stored by reference as passed, so changes the caller makes afterwards change
     * this object's equals and hashCode results.
     */
    public WxUserDTO setUseridlist(List<String> useridlist) {
        this.useridlist = useridlist;

        return this;
    }

    public WxUserDTO setUser_ticket(String user_ticket) {
        this.user_ticket = user_ticket;

        return this;
    }

    @Override
    public String toString() {
        // Prints the code and user_ticket in full, so both appear wherever this string is logged.
        return "WxUserDTO(super=" + super.toString() + ", code=" + this.getCode() + ", userid=" + this.getUserid() + ", useridlist=" + this.getUseridlist() + ", user_ticket=" + this.getUser_ticket() + ")";
    }
}
