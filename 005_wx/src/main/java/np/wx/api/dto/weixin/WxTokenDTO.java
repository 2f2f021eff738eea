/*
 * Credential response shared by web OAuth, mini-program login and WeCom mini-program login. One
 * class models the responses of all three flows plus the system user details added after login, so
 * callers read the fields their flow provides.
 */
package np.wx.api.dto.weixin;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import np.wx.api.dto.WxResultDTO;

/**
 * 微信授权凭证：网页授权 / 小程序登录 / 企业微信小程序登录的返回，及登录后补充的系统用户信息
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Schema(description = "微信授权凭证")
public class WxTokenDTO extends WxResultDTO {

    @Schema(description = "接口调用凭证")
    private String accessToken;

    /**
     * Seconds, held as a Long; add it to the time of issue to get the expiry.
     */
    @Schema(description = "凭证有效时间（秒）")
    private Long expiresIn;

    @Schema(description = "刷新 access_token 的凭证")
    private String refreshToken;

    @Schema(description = "用户在公众号 / 小程序下的唯一标识")
    private String openId;

    @Schema(description = "用户授权的作用域")
    private String scope;

    @Schema(description = "用户在开放平台的唯一标识")
    private String unionid;

    @Schema(description = "会话密钥")
    private String sessionKey;

    @Schema(description = "企业微信成员 userid（企业微信小程序登录）")
    private String userid;

    @Schema(description = "系统内用户 / 微信用户 id")
    private String userUid;

    /**
     * -1 marks a login without a system user, so test for it before looking the id up.
     */
    @Schema(description = "系统用户 id，非系统用户为 -1")
    private Long sysUserId;

    @Schema(description = "昵称")
    private String nickName;
}
