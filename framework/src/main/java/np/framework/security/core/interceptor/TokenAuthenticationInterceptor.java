/*
 * Runs before each controller method on the configured paths and decides whether the request may
 * go on. It first turns the bearer token into a LoginUser through the remote check; a valid token
 * always lets the request through, with the user stored in SecurityFrameworkUtils. Only when no
 * user could be read does it consult PermitAll and the permit-all paths, and otherwise it writes a
 * 401 JSON CommonResult and stops the chain. A failure of the token check other than
 * ServiceException propagates out of preHandle.
 */
package np.framework.security.core.interceptor;

import jakarta.annotation.security.PermitAll;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import lombok.extern.slf4j.Slf4j;
import np.framework.common.exception.ServiceException;
import np.framework.common.exception.enums.GlobalErrorCodeConstants;
import np.framework.common.pojo.CommonResult;
import np.framework.common.util.json.JsonUtils;
import np.framework.security.core.LoginUser;
import np.framework.security.core.util.SecurityFrameworkUtils;
import np.module.base.api.oauth2.OAuth2TokenApi;
import np.module.base.api.oauth2.dto.OAuth2AccessTokenCheckRespDTO;
import org.springframework.http.MediaType;
import org.springframework.util.AntPathMatcher;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Reads the access token of each request ({@code Authorization: Bearer <token>}) into the {@link LoginUser}
 * of {@link SecurityFrameworkUtils}, checked by system-server's {@link OAuth2TokenApi}.
 * An endpoint marked {@link PermitAll} (on the method or its controller) or on a permit-all path needs none; the others answer
 * 401 without a valid token.
 */
@Slf4j
public class TokenAuthenticationInterceptor implements HandlerInterceptor {

    private static final String BEARER = "Bearer ";

    private static final AntPathMatcher PATH_MATCHER = new AntPathMatcher();

    private final OAuth2TokenApi oauth2TokenApi;

    /** Paths that need no token (a token, where one is given, is still read). */
    private final List<String> permitAllUrls;

    public TokenAuthenticationInterceptor(OAuth2TokenApi oauth2TokenApi, List<String> permitAllUrls) {
        this.oauth2TokenApi = oauth2TokenApi;
        this.permitAllUrls = permitAllUrls;
    }

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        // Handlers that are not controller methods, such as static resources, pass without any
        // token check.
        if (!(handler instanceof HandlerMethod method)) {
            return true;
        }
        LoginUser loginUser = readLoginUser(request);
        if (loginUser != null) {
            // Stored before the permit checks, so a signed-in caller of a permitted endpoint still
            // has its user available.
            SecurityFrameworkUtils.setLoginUser(loginUser);
            return true;
        }
        if (method.hasMethodAnnotation(PermitAll.class) || method.getBeanType().isAnnotationPresent(PermitAll.class)
                || permitAllUrls.stream().anyMatch(url -> PATH_MATCHER.match(url, request.getRequestURI()))) {
            return true;
        }
        response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
        response.setCharacterEncoding(StandardCharsets.UTF_8.name());
        response.setContentType(MediaType.APPLICATION_JSON_VALUE);
        // The body is written directly here, so the error reply has the same CommonResult shape as
        // a controller's.
        response.getWriter().write(JsonUtils.toJsonString(CommonResult.error(GlobalErrorCodeConstants.UNAUTHORIZED)));
        // Returning false stops the handler and the remaining interceptors; the body already
        // written is the whole reply.
        return false;
    }

    private LoginUser readLoginUser(HttpServletRequest request) {
        String header = request.getHeader(SecurityFrameworkUtils.AUTHORIZATION_HEADER);
        // A missing header, one without the case-sensitive "Bearer " prefix, or one with nothing
        // after it means no user, without calling the token check.
        if (header == null || !header.startsWith(BEARER) || header.length() == BEARER.length()) {
            return null;
        }
        String token = header.substring(BEARER.length()).trim();
        OAuth2AccessTokenCheckRespDTO checked;
        try {
            CommonResult<OAuth2AccessTokenCheckRespDTO> result = oauth2TokenApi.checkAccessToken(token);
            // A null result, a failure code or missing data all mean the token is not accepted,
            // and the request goes on as anonymous instead of failing here.
            if (result == null || !result.isSuccess() || result.getData() == null) {
                return null;
            }
            checked = result.getData();
        } catch (ServiceException e) {
            // A refusal thrown as ServiceException is only logged at debug level and treated like
            // a missing token.
            log.debug("[readLoginUser] token refused: {}", e.getMessage());
            return null;
        }
        // Only id, uid, user type and the token are copied; expiresTime stays null.
        LoginUser loginUser = new LoginUser();
        loginUser.setId(checked.getUserId());
        loginUser.setUserUid(checked.getUserUid());
        loginUser.setUserType(checked.getUserType());
        loginUser.setAccessToken(token);
        return loginUser;
    }
}
