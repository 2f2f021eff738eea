package np.wx.framework.qw.config;

import lombok.Data;

import np.wx.core.config.WeComeProxyConfig;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * 企业微信 / 微信相关配置，前缀 np.wechat
 */
@Data
@Configuration
@ConfigurationProperties(prefix = "np.wechat")
public class NpWeChatProperties {

    /**
     * 网页授权（OAuth2）的授权页地址，拼接 appid、redirect_uri 等参数后重定向到该地址
     */
    private String authorizeUrl = "https://open.weixin.qq.com/connect/oauth2/authorize";

    /**
     * 调用企业微信接口时使用的代理
     */
    private WeComeProxyConfig weComeProxyConfig = new WeComeProxyConfig();
}
