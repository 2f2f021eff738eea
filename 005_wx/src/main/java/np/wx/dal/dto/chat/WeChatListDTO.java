/*
 * Holds one entry of a group chat list, a chat id and a status code; each setter returns the same
 * object for chaining, and equals compares both fields, treating two nulls as equal.
 */
package np.wx.dal.dto.chat;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * DTO for getting group chat list from wechat open api
 */
@ToString
@EqualsAndHashCode
public class WeChatListDTO implements Serializable {

    private String chat_id;
    private Integer status;

    public String getChat_id() {
        return chat_id;
    }

    public Integer getStatus() {
        return status;
    }

    public WeChatListDTO setChat_id(String chat_id) {
        this.chat_id = chat_id;
        return this;
    }

    public WeChatListDTO setStatus(Integer status) {
        this.status = status;
        return this;
    }
}
