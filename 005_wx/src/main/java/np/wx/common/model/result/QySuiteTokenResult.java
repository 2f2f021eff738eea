/*
 * Carries a suite access token and its lifetime beyond the CommonResult fields, with chainable
 * setters and equality that includes the parent's state.
 */
package np.wx.common.model.result;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * <pre>
 *  suite结果对象
 * </pre>
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
@ToString(callSuper = true)
public class QySuiteTokenResult extends CommonResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private String suite_access_token;

    /**
     * A primitive int, so it reads 0, not null, when unset.
     */
    private int expires_in;
}
