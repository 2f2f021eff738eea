package np.wx.common.inteceptor;

import javax.annotation.Resource;

import np.wx.core.config.JwtConfig;
import np.wx.core.utils.RedisUtils;
import np.wx.msg.user.service.IUserInfoService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Token过滤器
 */
public class TokenInterceptor extends AbstractTokenInterceptor {

    private static final Logger log = LoggerFactory.getLogger(TokenInterceptor.class);

    @Resource
    private RedisUtils redisUtils;
    @Resource
    private JwtConfig jwtConfig;
    @Resource
    private IUserInfoService userInfoService;

}
