package np.edc.collect.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import np.edc.enums.InfoSynType;

/**
 * 外部接口调用注解
 * <p>
 * 标注在调用外部（医院）接口的方法上，由 {@code ExtInterAspect} 按 {@link #synType()}
 * 切换当前线程使用的接口配置（DbConfigContainer），方法结束后恢复。
 */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ExtInter {

    /**
     * 信息同步类型，对应一套接口配置
     */
    InfoSynType synType();
}
