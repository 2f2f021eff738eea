/*
 * Builds the single COSClient bean from cos.* properties and shuts it down when the context
 * closes. With cos.endpoint blank the client uses https to the region's standard hosts; with it
 * set, every endpoint resolves to that one host:port over plain http. The secret id, key and
 * region have no defaults, so startup fails when any of them is missing.
 */
package np.wx.core.config;

import com.qcloud.cos.COSClient;
import com.qcloud.cos.ClientConfig;
import com.qcloud.cos.auth.BasicCOSCredentials;
import com.qcloud.cos.endpoint.EndpointResolver;
import com.qcloud.cos.endpoint.UserSpecifiedEndpointBuilder;
import com.qcloud.cos.http.HttpProtocol;
import com.qcloud.cos.region.Region;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 腾讯云 COS 客户端：文件上传（NetFileServiceImpl）与内容审核（TyServiceImpl）共用，存储桶取自 cos.bucket
 * <p>
 * 配置 cos.secret-id、cos.secret-key、cos.region；cos.endpoint（host:port）不为空时，所有请求（含数据万象审核请求）
 * 都以 http 发往该地址（如本机的 COS 替身），否则按地域访问腾讯云（https）。
 */
@Configuration
public class CosClientConfig {

    @Value("${cos.secret-id}")
    private String secretId;

    @Value("${cos.secret-key}")
    private String secretKey;

    @Value("${cos.region}")
    private String region;

    /**
     * The empty default makes this property optional; blank means the regional https hosts are
     * used.
     */
    @Value("${cos.endpoint:}")
    private String endpoint;

    @Bean(destroyMethod = "shutdown")
    public COSClient cosClient() {
        ClientConfig clientConfig = new ClientConfig(new Region(region));
        if (StringUtils.isNotBlank(endpoint)) {
            // Trimmed so that stray spaces in the property never become part of the host name.
            String address = endpoint.trim();
            clientConfig.setHttpProtocol(HttpProtocol.http);
            // 对象接口的地址
            clientConfig.setEndpointBuilder(new UserSpecifiedEndpointBuilder(address, address));
            // 数据万象接口的域名（<bucket>.ci.<region>.myqcloud.com）由 SDK 自行拼出，这里统一解析到同一地址
            clientConfig.setEndpointResolver(new EndpointResolver() {
                @Override
                public String resolveGeneralApiEndpoint(String generalApiEndpoint) {
                    // Both resolver hooks ignore the host the SDK worked out and return the
                    // configured address.
                    return address;
                }

                @Override
                public String resolveGetServiceApiEndpoint(String getServiceApiEndpoint) {
                    return address;
                }
            });
            // 数据万象请求默认强制 https，指定地址时沿用上面的 http
            clientConfig.setCiSpecialRequest(true);
        } else {
            clientConfig.setHttpProtocol(HttpProtocol.https);
        }
        return new COSClient(new BasicCOSCredentials(secretId, secretKey), clientConfig);
    }
}
