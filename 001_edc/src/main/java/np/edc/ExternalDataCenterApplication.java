/*
 * Starts the Spring Boot application, scanning all packages under np.edc for components, enabling
 * asynchronous methods, and registering Feign clients from np.edc and np.message.api and Forest
 * HTTP client interfaces from np.edc.receive.api.
 */
package np.edc;

import com.dtflys.forest.springboot.annotation.ForestScan;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.scheduling.annotation.EnableAsync;

/**
 * 技术中台-外部数据中心方案
 **/
@SpringBootApplication
@ComponentScan("np.edc.**")
@EnableAsync
@EnableFeignClients(basePackages = { "np.edc", "np.message.api"})
@ForestScan(basePackages = "np.edc.receive.api")   // Forest工具包地址
public class ExternalDataCenterApplication {
    public static void main(String[] args) {
        // Passes the command-line arguments to Spring Boot, which builds the context from the
        // annotations above.
        SpringApplication.run(ExternalDataCenterApplication.class, args);
    }

}
