/*
 * Push options holding one Boolean flag. Its @JsonProperty fixes the JSON key to apns_production,
 * whatever name the generated accessors would imply.
 */
package np.message.api.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class JgOptionsBean implements Serializable {

    /**
     * 标识 APNs 通知是否推送到生产环境。
     * Type:	Boolean
     */
    @JsonProperty("apns_production")
    private Boolean apns_production;
}
