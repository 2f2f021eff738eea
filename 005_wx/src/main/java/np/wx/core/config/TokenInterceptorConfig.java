package np.wx.core.config;

import jakarta.annotation.Resource;
import np.wx.common.inteceptor.TokenInterceptor;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * 会话存档/群发（/msg/**）接口的登录校验：{@link TokenInterceptor} 校验 JWT；企业微信回调无需登录
 */
@Configuration
public class TokenInterceptorConfig implements WebMvcConfigurer {

    @Resource
    private AutowireCapableBeanFactory beanFactory;

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        TokenInterceptor interceptor = new TokenInterceptor();
        // The interceptor is created with new rather than by Spring, so autowireBean fills its
        // injection points as it would for a bean; without this call any such fields stay unset.
        beanFactory.autowireBean(interceptor);
        registry.addInterceptor(interceptor).addPathPatterns("/msg/**").excludePathPatterns("/msg/callback");
    }
}
