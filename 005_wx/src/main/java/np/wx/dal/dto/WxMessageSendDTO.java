/*
 * Holds the request for sending a member's message to customers, either to single external
 * contacts or to customer groups, with optional text and attachments. Callers fill it through
 * chained setters, each of which returns the same instance. No setter checks chat_type against the
 * other fields; only the field notes say which of external_userid, chat_id_list and tag_filter
 * apply to which chat type. equals, hashCode and toString cover every field here on top of the
 * parent WxBaseDTO's versions, and the nested TagFilter and TagList follow the same pattern for
 * the group tag filter.
 */
package np.wx.dal.dto;

import java.util.List;

import np.wx.api.dto.message.WxTextDTO;
import np.wx.dal.dto.message.WxAttachmentDTO;

/**
 * Extends WxBaseDTO, so equals, hashCode and toString each run the parent's version before looking
 * at this class's own fields.
 */
public class WxMessageSendDTO extends WxBaseDTO {
    /**
     * 群聊类型，single表示单聊，group表示群聊
     */
    private String chat_type;

    /**
     * 客户的外部联系人id列表，仅在chat_type为single时有效
     */
    private List<String> external_userid;

    /**
     * 发送消息的成员userid
     */
    private String sender;

    /**
     * 指定接收消息的客户群id列表，仅在chat_type为group时有效
     */
    private List<String> chat_id_list;

    /**
     * 可选客户群的tag过滤条件，仅在chat_type为group时有效
     */
    private TagFilter tag_filter;

    /**
     * 是否允许用户在待发送客户列表中选择部分客户后再发送
     */
    private Boolean allow_select;

    /**
     * 消息文本
     */
    private WxTextDTO text;

    /**
     * 消息附件列表
     */
    private List<WxAttachmentDTO> attachments;

    public String getChat_type() {
        return chat_type;
    }

    public List<String> getExternal_userid() {
        return external_userid;
    }

    public List<String> getChat_id_list() {
        return chat_id_list;
    }

    public TagFilter getTag_filter() {
        return tag_filter;
    }

    public String getSender() {
        return sender;
    }

    public Boolean getAllow_select() {
        return allow_select;
    }

    public WxTextDTO getText() {
        return text;
    }

    public List<WxAttachmentDTO> getAttachments() {
        return attachments;
    }

    public WxMessageSendDTO setChat_type(final String chat_type) {
        // Lowercasing lets callers pass "Single" or "GROUP" and still store "single" or "group";
        // the null check keeps null as null instead of calling toLowerCase on it, which would
        // throw a NullPointerException.
        this.chat_type = chat_type == null ? null : chat_type.toLowerCase(); // WeCom takes single / group
        return this;
    }

    public WxMessageSendDTO setExternal_userid(final List<String> external_userid) {
        // The list is stored by reference as passed, not copied, so later changes the caller makes
        // to it show up in this object, in equals and in hashCode; changing it while the object
        // sits in a hash-based collection leaves it under a stale hash.
        this.external_userid = external_userid;
        return this;
    }

    public WxMessageSendDTO setChat_id_list(final List<String> chat_id_list) {
        this.chat_id_list = chat_id_list;
        return this;
    }

    public WxMessageSendDTO setTag_filter(final TagFilter tag_filter) {
        this.tag_filter = tag_filter;
        return this;
    }

    public WxMessageSendDTO setSender(final String sender) {
        this.sender = sender;
        return this;
    }

    public WxMessageSendDTO setAllow_select(final Boolean allow_select) {
        this.allow_select = allow_select;
        return this;
    }

    public WxMessageSendDTO setText(final WxTextDTO text) {
        this.text = text;
        return this;
    }

    /**
     * Attachments are kept by reference like the other lists, so whoever built the list still
     * shares it with this object.
     */
    public WxMessageSendDTO setAttachments(final List<WxAttachmentDTO> attachments) {
        this.attachments = attachments;
        return this;
    }

    /**
     * Two instances are equal only when the parent's equals agrees and all eight fields match,
     * with null matching only null; lists compare element by element in order through List.equals,
     * so the same ids in a different order make the objects unequal.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof WxMessageSendDTO)) return false;
        final WxMessageSendDTO other = (WxMessageSendDTO) o;
        // canEqual is asked of the other object so that a subclass which narrows canEqual can
        // refuse equality with a plain WxMessageSendDTO, keeping equals symmetric in both
        // directions.
        if (!other.canEqual((Object) this)) return false;
        // What this check covers depends on WxBaseDTO's own equals; if it fails, no field of this
        // class is compared.
        if (!super.equals(o)) return false;
        final Object this$allow_select = this.getAllow_select();
        final Object other$allow_select = other.getAllow_select();
        if (this$allow_select == null ? other$allow_select != null : !this$allow_select.equals(other$allow_select))
            return false;
        final Object this$chat_type = this.getChat_type();
        final Object other$chat_type = other.getChat_type();
        if (this$chat_type == null ? other$chat_type != null : !this$chat_type.equals(other$chat_type)) return false;
        final Object this$external_userid = this.getExternal_userid();
        final Object other$external_userid = other.getExternal_userid();
        if (this$external_userid == null ? other$external_userid != null : !this$external_userid.equals(other$external_userid))
            return false;
        final Object this$chat_id_list = this.getChat_id_list();
        final Object other$chat_id_list = other.getChat_id_list();
        if (this$chat_id_list == null ? other$chat_id_list != null : !this$chat_id_list.equals(other$chat_id_list))
            return false;
        final Object this$tag_filter = this.getTag_filter();
        final Object other$tag_filter = other.getTag_filter();
        if (this$tag_filter == null ? other$tag_filter != null : !this$tag_filter.equals(other$tag_filter))
            return false;
        final Object this$sender = this.getSender();
        final Object other$sender = other.getSender();
        if (this$sender == null ? other$sender != null : !this$sender.equals(other$sender)) return false;
        final Object this$text = this.getText();
        final Object other$text = other.getText();
        if (this$text == null ? other$text != null : !this$text.equals(other$text)) return false;
        final Object this$attachments = this.getAttachments();
        final Object other$attachments = other.getAttachments();
        if (this$attachments == null ? other$attachments != null : !this$attachments.equals(other$attachments))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof WxMessageSendDTO;
    }

    /**
     * Starts from the parent's hash and folds in each field in the same order equals checks them,
     * multiplying by 59 and adding the field's hash, or 43 for null. For a parent hash h with
     * allow_select and chat_type both null, the first two steps give h*59+43, then
     * (h*59+43)*59+43; int overflow simply wraps.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = super.hashCode();
        final Object $allow_select = this.getAllow_select();
        // allow_select is a Boolean, so null, true and false give three different contributions:
        // 43 for null and Boolean's own hash for the other two.
        result = result * PRIME + ($allow_select == null ? 43 : $allow_select.hashCode());
        final Object $chat_type = this.getChat_type();
        result = result * PRIME + ($chat_type == null ? 43 : $chat_type.hashCode());
        final Object $external_userid = this.getExternal_userid();
        result = result * PRIME + ($external_userid == null ? 43 : $external_userid.hashCode());
        final Object $chat_id_list = this.getChat_id_list();
        result = result * PRIME + ($chat_id_list == null ? 43 : $chat_id_list.hashCode());
        final Object $tag_filter = this.getTag_filter();
        result = result * PRIME + ($tag_filter == null ? 43 : $tag_filter.hashCode());
        final Object $sender = this.getSender();
        result = result * PRIME + ($sender == null ? 43 : $sender.hashCode());
        final Object $text = this.getText();
        result = result * PRIME + ($text == null ? 43 : $text.hashCode());
        final Object $attachments = this.getAttachments();
        result = result * PRIME + ($attachments == null ? 43 : $attachments.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Prints the parent's toString first, then each field; lists print through their own
        // toString, and ids and message text appear in full wherever this string is logged.
        return "WxMessageSendDTO(super=" + super.toString() + ", chat_type=" + this.getChat_type() + ", external_userid=" + this.getExternal_userid() + ", chat_id_list=" + this.getChat_id_list() + ", tag_filter=" + this.getTag_filter() + ", sender=" + this.getSender() + ", allow_select=" + this.getAllow_select() + ", text=" + this.getText() + ", attachments=" + this.getAttachments() + ")";
    }

    /**
     * Tag filter for group sends, wrapping a list of TagList entries under group_list. It has no
     * parent class, so its hashCode starts from 1 rather than from a parent hash, and its equals
     * looks at group_list alone.
     */
    public static class TagFilter {
        private List<TagList> group_list;

        public List<TagList> getGroup_list() {
            return group_list;
        }

        /**
         * The list is kept by reference as passed; the caller and this filter share it afterwards.
         */
        public TagFilter setGroup_list(final List<TagList> group_list) {
            this.group_list = group_list;
            return this;
        }

        @Override
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof TagFilter)) return false;
            final TagFilter other = (TagFilter) o;
            // Asks the other side's canEqual so equality stays symmetric if a subclass narrows it.
            if (!other.canEqual((Object) this)) return false;
            final Object this$group_list = this.getGroup_list();
            final Object other$group_list = other.getGroup_list();
            if (this$group_list == null ? other$group_list != null : !this$group_list.equals(other$group_list))
                return false;
            return true;
        }

        protected boolean canEqual(final Object other) {
            return other instanceof TagFilter;
        }

        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            final Object $group_list = this.getGroup_list();
            // With group_list null the result is 1*59+43 = 102; with an empty list it is 1*59+1 =
            // 60, since an empty List hashes to 1, so null and empty are distinct for both
            // hashCode and equals.
            result = result * PRIME + ($group_list == null ? 43 : $group_list.hashCode());
            return result;
        }

        @Override
        public String toString() {
            return "WxMessageSendDTO.TagFilter(group_list=" + this.getGroup_list() + ")";
        }

        /**
         * One entry of group_list, holding a list of tag id strings under tag_list; equality and
         * hashing depend on that list alone.
         */
        public static class TagList {
            private List<String> tag_list;

            public List<String> getTag_list() {
                return tag_list;
            }

            public TagList setTag_list(final List<String> tag_list) {
                this.tag_list = tag_list;
                return this;
            }

            @Override
            public boolean equals(final Object o) {
                if (o == this) return true;
                if (!(o instanceof TagList)) return false;
                final TagList other = (TagList) o;
                if (!other.canEqual((Object) this)) return false;
                final Object this$tag_list = this.getTag_list();
                final Object other$tag_list = other.getTag_list();
                // Tag ids compare in order, so ["a","b"] and ["b","a"] make two TagList values
                // unequal.
                if (this$tag_list == null ? other$tag_list != null : !this$tag_list.equals(other$tag_list))
                    return false;
                return true;
            }

            protected boolean canEqual(final Object other) {
                return other instanceof TagList;
            }

            @Override
            public int hashCode() {
                final int PRIME = 59;
                int result = 1;
                final Object $tag_list = this.getTag_list();
                // Same scheme as TagFilter: null tag_list gives 102, an empty list gives 60.
                result = result * PRIME + ($tag_list == null ? 43 : $tag_list.hashCode());
                return result;
            }

            @Override
            public String toString() {
                return "WxMessageSendDTO.TagFilter.TagList(tag_list=" + this.getTag_list() + ")";
            }
        }
    }
}
