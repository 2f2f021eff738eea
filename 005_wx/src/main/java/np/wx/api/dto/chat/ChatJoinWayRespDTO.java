/*
 * Response for a group-chat join QR code, carrying the config id and the QR image address beside
 * the WxResultDTO result fields, which equals and toString include.
 */
package np.wx.api.dto.chat;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import np.wx.api.dto.WxResultDTO;

/**
 * 客户群「加入群聊」活码 出参
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Schema(description = "群活码结果")
public class ChatJoinWayRespDTO extends WxResultDTO {

    @Schema(description = "活码配置id")
    private String configId;

    @Schema(description = "群活码二维码地址")
    private String qrCodeUrl;
}
