package np.wx.service.feign;

import np.wx.common.model.param.QySuiteTokenParam;
import np.wx.common.model.result.QySuiteTokenResult;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * 企业微信 feign接口
 */
@FeignClient(value = "qywx-token-server", url = "${qywx.host-prefix:https://qyapi.weixin.qq.com}")
public interface WeChatTokenFeignService {
    /**
     * 获取第三方平台access_token-url
     * @param param 参数
     * @return QySuiteTokenResult 返回token
     */
    @PostMapping("/cgi-bin/service/get_suite_token")
    QySuiteTokenResult getSuiteToken(@RequestBody QySuiteTokenParam param);
}
