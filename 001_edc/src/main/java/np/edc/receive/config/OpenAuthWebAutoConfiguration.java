/*
 * Spring MVC configuration that registers the injected OpenAuthInterceptor with the interceptor
 * registry, so it runs before handlers on incoming requests.
 */
package np.edc.receive.config;

import np.edc.core.inteceptor.OpenAuthInterceptor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * openAuth
 * 拦截器
 */
@Configuration
public class OpenAuthWebAutoConfiguration implements WebMvcConfigurer {

    @Autowired
    private OpenAuthInterceptor openAuthInterceptor;

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(openAuthInterceptor).addPathPatterns("/**");
    }
}
