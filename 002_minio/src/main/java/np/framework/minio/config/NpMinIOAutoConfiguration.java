/*
 * Spring Boot auto-configuration that binds the minio properties and exposes a MinioTool bean
 * built from the configured URL, username and password.
 */
package np.framework.minio.config;

import np.framework.minio.util.MinioTool;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;

@AutoConfiguration
@EnableConfigurationProperties(NpMinIOProperties.class)
public class NpMinIOAutoConfiguration {


    @Bean
    public MinioTool minioTool(NpMinIOProperties properties){
        // Values are passed as bound, so an unset property arrives here as null.
        return MinioTool.getInst(properties.getUrl(), properties.getUsername(), properties.getPassword());
    }

}
