/*
 * Spring configuration class that declares no beans; it is ordered after DispatcherServlet
 * auto-configuration, with bean-method proxying turned off.
 */
package np.edc.receive.config;

import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.web.servlet.DispatcherServletAutoConfiguration;
import org.springframework.context.annotation.Configuration;

@Configuration(proxyBeanMethods = false)
@AutoConfigureAfter(DispatcherServletAutoConfiguration.class)
public class WebServiceClientConfig {
}
