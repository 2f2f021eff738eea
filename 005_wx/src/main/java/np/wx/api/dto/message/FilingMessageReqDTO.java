/*
 * Request for sending a filing reminder from one member to a list of customers, with the message
 * text and the filing link. It can be built through the Lombok builder or through the all-args and
 * no-args constructors.
 */
package np.wx.api.dto.message;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 建档提醒群发 入参：由成员向客户发送带建档链接的消息
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Schema(description = "建档提醒消息请求")
public class FilingMessageReqDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "医院（机构）id")
    private String hospId;

    @Schema(description = "发送成员的企业微信 userid")
    private String senderId;

    @Schema(description = "接收客户的 external_userid 列表")
    private List<String> receiverIds;

    @Schema(description = "消息文本")
    private String content;

    @Schema(description = "建档链接")
    private String welcomeLink;

    /**
     * A string flag, not a boolean; the description names only 1 as meaning yes.
     */
    @Schema(description = "是否允许成员重新选择客户：1-是")
    private String allowSelect;
}
