/*
 * Gives static access to Spring beans for code that is not itself a bean. Spring calls
 * setApplicationContext when it creates this component and the context is kept in a static field;
 * until then each getBean call throws IllegalStateException. getAopProxy returns the current AOP
 * proxy when it is an instance of the caller's class, else the caller itself.
 */
package np.wx.common.utils.spring;

import org.springframework.aop.framework.AopContext;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 在非 Spring 管理的对象中获取 Bean
 */
@Component
public final class SpringUtils implements ApplicationContextAware {

    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        SpringUtils.applicationContext = context;
    }

    /**
     * 按名称获取 Bean
     */
    @SuppressWarnings("unchecked")
    public static <T> T getBean(String name) throws BeansException {
        return (T) requireContext().getBean(name);
    }

    /**
     * 按类型获取 Bean
     */
    public static <T> T getBean(Class<T> clz) throws BeansException {
        return requireContext().getBean(clz);
    }

    /**
     * 获取当前对象的 AOP 代理（以便自调用时事务等切面生效）；未暴露代理时返回对象本身
     */
    @SuppressWarnings("unchecked")
    public static <T> T getAopProxy(T invoker) {
        try {
            Object proxy = AopContext.currentProxy();
            // AopContext throws IllegalStateException when no proxy is exposed, caught below; the
            // instance check stops a proxy of some other bean that happens to be current from
            // being returned.
            if (invoker.getClass().isInstance(proxy)) {
                return (T) proxy;
            }
        } catch (IllegalStateException e) {
            // 未开启 exposeProxy 或当前不在代理调用中
        }
        return invoker;
    }

    private static ApplicationContext requireContext() {
        if (applicationContext == null) {
            throw new IllegalStateException("Spring 上下文尚未初始化");
        }
        return applicationContext;
    }
}
