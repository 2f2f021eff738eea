/*
 * Holds connection settings bound from properties under the minio prefix: server URL, username and
 * password.
 */
package np.framework.minio.config;

import lombok.Data;
import lombok.experimental.Accessors;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@Accessors(chain = true)
@ConfigurationProperties("minio")
public class NpMinIOProperties {


    private String url;

    private String username;

    private String password;
}
