/*
 * Wires up a SOAP web service through Apache CXF and enables the Feign client for PatientInfoApi.
 * A CXFServlet serves the pom-webservice path, a WSOverheadFilter is registered on that same path,
 * and the PomWS bean is published on the CXF Bus as an endpoint under it.
 */
package np.edc.framework.rpc.config;

import np.edc.transfer.service.PomWS;
import np.framework.webservice.core.filter.WSOverheadFilter;
import np.module.system.api.patient.PatientInfoApi;

import org.apache.cxf.Bus;
import org.apache.cxf.jaxws.EndpointImpl;
import org.apache.cxf.transport.servlet.CXFServlet;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.boot.web.servlet.ServletRegistrationBean;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * RPC（远程过程调用）配置类，负责配置包含Web Service和Feign客户端的相关配置。
 */
@Configuration
// 启用Feign客户端，并指定需要扫描的Feign接口类（PatientInfoApi）
@EnableFeignClients(clients = PatientInfoApi.class)
public class RpcConfiguration {

    /**
     * The CXF Bus supplied by the Spring context, which the endpoint is published on.
     */
    @Autowired
    private Bus bus;

    /**
     * 配置CXF（Apache CXF）的Servlet，用于处理Web Service请求。
     * <p>
     * 注册CXFServlet，并指定URL映射，使其能够响应特定路径下的请求。
     * </p>
     *
     * @return ServletRegistrationBean 配置好的Servlet Bean
     */
    @Bean
    public ServletRegistrationBean dispatcherWebserviceServlet() {
        // 创建CXFServlet实例
        ServletRegistrationBean servlet = new ServletRegistrationBean(new CXFServlet());

        // 设置Servlet映射的URL模式，所有以该路径开头的请求都将由该Servlet处理
        servlet.addUrlMappings("/api/web/edc/pom-webservice/*");

        // 为该Servlet命名
        servlet.setName("CXFServlet");

        // 设置Servlet在应用程序启动时被加载的优先级（数字越小优先级越高）
        servlet.setLoadOnStartup(2);

        // A load-on-startup value of 2 makes the container initialise this servlet at startup
        // instead of on its first request.
        return servlet;
    }

    /**
     * 配置Web Service的过滤器，用于处理Web Service请求的前置或后置操作。
     *
     * @return Filter 配置好的过滤器Bean
     */
    @Bean
    public WSOverheadFilter WSOverheadFilter() {
        return new WSOverheadFilter();
    }

    /**
     * 注册过滤器，确保过滤器生效。
     * <p>
     * 配置过滤器的URL拦截模式，指定哪些请求将被该过滤器处理。
     * </p>
     *
     * @return FilterRegistrationBean 配置好的过滤器注册Bean
     */
    @Bean
    public FilterRegistrationBean getFilterRegistrationBean() {
        // 创建过滤器注册Bean，并将其关联到配置好的过滤器实例
        FilterRegistrationBean filterRegistrationBean = new FilterRegistrationBean(WSOverheadFilter());

        // 配置过滤器拦截的URL模式，所有匹配的请求都将经过该过滤器
        filterRegistrationBean.addUrlPatterns("/api/web/edc/pom-webservice/*");

        // Calling WSOverheadFilter() here goes through the @Configuration proxy, so the
        // registration wraps the same singleton filter bean rather than a second instance.
        return filterRegistrationBean;
    }

    /**
     * 配置并注册具体的Web Service实现（PomWS）。
     *
     * @return PomWS 配置好的Web Service实例
     */
    @Bean
    public PomWS pomWebServiceWS() {
        return new PomWS();
    }

    /**
     * 配置CXF Endpoint，将WebService发布出去。
     * <p>
     * 使用CXF的EndpointImpl，将指定的Web Service实现发布到指定的URL地址，
     * 这里为"/sjy"，外部系统可以通过该地址访问该Web Service。
     * </p>
     *
     * @return EndpointImpl 配置好的CXF Endpoint
     */
    @Bean
    public EndpointImpl endpoint() {
        // 创建EndpointImpl实例，绑定Bus和Web Service实现
        EndpointImpl endpoint = new EndpointImpl(this.bus, pomWebServiceWS());

        // 发布该Endpoint，指定访问路径为"/sjy"
        endpoint.publish("/sjy");

        // The relative address /sjy is resolved under the CXF servlet mapping, giving
        // /api/web/edc/pom-webservice/sjy; pomWebServiceWS() likewise returns the singleton PomWS
        // bean.
        return endpoint;
    }

}
