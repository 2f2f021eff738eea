/*
 * Spring component holding the secret pair, region, bucket name and image URL prefix, with Lombok
 * setters that return this for chaining.
 */
package np.wx.core.config;

import lombok.Data;
import lombok.experimental.Accessors;

import org.springframework.stereotype.Component;

@Component
@Data
@Accessors(chain = true)
public class CosConfig {
    private String secretId;
    private String secretKey;
    private String region;
    private String bucketName;
    private String cosImgUrlPrefix;
}
