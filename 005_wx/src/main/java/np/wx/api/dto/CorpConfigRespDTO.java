/*
 * Response DTO that returns a company's public WeCom account identifiers together with two JS-SDK
 * signature sets, built with chained Lombok setters.
 */
package np.wx.api.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 企业微信公众号参数：企业账号的公开信息，及企业、应用两种 JS-SDK 签名
 */
@Data
@Accessors(chain = true)
@Schema(description = "企业微信公众号参数")
public class CorpConfigRespDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "企业ID")
    private String corpId;

    @Schema(description = "企业名称")
    private String companyName;

    @Schema(description = "自建应用ID")
    private String agentId;

    @Schema(description = "公众号 appId")
    private String wxAppId;

    @Schema(description = "小程序 appId")
    private String miniAppId;

    /**
     * Both signature fields use JsapiConfigResultDTO; one feeds wx.config and the other
     * wx.agentConfig, so each must hold its own signature.
     */
    @Schema(description = "企业 JS-SDK 签名（wx.config）")
    private JsapiConfigResultDTO configResultDTO;

    @Schema(description = "应用 JS-SDK 签名（wx.agentConfig）")
    private JsapiConfigResultDTO agentConfigResultDTO;
}
