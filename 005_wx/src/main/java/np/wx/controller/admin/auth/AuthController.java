/*
 * Exposes endpoints under /wx/auth that supply a web page with enterprise WeChat JS signatures and
 * an OAuth redirect URL. The ticket endpoints wrap the corp id in a WxBaseDTO and hand signing of
 * the page url to IQwJsapiTicketService: getCorpTicket produces the corp-level signature and
 * getSuiteTicket the agent-level one. The redirect endpoint builds an authorize URL from the corp
 * account returned by IHospitalCorpAccountService and the base URL in NpWeChatProperties.
 * getQwCorpInfo combines that account's data with both signatures in one response.
 */
package np.wx.controller.admin.auth;

import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import np.framework.common.pojo.CommonResult;
import np.framework.common.util.object.BeanUtils;
import np.wx.api.dto.CorpConfigRespDTO;
import np.wx.api.dto.JsapiConfigResultDTO;
import np.wx.common.utils.StringUtils;
import np.wx.core.exception.WeComException;
import np.wx.dal.dataobject.hospital.HospitalCorpAccount;
import np.wx.dal.dto.WxBaseDTO;
import np.wx.framework.qw.config.NpWeChatProperties;
import np.wx.service.qw.IQwJsapiTicketService;
import np.wx.service.user.IHospitalCorpAccountService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import static np.framework.common.exception.util.ServiceExceptionUtil.exception;
import static np.framework.common.pojo.CommonResult.success;
import static np.module.system.enums.ErrorCodeConstants.WC_CORP_INFO_NOT_EXIST;

@Tag(name = "企微权限相关")
@RestController
@RequestMapping("/wx/auth")
public class AuthController {

    private static final Logger log = LoggerFactory.getLogger(AuthController.class);

    /**
     * Supplies the authorize base URL that getWcRedirect completes with query parameters.
     */
    @Autowired
    protected NpWeChatProperties weChatConfig;

    @Resource
    private IQwJsapiTicketService jsapiTicketService;

    @javax.annotation.Resource
    private IHospitalCorpAccountService iWeCorpAccountService;

    @GetMapping("/getCorpTicket")
    public CommonResult<JsapiConfigResultDTO> getTicket(String url, String corpId) throws Exception {
        WxBaseDTO dto = new WxBaseDTO();
        dto.setCorpid(corpId);
        return success(jsapiTicketService.getCorpTicket(dto, url));
    }

    /**
     * 获取微信重定向接口
     */
    @GetMapping(value = "/getWcRedirect")
    public CommonResult<String> getWcRedirect(String redirectUrl) throws Exception {
        // Passing null leaves the choice of account to the service. The result must carry both a
        // corp id and an agent id, or the request fails with WC_CORP_INFO_NOT_EXIST.
        HospitalCorpAccount corpAccountByCorpId = iWeCorpAccountService.getCorpAccountByCorpId(null);

        if (null != corpAccountByCorpId && !StringUtils.isEmpty(corpAccountByCorpId.getCorpId())) {
            if (StringUtils.isEmpty(corpAccountByCorpId.getAgentId())) {
                throw exception(WC_CORP_INFO_NOT_EXIST);
            }

            // The placeholders are filled in the order appid, redirect_uri, state, agentid. The
            // corp id serves as appid and the state is a fixed string.
            String url = weChatConfig.getAuthorizeUrl() + "?appid=%s&redirect_uri=%s&response_type=code&scope=snsapi_userinfo&state=%s&agentid=%s#wechat_redirect";

            String redirectUrlEncode;
            try {
                // redirect_uri is percent-encoded so that its own query characters do not merge
                // into the authorize URL; for example "a b/c" becomes "a+b%2Fc".
                redirectUrlEncode = URLEncoder.encode(redirectUrl, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                throw new WeComException("回调地址解析失败");
            }

            return success(String.format(url, corpAccountByCorpId.getCorpId(), redirectUrlEncode, "adl-h-pom", corpAccountByCorpId.getAgentId()));
        } else {
            throw exception(WC_CORP_INFO_NOT_EXIST);
        }
    }

    @GetMapping("/getAgentConfigSignature")
    public CommonResult<JsapiConfigResultDTO> getAgentConfigSignature(String url, String corpId) throws Exception {
        WxBaseDTO dto = new WxBaseDTO();
        dto.setCorpid(corpId);
        return success(jsapiTicketService.getSuiteTicket(dto, url));
    }

    /**
     * 获取企业微信公众号参数
     *
     * @param url 用于签名的页面地址
     */
    @GetMapping("/getQwCorpInfo")
    public CommonResult<CorpConfigRespDTO> getQwCorpInfo(@RequestParam String url) throws Exception {
        HospitalCorpAccount corpAccountByCorpId = iWeCorpAccountService.getCorpAccountByCorpId(null);

        CorpConfigRespDTO respDTO = BeanUtils.toBean(corpAccountByCorpId, CorpConfigRespDTO.class);

        WxBaseDTO baseDTO = new WxBaseDTO();
        // The corp id comes from the mapped account, not from the request, so both signatures
        // below belong to that account.
        baseDTO.setCorpid(respDTO.getCorpId());

        JsapiConfigResultDTO corpTicket = jsapiTicketService.getCorpTicket(baseDTO, url);

        respDTO.setConfigResultDTO(corpTicket);

        // Both signatures cover the same url, so the page gets its corp-level and agent-level
        // config from a single call.
        JsapiConfigResultDTO suiteTicket = jsapiTicketService.getSuiteTicket(baseDTO, url);

        respDTO.setAgentConfigResultDTO(suiteTicket);

        return success(respDTO);
    }
}
