/*
 * Result of configuring a WeCom "contact me" entry: the config id and the QR code link, plus the
 * result fields inherited from WxResultDTO, which equals, hashCode and toString include.
 */
package np.wx.api.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * 配置客户联系「联系我」方式 出参
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Schema(description = "联系我方式")
public class WeAddWayDTO extends WxResultDTO {

    @Schema(description = "新增联系方式的配置id")
    private String configId;

    @Schema(description = "联系我二维码链接")
    private String qrCode;
}
