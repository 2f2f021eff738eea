package np.wx.common.annotation;

import com.github.lianjiatech.retrofit.spring.boot.interceptor.BasePathMatchInterceptor;
import com.github.lianjiatech.retrofit.spring.boot.interceptor.InterceptMark;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import np.wx.common.enums.TokenSenderEnum;
import np.wx.common.inteceptor.WechatInterceptor;

/**
 * 企业微信访问令牌注解：标在 Retrofit 接口上，由 {@link WechatInterceptor} 按 tokenSender
 * 为请求附加 suite_access_token / access_token / provider_access_token。
 * 注解的属性（tokenSender、corpId、corpSecret）会设置到拦截器上，字符串支持 ${} 占位符。
 */
@Documented
@InterceptMark
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface WechatToken {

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
    Class<? extends BasePathMatchInterceptor> handler() default WechatInterceptor.class;

    /**
     * 令牌的发起方式
     */
    TokenSenderEnum tokenSender() default TokenSenderEnum.CORP;

    /**
     * 服务商 corpid（tokenSender 为 PROVIDER 时使用）
     */
    String corpId() default "";

    /**
     * 服务商 secret（tokenSender 为 PROVIDER 时使用）
     */
    String corpSecret() default "";
}
