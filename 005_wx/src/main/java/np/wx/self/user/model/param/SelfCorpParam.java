/*
 * Parameter object holding one corpid, with chainable setters.
 */
package np.wx.self.user.model.param;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class SelfCorpParam {

    /**
     * 企业id
     * */
    private String corpid;

}
