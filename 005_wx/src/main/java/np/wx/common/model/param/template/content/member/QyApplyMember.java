/*
 * Carries a member entry as a userid and a name, with chained Lombok setters.
 */
package np.wx.common.model.param.template.content.member;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class QyApplyMember implements Serializable {

    private String userid;

    /**
     * 名字
     */
    private String name;
}
