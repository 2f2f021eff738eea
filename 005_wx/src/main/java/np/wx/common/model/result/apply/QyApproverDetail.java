/*
 * Serializable Lombok bean for one approver entry: text, integer status and time, a list of media
 * ids and a nested QyApprover; setters chain.
 */
package np.wx.common.model.result.apply;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

@Data
@Accessors(chain = true)
public class QyApproverDetail implements Serializable{

    private String speech;
    private Integer sp_status;
    private Integer sptime;
    private List<String> media_id;
    private QyApprover approver;

}
