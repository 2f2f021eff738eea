/*
 * Captures the Spring ApplicationContext in a static field when Spring creates this bean, so code
 * outside the container can fetch beans and settings. Bean lookups need that to have happened and
 * throw IllegalStateException before it. Property reads fall back to JVM system properties and
 * environment variables instead.
 */
package np.edc.receive.config;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * Spring 上下文工具：在非 Spring 管理的类中获取 Bean 与配置
 */
@Component
public class SpringContextUtil implements ApplicationContextAware {

    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        SpringContextUtil.applicationContext = context;
    }

    public static ApplicationContext getApplicationContext() {
        if (applicationContext == null) {
            throw new IllegalStateException("Spring 上下文尚未初始化");
        }
        return applicationContext;
    }

    /**
     * 按名称获取 Bean
     */
    public static Object getBean(String name) {
        return getApplicationContext().getBean(name);
    }

    /**
     * 按类型获取 Bean
     */
    public static <T> T getBean(Class<T> clazz) {
        return getApplicationContext().getBean(clazz);
    }

    /**
     * 读取配置：Spring 环境（含命令行、yaml、环境变量）优先；上下文尚未就绪时读 JVM 系统属性与环境变量
     *
     * @param key          配置名，如 edc.hospital-url
     * @param defaultValue 未配置时的默认值
     */
    public static String getProperty(String key, String defaultValue) {
        if (applicationContext != null) {
            Environment environment = applicationContext.getEnvironment();
            // On this path an empty configured value is returned as is, while the fallback path
            // below treats empty as missing.
            return environment.getProperty(key, defaultValue);
        }
        String value = System.getProperty(key);
        if (value == null || value.isEmpty()) {
            // The key becomes an environment variable name by upper-casing and replacing dots and
            // hyphens, so edc.hospital-url becomes EDC_HOSPITAL_URL.
            value = System.getenv(key.toUpperCase().replace('.', '_').replace('-', '_'));
        }
        return value == null || value.isEmpty() ? defaultValue : value;
    }
}
