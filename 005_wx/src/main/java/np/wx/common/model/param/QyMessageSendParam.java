/*
 * Request body for a mass message to customers or customer groups. NON_NULL inclusion drops unset
 * fields, so leaving chat_id unset omits chat_id_list from the JSON entirely. attachments is a
 * List<Object> so attachment subclasses serialize with their own nested fields.
 */
package np.wx.common.model.param;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

import np.wx.common.model.param.message.QyText;

/**
 * 创建企业群发（发送给客户 / 客户群）请求参数
 */
@Data
@Accessors(chain = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class QyMessageSendParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 群发任务的类型，默认为single，表示发送给客户，group表示发送给客户群
     */
    private String chat_type;

    /**
     * 客户的外部联系人id列表，仅在chat_type为single时有效
     */
    private List<String> external_userid;

    /**
     * 客户群id列表，仅在chat_type为group时有效
     */
    @JsonProperty("chat_id_list")
    private List<String> chat_id;

    /**
     * 发送企业群发消息的成员userid
     */
    private String sender;

    /**
     * 文本消息
     */
    private QyText text;

    /**
     * 附件，最多支持添加9个附件（图片 / 链接 / 小程序 / 视频 / 文件）
     */
    private List<Object> attachments;
}
