/*
 * Serializable Lombok bean that pairs an integer status and an attribute with a list of
 * QyApproverDetail entries; setters return this for chaining.
 */
package np.wx.common.model.result.apply;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

@Data
@Accessors(chain = true)
public class QySpRecord implements Serializable{

    private Integer sp_status;
    private Integer approverattr;
    private List<QyApproverDetail> details;

}
