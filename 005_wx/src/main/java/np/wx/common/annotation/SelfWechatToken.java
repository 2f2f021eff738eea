package np.wx.common.annotation;

import com.github.lianjiatech.retrofit.spring.boot.interceptor.BasePathMatchInterceptor;
import com.github.lianjiatech.retrofit.spring.boot.interceptor.InterceptMark;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import np.wx.self.user.inteceptor.SelfWechatInterceptor;

/**
 * 自建（代开发）应用访问令牌注解：标在 Retrofit 接口上，由 {@link SelfWechatInterceptor}
 * 按请求中的 corpid 附加 access_token。
 */
@Documented
@InterceptMark
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SelfWechatToken {

    /**
     * 拦截的路径
     */
    String[] include() default {"/**"};

    /**
     * 不拦截的路径（如获取令牌本身的接口）
     */
    String[] exclude() default {};

    /**
     * 拦截器
     */
    Class<? extends BasePathMatchInterceptor> handler() default SelfWechatInterceptor.class;
}
