/*
 * Input carrying a corp id, app secret and optional agent id, with chainable setters; corpId and
 * corpSecret must be non-null when validated.
 */
package np.wx.self.user.model.param;

import java.io.Serializable;

import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class ConfigSetParam implements Serializable {

    /**
     * 企业id
     * */
    @NotNull(message = "企业id不能为空")
    private String corpId;

    /**
     * 应用秘钥
     * */
    @NotNull(message = "应用秘钥不能为空")
    private String corpSecret;

    /**
     * 企业应用id
     * */
    private String agentId;

}
