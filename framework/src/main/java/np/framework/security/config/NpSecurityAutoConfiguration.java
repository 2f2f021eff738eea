package np.framework.security.config;

import np.framework.security.core.interceptor.TokenAuthenticationInterceptor;
import np.module.base.api.oauth2.OAuth2TokenApi;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Sign-in of the admin back end (/api/web) and the mini program (/api/app) by access token,
 * for the service that sets {@code np.security.enabled}; {@code np.security.permit-all-urls} lists the
 * paths (sign-in itself) that need no token, beside the endpoints marked {@code @PermitAll}.
 */
@AutoConfiguration
@ConditionalOnProperty(prefix = "np.security", name = "enabled", havingValue = "true")
@EnableConfigurationProperties(NpSecurityAutoConfiguration.SecurityProperties.class)
public class NpSecurityAutoConfiguration implements WebMvcConfigurer {

    private final ObjectProvider<OAuth2TokenApi> tokenApis;

    private final SecurityProperties properties;

    public NpSecurityAutoConfiguration(ObjectProvider<OAuth2TokenApi> tokenApis, SecurityProperties properties) {
        this.tokenApis = tokenApis;
        this.properties = properties;
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(new TokenAuthenticationInterceptor(tokenApi(), properties.getPermitAllUrls()))
                .addPathPatterns("/api/web/**", "/api/app/**");
    }

    /** The service's own implementation where it has one, else the RPC client of system-server. */
    private OAuth2TokenApi tokenApi() {
        return tokenApis.orderedStream().filter(api -> !Proxy.isProxyClass(api.getClass())).findFirst()
                .orElseGet(tokenApis::getObject);
    }

    @ConfigurationProperties("np.security")
    public static class SecurityProperties {

        private List<String> permitAllUrls = new ArrayList<>();

        public List<String> getPermitAllUrls() {
            return permitAllUrls;
        }

        public void setPermitAllUrls(List<String> permitAllUrls) {
            this.permitAllUrls = permitAllUrls;
        }
    }
}
