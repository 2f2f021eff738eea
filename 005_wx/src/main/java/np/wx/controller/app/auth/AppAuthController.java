/*
 * Serves the /wx/auth endpoints that prepare client-side authorization. It reads the hospital corp
 * account through IHospitalCorpAccountService, looking it up with a null corp id. That account is
 * used either to build an OAuth authorize link or, together with IQwJsapiTicketService, to return
 * JS-SDK signature data for a page URL. Two further endpoints forward a code to UserLoginService
 * for a token and report the configured auth type.
 */
package np.wx.controller.app.auth;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.annotation.Resource;

import np.framework.common.exception.util.ServiceExceptionUtil;
import np.framework.common.pojo.CommonResult;
import np.framework.common.util.object.BeanUtils;
import np.module.system.enums.ErrorCodeConstants;
import np.wx.api.dto.CorpConfigRespDTO;
import np.wx.api.dto.weixin.WxTokenDTO;
import np.wx.common.utils.StringUtils;
import np.wx.core.exception.WeComException;
import np.wx.dal.dataobject.hospital.HospitalCorpAccount;
import np.wx.dal.dto.WxBaseDTO;
import np.wx.framework.qw.config.NpWeChatProperties;
import np.wx.service.qw.IQwJsapiTicketService;
import np.wx.service.user.IHospitalCorpAccountService;
import np.wx.service.user.UserLoginService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 微信用户授权的相关接口
 *
 */
@Tag(name = "微信 - 权限模块")
@RestController
@RequestMapping("/wx/auth")
public class AppAuthController {

    private static final Logger log = LoggerFactory.getLogger(AppAuthController.class);

    /**
     * Taken from wx.auth-type and falls back to 0 when the property is not set.
     */
    @Value("${wx.auth-type:0}")
    private Integer wxAuthType;

    @Resource
    private IHospitalCorpAccountService iWeCorpAccountService;

    @jakarta.annotation.Resource
    private IQwJsapiTicketService jsapiTicketService;

    @Autowired
    UserLoginService userLoginService;
    /**
     * 基础配置
     */
    @Autowired
    protected NpWeChatProperties weChatConfig;

    @GetMapping("/getWeChatRedirect")
    @Operation(summary ="获取用户访问授权链接回调")
    CommonResult<String> getWeChatRedirect(@RequestParam(name = "redirectUrl") String redirectUrl) {
        HospitalCorpAccount corpAccountByCorpId = iWeCorpAccountService.getCorpAccountByCorpId(null);

        // The account must exist and carry both a corp id and an agent id; otherwise the request
        // fails with the corp-info-not-exist error code.
        if (null != corpAccountByCorpId && !StringUtils.isEmpty(corpAccountByCorpId.getCorpId()) && !StringUtils.isEmpty(corpAccountByCorpId.getAgentId())) {
            // The three %s slots are filled in order with the account's wxAppId, the encoded
            // redirect URL and a fixed state value.
            String authUrl = weChatConfig.getAuthorizeUrl()+"?appid=%s&redirect_uri=%s&response_type=code&scope=snsapi_userinfo&state=%s#wechat_redirect";
            String encodeUrl = null;
            try {
                // The redirect is percent-encoded because it is nested inside another URL's query;
                // for example a/b?x=1 becomes a%2Fb%3Fx%3D1.
                encodeUrl = URLEncoder.encode(redirectUrl, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // UTF-8 is a charset every Java platform supports, so this path is not expected;
                // if it is reached, it surfaces as a WeComException.
                throw new WeComException("回调地址解析失败");
            }
            return CommonResult.success(String.format(authUrl,corpAccountByCorpId.getWxAppId() , encodeUrl, "adl-pom-patient"));
        } else {
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.WC_CORP_INFO_NOT_EXIST);
        }
    }

    @GetMapping("/getToken")
    @Operation(summary ="获取 - App微信用户的授权Token")
    CommonResult<WxTokenDTO> getToken(String code) {
        return CommonResult.success(userLoginService.getToken(code));
    }

    @GetMapping("/getQwCorpInfo2")
    public CommonResult<CorpConfigRespDTO> getQwCorpInfo(@RequestParam String url) throws Exception {
        // Copies the account's matching properties into the response DTO, and only the corp id is
        // carried into the ticket request.
        CorpConfigRespDTO corpInfo = BeanUtils.toBean(iWeCorpAccountService.getCorpAccountByCorpId(null), CorpConfigRespDTO.class);
        WxBaseDTO wxBaseDTO = new WxBaseDTO();
        wxBaseDTO.setCorpid(corpInfo.getCorpId());
        // Both signatures are computed for the same page URL, one from the corp ticket and one
        // from the suite ticket, and are stored on separate fields of the response.
        corpInfo.setConfigResultDTO(jsapiTicketService.getCorpTicket(wxBaseDTO, url));
        corpInfo.setAgentConfigResultDTO(jsapiTicketService.getSuiteTicket(wxBaseDTO, url));
        return CommonResult.success(corpInfo);
    }

    /**
     * 授权配置信息
     */
    @GetMapping("/getAuthType")
    public CommonResult<Integer> getAuthType(@RequestParam String hospId) {
        // Returns the injected setting for any hospital id.
        return CommonResult.success(wxAuthType);
    }
}
