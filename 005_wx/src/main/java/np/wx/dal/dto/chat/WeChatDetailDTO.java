/*
 * Carries the details of one group chat: its id, name, owner, creation time, notice, member list,
 * admin list and member version. Every field starts as null and is filled through a setter that
 * returns the same object, so values can be chained in one expression. Lombok's equals and
 * hashCode compare every field, including both lists element by element.
 */
package np.wx.dal.dto.chat;

import java.io.Serializable;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * DTO for getting group chat details from wechat open api
 */
@ToString
@EqualsAndHashCode
public class WeChatDetailDTO implements Serializable {

    private String chat_id;


    private String name;

    /**
     * 群主
     */
    private String owner;

    /**
     * 群创建时间
     */
    private Long create_time;

    /**
     * 群公告
     */
    private String notice;

    /**
     * 群成员列表
     */
    private List<WeChatMemberDTO> member_list;

    /**
     * Admins are held as WeChatMemberIdDTO, a different type from the WeChatMemberDTO entries of
     * member_list.
     */
    private List<WeChatMemberIdDTO> admin_list;

    /**
     * 群成员版本号。
     */
    private String member_version;

    public String getChat_id() {
        return chat_id;
    }

    public String getName() {
        return name;
    }

    public String getOwner() {
        return owner;
    }

    /**
     * This is a wrapped Long, so an absent creation time reads as null rather than zero, and
     * unboxing it without a check throws NullPointerException.
     */
    public Long getCreate_time() {
        return create_time;
    }

    public String getNotice() {
        return notice;
    }

    public List<WeChatMemberDTO> getMember_list() {
        return member_list;
    }

    public List<WeChatMemberIdDTO> getAdmin_list() {
        return admin_list;
    }

    public String getMember_version() {
        return member_version;
    }

    public WeChatDetailDTO setChat_id(String chat_id) {
        this.chat_id = chat_id;
        return this;
    }

    public WeChatDetailDTO setName(String name) {
        this.name = name;
        return this;
    }

    public WeChatDetailDTO setOwner(String owner) {
        this.owner = owner;
        return this;
    }

    public WeChatDetailDTO setCreate_time(Long create_time) {
        this.create_time = create_time;
        return this;
    }

    public WeChatDetailDTO setNotice(String notice) {
        this.notice = notice;
        return this;
    }

    /**
     * The caller's list reference is stored as given, so later changes to that list show through
     * this object and affect its equals and hashCode.
     */
    public WeChatDetailDTO setMember_list(List<WeChatMemberDTO> member_list) {
        this.member_list = member_list;
        return this;
    }

    public WeChatDetailDTO setAdmin_list(List<WeChatMemberIdDTO> admin_list) {
        this.admin_list = admin_list;
        return this;
    }

    public WeChatDetailDTO setMember_version(String member_version) {
        this.member_version = member_version;
        return this;
    }
}
