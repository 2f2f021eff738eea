/*
 * Wraps a message's text in a content field, so the text becomes its own JSON object when
 * serialized.
 */
package np.wx.api.dto.message;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 消息文本内容
 */
@Data
@Accessors(chain = true)
@Schema(description = "消息文本")
public class WxTextDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "消息文本内容")
    private String content;
}
