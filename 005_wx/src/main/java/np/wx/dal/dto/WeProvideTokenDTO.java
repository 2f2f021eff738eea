package np.wx.dal.dto;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 企业微信 服务商通讯token
 *
 */
@Data
@Accessors(chain = true)
public class WeProvideTokenDTO {

    /**
     * 服务商的corpid
     */
    private String corpid;

    /**
     * 服务商secret
     */
    private String provider_secret;

}
