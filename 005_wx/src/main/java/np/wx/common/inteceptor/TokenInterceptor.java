package np.wx.common.inteceptor;

import com.alibaba.fastjson.JSON;
import io.jsonwebtoken.Claims;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import java.nio.charset.StandardCharsets;
import javax.annotation.Resource;

import np.wx.core.config.JwtConfig;
import np.wx.core.http.R;
import np.wx.core.utils.RedisUtils;
import np.wx.msg.user.entity.UserInfo;
import np.wx.msg.user.service.IUserInfoService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.MediaType;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * Token过滤器
 */
public class TokenInterceptor extends AbstractTokenInterceptor implements HandlerInterceptor {

    /** The request attribute that holds the signed-in {@link UserInfo}. */
    public static final String LOGIN_USER = "msg_login_user";

    private static final Logger log = LoggerFactory.getLogger(TokenInterceptor.class);

    @Resource
    private RedisUtils redisUtils;
    @Resource
    private JwtConfig jwtConfig;
    @Resource
    private IUserInfoService userInfoService;


    /**
     * Lets a request through when it carries a valid JWT of {@link JwtConfig} ({@code Authorization: Bearer <token>}
     * or a {@code token} header) whose id is the WeCom user id of a known user in the corp that its subject names; the user
     * is kept for the controllers.
     */
    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        String token = request.getHeader("Authorization");
        token = token != null && token.startsWith("Bearer ") ? token.substring(7).trim() : request.getHeader("token");
        Claims claims = token == null || token.isEmpty() ? null : jwtConfig.getTokenClaim(token);
        UserInfo user = claims == null || jwtConfig.isTokenExpired(claims.getExpiration())
                ? null : userInfoService.lambdaQuery().eq(UserInfo::getCorpId, claims.getSubject()).eq(UserInfo::getUserId, claims.getId())
                .orderByDesc(UserInfo::getId).last("limit 1").one();
        if (user == null) {
            log.info("[preHandle] no valid token for {}", request.getRequestURI());
            response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
            response.setCharacterEncoding(StandardCharsets.UTF_8.name());
            response.setContentType(MediaType.APPLICATION_JSON_VALUE);
            response.getWriter().write(JSON.toJSONString(R.error("登录已失效，请重新登录")));
            return false;
        }
        request.setAttribute(LOGIN_USER, user);
        return true;
    }
}
