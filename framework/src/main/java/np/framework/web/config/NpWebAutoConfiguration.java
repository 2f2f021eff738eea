package np.framework.web.config;

import np.framework.web.handler.ServiceExceptionHandler;
import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.context.annotation.Import;
import org.springframework.web.servlet.config.annotation.PathMatchConfigurer;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * Serves the controllers of each service under the prefix of their audience:
 * those in a {@code controller.admin} package under /api/web (the admin back end),
 * those in a {@code controller.app} package under /api/app (the mini program).
 */
@AutoConfiguration
@Import(ServiceExceptionHandler.class)
public class NpWebAutoConfiguration implements WebMvcConfigurer {

    public static final String ADMIN_PREFIX = "/api/web";

    public static final String APP_PREFIX = "/api/app";

    @Override
    public void configurePathMatch(PathMatchConfigurer configurer) {
        configurer.addPathPrefix(ADMIN_PREFIX, type -> inPackage(type, ".controller.admin."));
        configurer.addPathPrefix(APP_PREFIX, type -> inPackage(type, ".controller.app."));
    }

    private static boolean inPackage(Class<?> type, String part) {
        return type.getName().startsWith("np.") && type.getName().contains(part);
    }
}
