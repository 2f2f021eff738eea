/*
 * Reads the user bound to the current HTTP request from request-scoped attributes, so any
 * controller extending this class gets the caller without a parameter.
 */
package np.wx.core.controller;

import np.wx.common.inteceptor.TokenInterceptor;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

import javax.annotation.Resource;

import np.wx.core.config.JwtConfig;
import np.wx.msg.user.entity.UserInfo;
import np.wx.msg.user.service.IUserInfoService;
import np.wx.service.common.application.IApplicationService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseController implements IController {
    private static final Logger log = LoggerFactory.getLogger(BaseController.class);
    @Resource
    private JwtConfig jwtConfig;
    @Resource
    private IUserInfoService userInfoService;
    @Resource
    private IApplicationService applicationService;

    @Override
    public UserInfo getLoginUser() {
        // The value comes from request scope under the TokenInterceptor.LOGIN_USER key. With no
        // request bound to the thread, currentRequestAttributes throws IllegalStateException. With
        // no attribute under that key, the result is null.
        return (UserInfo) RequestContextHolder.currentRequestAttributes()
                .getAttribute(TokenInterceptor.LOGIN_USER, RequestAttributes.SCOPE_REQUEST);
    }

    @Override
    public String getLoginUserId() {
        // Assumes a user was stored for this request, because getUserId is called directly on the
        // result of getLoginUser.
        return getLoginUser().getUserId();
    }
}
