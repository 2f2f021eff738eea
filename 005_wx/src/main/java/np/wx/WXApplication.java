package np.wx;

import com.dtflys.forest.springboot.annotation.ForestScan;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.scheduling.annotation.EnableAsync;

@SpringBootApplication

/**
 * @ComponentScan 注解的 basePackages 属性指定了要扫描的包路径。该注解告诉 Spring Boot 根据指定的包路径，自动扫描并注册其中的 组件（Component）。
 *
 * 这里的 basePackages 指定了两个包路径：
 *
 * "np.wx.**" - 这个包路径表示将扫描包名为 np.wx 或者它的子包下的所有组件。其中的 ** 是通配符，表示匹配任意数量的包层级。
 * "np.edc.collect" - 这个包路径表示将扫描特定的包名 np.edc.collect 下的组件。
 * 通过 @ComponentScan 注解，可以确保 Spring Boot 在启动时自动扫描并注册指定包路径下的组件，以便它们可以在应用程序中使用。这样就可以方便地自动配置和初始化各个组件的功能。
 */
@ComponentScan(basePackages = {"np.wx.**", "np.edc.collect"})

/**
 * @MapperScan("np.wx.**.mapper")
 *
 * 这是一个注解，表示 MyBatis 的 Mapper 接口的扫描路径。
 */
@MapperScan("np.wx.**.mapper")

/**
 * @EnableFeignClients
 *
 * 这是一个注解，用于启用 Feign 客户端的自动配置。
 */
@EnableFeignClients

/**
 * @EnableAsync
 *
 * 这是一个注解，表示启用异步方法执行功能。
 */
@EnableAsync

/**
 * @ForestScan(basePackages = {"np.wx.common.api", "np.edc.receive.api"})
 *
 * 这是一个注解，用于扫描和注册自定义的 Forest 接口和客户端。
 */
@ForestScan(basePackages = {"np.wx.common.api", "np.edc.receive.api"})
public class WXApplication {

    /**
     * 这段代码是用来启动 Spring Boot 应用程序的主类。在 Spring Boot 应用程序的启动过程中，SpringApplication.run 是一个关键的调用。
     *
     * 代码中的 SpringApplication.run 方法接受两个参数：
     *
     * WXApplication.class：这是主类的 class 对象，用于启动应用程序的类。
     * args：命令行参数数组，可以通过这些参数来配置应用程序的启动行为。
     * 当运行 WXApplication.class 主类时，Spring Boot 将自动配置和启动应用程序，并创建一个应用上下文（Application Context），用于管理应用程序的各个组件和资源。
     *
     * 通过 SpringApplication.run 方法，Spring Boot 将执行以下操作：
     *
     * 自动配置：Spring Boot 将根据项目中的依赖和配置自动配置应用程序的各个组件。
     * 创建应用上下文：Spring Boot 将创建一个应用上下文，用于管理应用程序中的 Bean、配置和资源。
     * 启动内嵌的 Web 服务器（可选）：如果项目中包含了 Web 相关的配置，Spring Boot 将启动内嵌的 Web 服务器（如 Tomcat、Jetty 等），用于提供 Web 服务。
     *
     * @param args 命令行参数
     */
    public static void main(String[] args) {
        SpringApplication.run(WXApplication.class, args);
    }
}
