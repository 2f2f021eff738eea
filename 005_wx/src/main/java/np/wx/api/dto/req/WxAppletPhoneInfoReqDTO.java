/*
 * Single-field request carrying the code that a mini program obtains from getPhoneNumber.
 */
package np.wx.api.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 小程序获取用户手机号 入参
 */
@Data
@Accessors(chain = true)
@Schema(description = "小程序获取手机号请求")
public class WxAppletPhoneInfoReqDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A plain string; no format check is made here.
     */
    @Schema(description = "手机号获取凭证（getPhoneNumber 返回的 code）")
    private String code;
}
