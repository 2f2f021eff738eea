/*
 * Result with the same corp id, secret and agent id fields as ConfigSetParam, without validation
 * constraints.
 */
package np.wx.self.user.model.result;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class ConfigSetResult implements Serializable {

    /**
     * 企业id
     * */
    private String corpId;

    /**
     * 应用秘钥
     * */
    private String corpSecret;

    /**
     * 企业应用id
     * */
    private String agentId;
}
