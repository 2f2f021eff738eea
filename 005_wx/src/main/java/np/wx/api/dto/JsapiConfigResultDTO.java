/*
 * Holds the timestamp, nonce and signature that a page needs to initialise the JS-SDK, plus the
 * company id that the signature belongs to.
 */
package np.wx.api.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 页面调用 JS-SDK（wx.config / wx.agentConfig）所需的签名参数
 */
@Data
@Accessors(chain = true)
@Schema(description = "JS-SDK 签名参数")
public class JsapiConfigResultDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Stored as a string of seconds, not milliseconds.
     */
    @Schema(description = "签名用的时间戳（秒）")
    private String timestamp;

    @Schema(description = "签名用的随机串")
    private String nonceStr;

    @Schema(description = "签名")
    private String signature;

    @Schema(description = "企业ID（签名所属企业）")
    private String hospId;
}
