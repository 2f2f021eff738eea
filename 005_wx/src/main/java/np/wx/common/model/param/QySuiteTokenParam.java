/*
 * Groups the suite id, secret and pushed ticket needed for a suite token request; Lombok setters
 * return this so values chain.
 */
package np.wx.common.model.param;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class QySuiteTokenParam implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 以ww或wx开头应用id（对应于旧的以tj开头的套件id）
     */
    private String suite_id;
    /**
     * 应用secret
     */
    private String suite_secret;
    /**
     * 企业微信后台推送的ticket
     */
    private String suite_ticket;
}
