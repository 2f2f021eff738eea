package np.wx.service.feign;

import np.wx.common.model.result.QyPreAuthResult;
import np.wx.core.config.FeignClientInterceptorConfig;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;

/**
 * 企业微信 feign接口
 */
@FeignClient(value = "qywx-server", url = "${qywx.host-prefix:https://qyapi.weixin.qq.com}",configuration = {FeignClientInterceptorConfig.class})
public interface WeChatFeignService {
    /**
     * <p>获取预授权码-url</p>
     * @return 返回预参数
     */
    @GetMapping("/cgi-bin/service/get_pre_auth_code")
    QyPreAuthResult getPreAuth();
}
