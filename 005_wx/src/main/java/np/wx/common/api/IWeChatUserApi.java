package np.wx.common.api;

import com.dtflys.forest.annotation.BaseRequest;
import com.dtflys.forest.annotation.Get;
import com.dtflys.forest.annotation.Retry;
import com.dtflys.forest.annotation.Var;

import np.wx.api.dto.weixin.WxTokenDTO;
import np.wx.common.inteceptor.WeAccessTokenInterceptor;
import np.wx.core.retry.WeChatRetryWhen;
import np.wx.dal.dto.WxUserDTO;
import np.wx.dal.dto.WxUserRespDTO;
import np.wx.dal.dto.auth.WxTokenReqDTO;
import np.wx.dal.dto.user.WeUserDetailDTO;
import np.wx.dal.dto.user.WeUserListDTO;
import np.wx.dal.dto.user.WeUserListReqDTO;

/**
 * 企业微信成员
 */
@BaseRequest(baseURL = "${qwServerUrl}", interceptor = WeAccessTokenInterceptor.class)
@Retry(maxRetryCount = "3",
        maxRetryInterval = "1000",
        condition = WeChatRetryWhen.class)
public interface IWeChatUserApi {

    /**
     * 获取部门成员详情
     * @param dto 部门（deptId）及企业（corpid）
     * @return
     */
    @Get(url = "/user/list?department_id=${query.deptId}")
    WeUserListDTO getUsersByDept(@Var("query") WeUserListReqDTO dto);

    /**
     * 读取成员
     * @param dto 成员（userid）及企业（corpid）
     * @return
     */
    @Get(url = "/user/get?userid=${query.userid}")
    WeUserDetailDTO getUserDetail(@Var("query") WxUserDTO dto);

    /**
     * 网页授权登录：根据授权 code 获取访问用户身份
     * @param dto 授权 code 及企业（corpid）
     * @return
     */
    @Get(url = "/auth/getuserinfo?code=${query.code}")
    WxUserRespDTO getWeChatLoginUserInfo(@Var("query") WxUserDTO dto);

    /**
     * 企业微信小程序登录：code 换取 session_key 与成员 userid
     * @param dto js_code、grant_type 及企业（corpid）
     * @return
     */
    @Get(url = "/miniprogram/jscode2session?js_code=${query.js_code}&grant_type=${query.grant_type}")
    WxTokenDTO getMiniprogramAuthToken(@Var("query") WxTokenReqDTO dto);
}
