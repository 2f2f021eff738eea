/*
 * Starts the Spring Boot service with components scanned under np.module, Feign clients taken from
 * two packages, async and scheduled execution on, and Forest's Spring Boot auto-configuration left
 * out.
 */
package np.module;

import com.dtflys.forest.springboot.ForestAutoConfiguration;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * 服务启动类
 *
 */
@SpringBootApplication(exclude = { ForestAutoConfiguration.class })
@ComponentScan(basePackages = "np.module.*")
@EnableFeignClients(basePackages = {"np.module", "np.edc.receive.api.caringInfo"})
@EnableAsync
@EnableScheduling
public class SystemServerApplication {

    // Command-line arguments go straight to SpringApplication.run, which builds and starts the
    // application context.
    public static void main(String[] args) {
        SpringApplication.run(SystemServerApplication.class, args);
    }

}
