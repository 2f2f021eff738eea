package np.module.system.service.auth;

import np.module.system.controller.admin.auth.vo.AuthLoginRespVO;
import np.wx.api.dto.CorpConfigRespDTO;
import np.wx.api.dto.weixin.WxTokenDTO;

/**
 * 管理后台 / 小程序的认证 Service
 */
public interface AdminAuthService {

    /**
     * 企业微信扫码登录（医院成员）
     *
     * @param code 企业微信授权码
     * @return 登录结果（令牌）
     */
    AuthLoginRespVO weComLogin(String code);

    /**
     * 微信小程序登录（患者端、医生端）
     *
     * @param code 小程序登录授权码
     * @param env  环境（端），可为空
     * @return 登录结果（令牌）
     */
    AuthLoginRespVO wxLogin(String code, String env);

    /**
     * 获取微信网页授权的跳转地址
     *
     * @param redirectUrl 授权后的回调地址
     * @return 授权地址
     */
    String getWeChatRedirect(String redirectUrl);

    /**
     * 获取企业微信网页授权的跳转地址
     *
     * @param redirectUrl 授权后的回调地址
     * @return 授权地址
     */
    String getWcRedirect(String redirectUrl);

    /**
     * 用微信网页授权码换取用户授权信息
     *
     * @param code 授权码
     * @return 用户授权信息
     */
    WxTokenDTO getToken(String code);

    /**
     * 获取企业微信的 JS-SDK 配置信息
     *
     * @param url 用于签名的页面地址
     * @return 企业微信配置
     */
    CorpConfigRespDTO getQwCorpInfo(String url);

}
