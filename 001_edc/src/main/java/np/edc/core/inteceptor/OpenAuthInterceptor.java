/*
 * Guards handler methods marked with OpenAuth, either on the method or on its controller class, by
 * comparing a request token with a configured one. Any handler that is not a HandlerMethod, and
 * any unmarked endpoint, passes untouched. A marked request is refused with status 401 and a JSON
 * CommonResult body in three cases: no token is configured, none is supplied, or the supplied one
 * differs. Returning false stops Spring MVC from invoking the handler.
 */
package np.edc.core.inteceptor;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import np.edc.collect.annotation.OpenAuth;
import np.framework.common.exception.enums.GlobalErrorCodeConstants;
import np.framework.common.pojo.CommonResult;
import np.framework.common.util.json.JsonUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * 开放接口鉴权拦截器
 * <p>
 * 只处理标注了 {@link OpenAuth} 的接口（方法或控制器）：第三方系统须在请求头
 * {@code X-Open-Token}（或 {@code Authorization: Bearer <令牌>}）中带上配置项
 * {@code edc.open-auth.token} 的值。未配置令牌时，开放接口一律拒绝访问。
 */
@Component
public class OpenAuthInterceptor implements HandlerInterceptor {

    private static final Logger log = LoggerFactory.getLogger(OpenAuthInterceptor.class);

    public static final String TOKEN_HEADER = "X-Open-Token";
    private static final String BEARER_PREFIX = "Bearer ";

    /**
     * The empty default after the colon keeps startup from failing when the property is missing.
     */
    @Value("${edc.open-auth.token:}")
    private String openToken;

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        if (!(handler instanceof HandlerMethod handlerMethod)) {
            return true;
        }
        boolean openAuth = handlerMethod.hasMethodAnnotation(OpenAuth.class)
                || handlerMethod.getBeanType().isAnnotationPresent(OpenAuth.class);
        if (!openAuth) {
            return true;
        }
        if (openToken == null || openToken.isEmpty()) {
            log.warn("[OpenAuth] 未配置 edc.open-auth.token，拒绝开放接口请求：{}", request.getRequestURI());
            reject(response, "开放接口未启用");
            return false;
        }
        String token = request.getHeader(TOKEN_HEADER);
        // The Authorization header is read only when X-Open-Token is missing or empty, so a wrong
        // X-Open-Token is not rescued by a correct Bearer header.
        if (token == null || token.isEmpty()) {
            String authorization = request.getHeader("Authorization");
            // The prefix match is case-sensitive and only the bearer value is trimmed: "Bearer
            // abc " yields "abc", while "bearer abc" yields no token.
            if (authorization != null && authorization.startsWith(BEARER_PREFIX)) {
                token = authorization.substring(BEARER_PREFIX.length()).trim();
            }
        }
        // Both strings are compared as UTF-8 bytes, so the lengths and every byte must match.
        if (token == null || !MessageDigest.isEqual(token.getBytes(StandardCharsets.UTF_8),
                openToken.getBytes(StandardCharsets.UTF_8))) {
            log.warn("[OpenAuth] 开放接口令牌校验失败：{}，来源：{}", request.getRequestURI(), request.getRemoteAddr());
            reject(response, "开放接口令牌无效");
            return false;
        }
        return true;
    }

    private void reject(HttpServletResponse response, String message) throws Exception {
        response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
        // The encoding is set before getWriter is called, because the servlet writer fixes its
        // encoding at that moment.
        response.setCharacterEncoding(StandardCharsets.UTF_8.name());
        response.setContentType(MediaType.APPLICATION_JSON_VALUE);
        response.getWriter().write(JsonUtils.toJsonString(
                CommonResult.error(GlobalErrorCodeConstants.UNAUTHORIZED.getCode(), message)));
    }
}
