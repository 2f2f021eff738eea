package np.edc.collect.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 开放接口鉴权注解
 * <p>
 * 标注在对第三方系统开放的接口（或其所在的控制器）上，请求须通过
 * {@code OpenAuthInterceptor} 的开放接口令牌校验后才能访问。
 */
@Documented
@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface OpenAuth {
}
