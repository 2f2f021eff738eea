/*
 * Carries the status fields that WeChat and WeCom API responses share; Hutool's @Alias binds the
 * snake_case "errcode" and "errmsg" keys to these camelCase fields during bean conversion.
 */
package np.wx.api.dto;

import cn.hutool.core.annotation.Alias;
import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 企业微信 / 微信接口返回的公共部分（errcode、errmsg、next_cursor）
 */
@Data
@Accessors(chain = true)
public class WxResultDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Callers treat any non-zero value as a failed call and read errMsg for the reason.
     */
    @Schema(description = "返回码，0 表示成功")
    @Alias("errcode")
    private Integer errCode;

    @Schema(description = "对返回码的文本描述")
    @Alias("errmsg")
    private String errMsg;

    @Schema(description = "分页游标，为空时表示已拉取完毕")
    private String nextCursor;
}
