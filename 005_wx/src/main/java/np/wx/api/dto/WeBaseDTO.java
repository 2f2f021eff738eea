/*
 * Base request DTO whose Lombok-generated getCorpid() is what WeForestInterceptor finds by
 * reflection to choose the company for a call.
 */
package np.wx.api.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 企业微信请求的公共参数：调用哪个企业（corpid）的接口，access_token 由拦截器按 corpid 取得
 */
@Data
@Accessors(chain = true)
public class WeBaseDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "企业ID")
    private String corpid;
}
